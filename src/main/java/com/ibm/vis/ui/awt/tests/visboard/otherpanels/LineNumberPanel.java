package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;

/**
 * This panel shows the line numbers on the left side of a text panel, in
 * particular it considers in the number calculation possible line height
 * variations (e.g. images, resized font, etc.). Note that no definition is
 * provided about how many digits (width) is needed to represent the amount of
 * lines in the Document, the width is resized if it necessary (e.g. line's
 * count increase).
 * 
 */
public class LineNumberPanel extends JPanel implements DocumentListener, CaretListener {
    private static final int DEFAULT_BORDER_INSETS = 5;
    private static final int DEFAULT_MINIMUM_DIGITS = 3;
    private static final Color SELECTED_FORGROUND_COLOR = Color.BLUE;
    /**
     * Passed as the preferred height so the panel can grow as tall as any text pane it sits
     * beside; it is about 1,000,000 below Integer.MAX_VALUE.
     */
    private static final int DEFAULT_HEIGHT = 2146483647;
    private JTextPane masterTextPane;
    private int borderInset = DEFAULT_BORDER_INSETS;
    private int minimumDisplayDigits = DEFAULT_MINIMUM_DIGITS;
    private Map<String, FontMetrics> fonts = null;
    /**
     * Starts at 0, which no digit count can equal, so the first calculateWidth call always sets a
     * size.
     */
    private int currentDigitsCount; // digits the current width was calculated for
    private int currentHeight = 0;
    private int currentLine = 0;

    public LineNumberPanel(JTextPane masterTextPane) {
        this.masterTextPane = masterTextPane;

        // initial init
        setFont(this.masterTextPane.getFont());
        // The panel listens to both the document and the caret: edits can change the line count,
        // and caret moves change which number is highlighted.
        this.masterTextPane.getDocument().addDocumentListener(this);
        this.masterTextPane.addCaretListener(this);

        // set insets
        borderInset = DEFAULT_BORDER_INSETS;
        EmptyBorder border = new EmptyBorder(0, borderInset, 0, borderInset);
        MatteBorder matteBorder = new MatteBorder(0, 0, 0, 2, Color.GRAY);
        setBorder(new CompoundBorder(matteBorder, border));
        // This is reset after setBorder so that calculateWidth below reads the final insets and
        // always runs once.
        currentDigitsCount = 0;

        // calculate initial width
        calculateWidth();
    }

    /**
     * Calculate the panel preferred width according to the number of digits
     * currently needed to represent Document lines.
     */
    private void calculateWidth() {
        int digitsCount = getDigitsCount(masterTextPane.getDocument().getDefaultRootElement().getElementCount());
        // Resizing happens only when the digit count changes, so ordinary typing that keeps the
        // count does not revalidate anything.
        if (currentDigitsCount != digitsCount) {
            // to avoid cropping digits get the widest digit and multiply by
            // digits count
            int charWidth = getFontMetrics(getFont()).charWidth('8') * digitsCount;
            Insets insets = getInsets();
            int totalWidth = insets.left + insets.right + charWidth;
            Dimension preferredSize = getPreferredSize();
            preferredSize.setSize(totalWidth, DEFAULT_HEIGHT);
            setPreferredSize(preferredSize);
            setSize(preferredSize);
            currentDigitsCount = digitsCount;
        }
    }

    /**
     * Retrieves the digits needed to represent a number.
     * 
     * @param lineCount
     *            the number to represent
     * @return the digits count, at least the minimum display digits
     */
    private int getDigitsCount(int lineCount) {
        // The count of a 12345-line document has five characters, so this returns 5. Below 1000
        // lines it returns the minimum of 3.
        int minimumDisplayDigits = this.minimumDisplayDigits;
        String s = String.valueOf(lineCount);
        if (s.length() > this.minimumDisplayDigits)
            minimumDisplayDigits = s.length();
        return minimumDisplayDigits;
    }

    /**
     * This compares paragraph indexes in the root element, so two wrapped rows of the same
     * paragraph both count as the caret line.
     */
    private boolean isAtCarretLine(int offset) {
        boolean atCaretLine = false;
        int caretPosition = masterTextPane.getCaretPosition();
        Element defaultRootElement = masterTextPane.getDocument().getDefaultRootElement();
        if (defaultRootElement.getElementIndex(offset) == defaultRootElement.getElementIndex(caretPosition)) {
            atCaretLine = true;
        }
        return atCaretLine;
    }

    // ~ View Logic

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // read text pane properties
        FontMetrics fontMetrics = masterTextPane.getFontMetrics(masterTextPane.getFont());

        // read insets properties
        Insets insets = getInsets();

        // calculate available width
        int availableWidth = getSize().width - insets.left - insets.right;

        // calculate position to draw text on given component clip area
        Rectangle clip = g.getClipBounds();
        // Only the model range under the clip rectangle is painted, so the cost of a repaint
        // depends on the visible height, not on document length.
        int start_offset = masterTextPane.viewToModel(new Point(0, clip.y));
        int end_offset = masterTextPane.viewToModel(new Point(0, clip.y + clip.height));

