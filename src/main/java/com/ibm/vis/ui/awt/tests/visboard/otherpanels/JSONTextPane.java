/*
 * Provides a styled JTextPane for JSON that colors object keys, highlights regex matches and
 * lazily parses its content into a JSONObject. setContent replaces the text, styles every key with
 * named styles derived from a base style, then clears the edited flag. Any later document change
 * sets the flag again, so getJson reparses instead of returning its cached object. highlight
 * compiles a pattern against a snapshot of the text, marks every match and keeps the matcher, so
 * scrollToNextHighlight can step the caret through the matches in a cycle. The pane also owns a
 * scroll pane whose row header can show line numbers.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Text panel for JSON that includes a built-in get content as JSON.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class JSONTextPane extends JTextPane {

	private static final long serialVersionUID = 9164365764130413306L;

	/**
	 * Keys in this set get the bold purple style in setContent; "id" is checked first and gets
	 * blue, and all other keys get green.
	 */
	static final Set<String> importantKeys = new HashSet<String>(
			Arrays.asList("grammar", "elements", "coordinates", "dimensions",
					"data", "scales", "style", "transforms", "input", "output",
					"axis", "position", "fields", "rows", "parameters",
					"parameterValues", "legends"));

	private final Color highlightColor;
	private Matcher highlightPatternMatcher;

	private final JScrollPane scroller;
	private final LineNumberPanel lineNumbersPane;

	private boolean isEdited;
	private JSONObject json;

	private int nextHighlightMatch;
	private final DefaultHighlighter.DefaultHighlightPainter highlighterPainter;

	public JSONTextPane() {
		super();

		this.highlightColor = Color.yellow;
		// Starts as edited so the first getJson parses the text instead of returning a null cache.
		this.isEdited = true;

		StyledDocument doc = getStyledDocument();
		// Every other style is created with base as its parent, so changing base's font in setFont
		// also changes the key and quote styles.
		Style base = doc.addStyle("base", StyleContext
				.getDefaultStyleContext().getStyle("default"));
		StyleConstants.setFontFamily(base, "Courier");
		StyleConstants.setFontSize(base, 12);
		StyleConstants.setForeground(base, Color.DARK_GRAY);
		StyleConstants.setForeground(doc.addStyle("quotes", base), Color.DARK_GRAY);
		StyleConstants.setForeground(doc.addStyle("key", base), new Color(
				0x00, 0xA0, 0x00)); // green
		StyleConstants.setForeground(doc.addStyle("id", base), new Color(0x00,
				0x00, 0xA0)); // blue
		Style important = doc.addStyle("important", base);
		StyleConstants.setForeground(important, new Color(0xC8, 0x00, 0xC8)); // purple
		StyleConstants.setBold(important, true);

		setHighlighter(new DefaultHighlighter());
		highlighterPainter = new DefaultHighlighter.DefaultHighlightPainter(this.highlightColor);
		scroller = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		lineNumbersPane = new LineNumberPanel(this);
		scroller.setBorder(null);

		// Any insert, removal or attribute change marks the content edited, including the changes
		// setContent makes itself, which is why setContent clears the flag at its end.
		getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				setEdited(true);
			}

			public void insertUpdate(DocumentEvent e) {
				setEdited(true);
			}

			public void changedUpdate(DocumentEvent e) {
				setEdited(true);
			}

		});

	}

	public void setFont(String name, int sz) {
		Style base = getStyle("base");
		StyleConstants.setFontFamily(base, name);
		StyleConstants.setFontSize(base, sz);
		setEdited(true);
	}

	/**
	 * Highlight each occurrence of the regular expression in the text that is
	 * being displayed.
	 * 
	 * @param pattern A regular expression pattern
	 * @return The number of matches for the pattern
	 */
	public int highlight(String pattern) {
		// A null or empty pattern only clears the existing highlights and returns 0.
		removeHighlights();
		highlightPatternMatcher = null;
		int n = 0;
		if (pattern != null && pattern.length() != 0) {
			try {
				String text = getDocument().getText(0,
						getDocument().getLength());
				// The matcher works on a copy of the text taken now, so later edits do not move
				// its matches.
				highlightPatternMatcher = Pattern.compile(pattern).matcher(text);
				n = higlightMatchingText();
			} catch (BadLocationException e1) {
				e1.printStackTrace();
			}
		}
		return n;
	}

	public void setContent(String s) {
		try {
			DefaultStyledDocument doc = (DefaultStyledDocument) getDocument();
			doc.replace(0, doc.getLength(), s, doc.getStyle("base"));
			// Matches a quoted key that starts with a letter and is followed by a colon. For
			// "data": at offset 0, start is 0 and end is 7, so ndx is 1 and len is 7-1-2=4, which
			// picks out data, while the quote at 0 and the closing quote at end-2=5 get the quotes
			// style.
			Pattern p = Pattern.compile("\"[A-Za-z][\\-A-Za-z0-9]*\":");
			Matcher m = p.matcher(s);
			while (m.find()) {
				int ndx = m.start() + 1;
				int len = m.end() - ndx - 2;
				String key = s.substring(ndx, ndx + len);
				doc.setCharacterAttributes(m.start(), 1, doc.getStyle("quotes"), true);
				doc.setCharacterAttributes(m.end() - 2, 1, doc.getStyle("quotes"), true);
				if ("id".equals(key)) {
					doc.setCharacterAttributes(ndx, len, doc.getStyle("id"),
							true);
				} else if (importantKeys.contains(key)) {
					doc.setCharacterAttributes(ndx, len, doc
							.getStyle("important"), true);
				} else {
					doc.setCharacterAttributes(ndx, len, doc.getStyle("key"),
							true);
				}
			}
			setCaretPosition(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cache is dropped and the flag cleared after the styling, because the replace and the
		// attribute changes above set the flag to true through the document listener.
		json = null;
		setEdited(false);
	}

	private int higlightMatchingText() {
		int n = 0;
		if (highlightPatternMatcher == null) {
			return 0;
		}
		try {
			while (highlightPatternMatcher.find()) {
				int start = highlightPatternMatcher.start();
				int end = highlightPatternMatcher.end();
				getHighlighter().addHighlight(start, end, highlighterPainter);
				n++;
			}
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
		// After counting, the matcher is reset and the counter zeroed, so scrollToNextHighlight
		// moves the caret to the first match and advances the counter to 1.
		highlightPatternMatcher.reset();
		nextHighlightMatch = 0;
		scrollToNextHighlight();
		return n;
	}

	public JScrollPane getScroller() {
		return scroller;
	}

	void setEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}

	/**
	 * Reparses on every call while the flag is set; setContent is the only method here that clears
	 * it, so text set with setText or typed by the user is parsed again on each call.
	 */
	public JSONObject getJson() throws NullPointerException, IOException {
		if (isEdited || json == null) {
			json = (JSONObject) JSON.parse(getText());
		}
		return json;
	}

	public void disableLineNumbers() {
		scroller.setRowHeaderView(null);
		repaint();
	}

	public void enableLineNumbers() {
		scroller.setRowHeaderView(lineNumbersPane);
		repaint();
	}

	/**
	 * Also drops the matcher, so scrollToNextHighlight does nothing until highlight is called
	 * again.
	 */
	public void removeHighlights() {
		getHighlighter().removeAllHighlights();
		nextHighlightMatch = 0;
		highlightPatternMatcher = null;
	}

	/**
	 * Move the caret to the next highlighted string, wrapping back to the
	 * first one after the last.
	 */
	public void scrollToNextHighlight() {
		Matcher m = highlightPatternMatcher;
		// If no string to match, nothing to do.
		if (m == null) {
			return;
		}

		// See if there is a caret position associated with the match counter. If
		// there is, then scroll to the matching string.
		int n = 0;
		// Walks all matches, moving the caret to the match whose position equals the counter while
		// counting the total n. With 3 matches and the counter at 2, the caret goes to the third
		// match, the counter becomes 3, equals n and wraps to 0.
		while (m.find()) {
			if (n++ == nextHighlightMatch) {
				setCaretPosition(m.start());
			}
		}

		// Reset the matcher and increment the match counter, wrapping it
		// after the last match.

		m.reset();
		nextHighlightMatch++;
		if (nextHighlightMatch == n) {
			// Return to the start.
			nextHighlightMatch = 0;
		}
	}

}