        try {
            // This steps one visual row at a time. Getting the row end and adding 1 moves to the
            // next wrapped row, and rows that do not start a paragraph get an empty label.
            for (; start_offset <= end_offset; start_offset = Utilities.getRowEnd(masterTextPane, start_offset) + 1) {
                if (isAtCarretLine(start_offset)) {
                    g.setColor(SELECTED_FORGROUND_COLOR);
                } else {
                    g.setColor(getForeground());
                }

                // paint line count
                String lineCountText = getLineNumberAsString(start_offset);
                // The text is right-aligned inside the insets so that numbers of different lengths
                // line up on their last digit.
                g.drawString(lineCountText, availableWidth - fontMetrics.stringWidth(lineCountText) + insets.left,
                        getOffsetY(start_offset, fontMetrics));
            }
        } catch (BadLocationException e) {
        }
    }

    /**
     * Retrieves the Y offset (to draw text) for the given offset. We need to
     * consider either the line height is expanded for some reason (e.g. image
     * insertion).
     * 
     * @param offset
     *            the model offset
     * @param fontMetrics
     *            the text pane font metrics
     * @return the baseline Y coordinate
     * @throws BadLocationException
     *             if the offset is invalid
     */
    private int getOffsetY(int offset, FontMetrics fontMetrics) throws BadLocationException {
        Rectangle r = masterTextPane.modelToView(offset);
        int fontHeight = fontMetrics.getHeight();
        int offsetY = r.y + r.height;
        int descent = 0;

        // the text height contains the expected text. We can use
        // FontMetrics.getDescent
        if (r.height == fontHeight) {
            descent = fontMetrics.getDescent();
        }
        // line height is increased by the previous minimum. If the line
        // contains several sequences with different font size we take the most
        // height
        else {
            // The cache is built lazily and grows by one entry for each family and size pair that
            // is met. It is never cleared.
            if (fonts == null) {
                fonts = new HashMap<String, FontMetrics>();
            }

            // each element is a sequence of attributes
            Element lineElement = masterTextPane.getDocument().getDefaultRootElement();
            Element charElem = lineElement.getElement(lineElement.getElementIndex(offset));
            for (int i = 0; i < charElem.getElementCount(); i++) {
                Element child = charElem.getElement(i);
                AttributeSet as = child.getAttributes();
                String fontFamily = (String) as.getAttribute(StyleConstants.FontFamily);
                Integer fontSize = (Integer) as.getAttribute(StyleConstants.FontSize);
                // The key is the family joined to the size, for example "Serif" with 14 gives
                // "Serif14". Runs with no family or size give a key containing "null", and that
                // key is never stored.
                String key = fontFamily + fontSize;

                FontMetrics fm = fonts.get(key);

                if (fontFamily != null && fontSize != null) {
                    if (fm == null) {
                        Font font = new Font(fontFamily, Font.PLAIN, fontSize);
                        fm = masterTextPane.getFontMetrics(font);
                        fonts.put(key, fm);
                    }

                    // The largest descent among the runs is used. If no run has a family and a
                    // size, the descent stays 0 and the baseline sits on the bottom of the row.
                    descent = Math.max(descent, fm.getDescent());
                }
            }
        }

        offsetY -= descent;

        return offsetY;
    }

    private String getLineNumberAsString(int offset) {
        String lineCountText = "";
        Element lineElement = masterTextPane.getDocument().getDefaultRootElement();
        int lineNumber = lineElement.getElementIndex(offset);
        // A number is shown only at the first row of a paragraph. Wrapped continuation rows get
        // "", which drawString paints as nothing.
        if (lineElement.getElement(lineNumber).getStartOffset() == offset) {
            lineCountText = String.valueOf(lineNumber + 1);
        }
        return lineCountText;
    }

    // ~ Controller

    /**
     * Specialized to handle paint text line when carret position changes
     */
    public void caretUpdate(CaretEvent event) {
        int caretPosition = masterTextPane.getCaretPosition();
        int lineNumber = masterTextPane.getDocument().getDefaultRootElement().getElementIndex(caretPosition);

        // A repaint happens only when the caret changes paragraph, not on every caret move within
        // a line.
        if (currentLine != lineNumber) {
            repaint();
            currentLine = lineNumber;
        }
    }

    public void insertUpdate(DocumentEvent e) {
        // refresh width (additional digit scenario)
        documentChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        // refresh width (digit may be erased)
        documentChanged();
    }

    public void changedUpdate(DocumentEvent e) {
        // refresh width (digit may be erased)
        documentChanged();
    }

    private void documentChanged() {
        // This is deferred until the listener call has returned, so modelToView sees a layout that
        // includes the edit.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    int endPos = masterTextPane.getDocument().getLength();
                    Rectangle rect = masterTextPane.modelToView(endPos);
                    // The y position of the end of the document changes only when rows are added
                    // or removed, so edits within a line cause no recalculation.
                    if (rect != null && rect.y != currentHeight) {
                        // refresh width (digit may be erased)
                        calculateWidth();
                        // refresh line count
                        repaint();
                        currentHeight = rect.y;
                    }
                } catch (BadLocationException ex) {
                }
            }
        });
    }
}
