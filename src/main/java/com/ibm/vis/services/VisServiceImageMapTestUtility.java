/*
 * Builds a Swing panel that turns a chart specification read from a JSON file into an image file
 * and an HTML page whose image map marks the chart's regions. It can also write a second copy of
 * the image with every map region outlined. The browse, colour and zoom controls only fill fields,
 * and Submit runs submit, which checks the zoom and any overwrites, loads the JSON into the shared
 * Vis, renders through VisService.generateImageWithImageMap and writes the HTML beside the image.
 * If an annotation file was chosen, it then draws the returned area shapes over a fresh render.
 * Submit stays disabled until both an input and an output file have been chosen.
 */
package com.ibm.vis.services;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.geom.Point;
import com.ibm.vis.ui.awt.AreaShape;
import com.ibm.vis.ui.awt.RaveMainType;
import com.ibm.vis.ui.awt.RaveSubType;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Test utility for testing VisService.generateImageWithImageMap.
 *
 * @deprecated use ImageMapTestUtility instead
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Northwind\r\n\r\nNorthwind Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Northwind Labs 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\r\n\r\n")
@Deprecated
public class VisServiceImageMapTestUtility extends JPanel {

    /**
     * Shows the panel in its own frame. Both window callbacks call System.exit, so closing the
     * window ends the whole JVM rather than only hiding the frame.
     */
    public static void main(String[] args) {
        final JFrame frame = new JFrame("DEPRECATED API - Use ImageMapTestUtility");
        frame.getContentPane().add(new VisServiceImageMapTestUtility());

        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }

            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
    }

    //Supported image formats
    private final static String[] SUPPORTED_FORMATS = {"png", "jpg", "jpeg", "gif", "bmp"};

    /**
     * Taken from visControl in the constructor. readInputJSON stores the parsed specification
     * here, and both renders later read it back through getCurrentSpec, so a submit must load the
     * JSON before it renders.
     */
    private final Vis vis;
    /**
     * Passed to both VisService rendering calls, so the image-map render and the annotation render
     * share one control.
     */
    private final VisControl visControl = new VisControl(null, "ImageMapTestUtility");

    //Input JSON file
    private File inputFile;
    /**
     * Not editable: only selectInput writes this text, which keeps it matching inputFile.
     */
    private final JTextField inputField;
    private final JFileChooser inputChooser;

    //Output HTML file
    private File outputFile;
    /**
     * Shows outputFile's path. selectOutput clears it whenever the output is rejected or the
     * dialog is cancelled.
     */
    private final JTextField outputField;
    private final JFileChooser outputChooser;

    //Annotation image file
    private File annotationFile;
    /**
     * Empty when no annotation file is set, and submit then skips the annotated image.
     */
    private final JTextField annotationField;
    private final JFileChooser annotationChooser;

    //Main types RaveMainType
    private static final RaveMainType[] MAIN_TYPES =
            {
                    RaveMainType.ELEMENT, RaveMainType.AXIS, RaveMainType.LEGEND, RaveMainType.TITLE
            };
    /**
     * Index i holds the checkbox for MAIN_TYPES[i]; getMainTypes depends on this pairing to map
     * ticked boxes back to types.
     */
    private final JCheckBox[] mainTypeChoosers;

    //Sub types RaveSubType
    private static final RaveSubType[] SUB_TYPES =
            {
                    RaveSubType.CONTENT, RaveSubType.GRIDLINE, RaveSubType.LABEL, RaveSubType.LINE, RaveSubType.MAIN,
                    RaveSubType.MARK, RaveSubType.MINORMARK, RaveSubType.NONE, RaveSubType.SWATCH, RaveSubType.TITLE,
                    RaveSubType.XAXIS, RaveSubType.YAXIS
            };
    /**
     * Same index pairing with SUB_TYPES as mainTypeChoosers has with MAIN_TYPES.
     */
    private final JCheckBox[] subTypeChoosers;

    //Output image format
    private final JComboBox outputFormat;
    /**
     * Used as the background of both the image-map render and the annotation render, so the two
     * images match.
     */
    private Color backgroundColor;
    /**
     * Outline colour for the annotated image. It defaults to a bright green.
     */
    private Color annotationColor;

    //Image zoom factor
    private final JTextField zoomField;

    /**
     * Enabled only while inputFile and outputFile are both non-null; selectInput and selectOutput
     * keep that rule.
     */
    private final JButton submitButton;

    /**
     * Private, so main is the only way to get an instance. It lays out three panels: file rows on
     * top, type checkboxes in the centre, and format, colour, zoom and action buttons at the
     * bottom.
     */
    private VisServiceImageMapTestUtility() {
        vis = visControl.getVis();

        inputFile = null;
        outputFile = null;

        backgroundColor = Color.WHITE;
        annotationColor = new Color(90, 255, 50);

        // Set once here, before any specification is read, and given as a relative path.
        SpecUtil.setResourcePath("../Scenes/resources");

        //create file choosers
        inputChooser = new JFileChooser();
        inputChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are accepted so the user can navigate. The suffix test is
                // case-sensitive, so a file named DATA.JSON is hidden by the filter.
                return f.isDirectory() || f.getName().endsWith(".json");
            }

            @Override
            public String getDescription() {
                return "JSON";
            }
        });

        outputChooser = new JFileChooser();
        outputChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Only hides other files in the list. selectOutput checks the .html suffix again
                // because the user can type any name.
                return f.isDirectory() || f.getName().endsWith(".html");
            }

            @Override
            public String getDescription() {
                return "HTML";
            }
        });
        annotationChooser = new JFileChooser();
        annotationChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Reuses getSupportedFormat, so the list shows exactly the suffixes in
                // SUPPORTED_FORMATS.
                return f.isDirectory() || getSupportedFormat(f) != null;
            }

            @Override
            public String getDescription() {
                return "Image";
            }
        });

        //Build the GUI
        setLayout(new BorderLayout());

        //Top panel has the I/O file choosers
        JPanel top = new JPanel();
        // Three rows, one per file: input JSON, output HTML and annotated image.
        top.setLayout(new GridLayout(3, 1));

        //First row in top panel is the input field and a button
        JPanel row = new JPanel();
        row.setLayout(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel("Input JSON:    "));
        inputField = new JTextField(40);
        inputField.setEditable(false);
        row.add(inputField);
        JButton browseInput = new JButton("Browse...");
        row.add(browseInput);
        browseInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                selectInput();
            }
        });
        top.add(row);

        //Next row in top panel is the output field and a button
        row = new JPanel();
        row.setLayout(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel("Output HTML: "));
        outputField = new JTextField(40);
        outputField.setEditable(false);
        row.add(outputField);
        JButton browseOutput = new JButton("Browse...");
        row.add(browseOutput);
        browseOutput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                selectOutput();
            }
        });
        top.add(row);

        //Next row in top panel is the annotation file and a button
        row = new JPanel();
        row.setLayout(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel("Annotated img: "));
        annotationField = new JTextField(40);
        annotationField.setEditable(false);
        row.add(annotationField);
        JButton browseAnnotation = new JButton("Browse...");
        row.add(browseAnnotation);
        browseAnnotation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                selectAnnotation();
            }
        });
        top.add(row);

        //Add the top panel to the GUI
        add(top, BorderLayout.NORTH);

        //Center panel has the RaveMainType and RaveSubType choosers
        assert (4 == MAIN_TYPES.length);
        assert (12 == SUB_TYPES.length);
        JPanel center = new JPanel();
        // Three rows of seven cells. Row one holds the label, four main types and two blanks
        // (1+4+2=7). Row two holds the label and six sub types (1+6=7). Row three holds one blank
        // and the last six sub types (1+6=7).
        center.setLayout(new GridLayout(3, 7));
        center.add(new JLabel("MainTypes"));
        mainTypeChoosers = new JCheckBox[MAIN_TYPES.length];
        // The bound of 4 is fixed to suit the grid; the assert above ties it to MAIN_TYPES.length.
        // Every type starts ticked.
        for (int i = 0; i < 4; i++) {
            mainTypeChoosers[i] = new JCheckBox(MAIN_TYPES[i].name());
            mainTypeChoosers[i].setSelected(true);
            center.add(mainTypeChoosers[i]);
        }
        // Two blank labels pad the first grid row to seven cells so SubTypes starts the second
        // row.
        center.add(new JLabel(""));
        center.add(new JLabel(""));
        center.add(new JLabel("SubTypes"));
        subTypeChoosers = new JCheckBox[SUB_TYPES.length];
        // Sub types are split 6 and 6 so they fill rows two and three. The fixed bounds assume the
        // 12 entries checked by the assert.
        for (int i = 0; i < 6; i++) {
            subTypeChoosers[i] = new JCheckBox(SUB_TYPES[i].name());
            subTypeChoosers[i].setSelected(true);
            center.add(subTypeChoosers[i]);
        }
        // Blank cell under the SubTypes label, so the second half lines up with the first.
        center.add(new JLabel(""));
        for (int i = 6; i < 12; i++) {
            subTypeChoosers[i] = new JCheckBox(SUB_TYPES[i].name());
            subTypeChoosers[i].setSelected(true);
            center.add(subTypeChoosers[i]);
        }
        add(center, BorderLayout.CENTER);

        //Bottom panel has a lot of stuff: image format, background color,
        //input field, zoom, submit and exit
        JPanel bottom = new JPanel();
        bottom.setLayout(new FlowLayout(FlowLayout.LEFT));
        bottom.add(new JLabel("Image format "));
        // Holds the same strings as SUPPORTED_FORMATS; submit and writeImage cast the selected
        // item back to String.
        outputFormat = new JComboBox(SUPPORTED_FORMATS);
        bottom.add(outputFormat);
        bottom.add(new JLabel("     "));
        JButton backgroundPanel = new JButton("Background...");
        backgroundPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                selectBackgroundColor();
            }
        });
        bottom.add(backgroundPanel);
        bottom.add(new JLabel("     "));
        JButton annotationPanel = new JButton("Annotation...");
        annotationPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                selectAnnotationColor();
            }
        });
        bottom.add(annotationPanel);
        bottom.add(new JLabel("     "));
        bottom.add(new JLabel("Zoom "));
        zoomField = new JTextField(4);
        // Read and checked by getZoom only when Submit is pressed, so invalid text is not caught
        // while typing.
        zoomField.setText("1.0");
        bottom.add(zoomField);
        bottom.add(new JLabel("     "));
        submitButton = new JButton("Submit");
        // Starts disabled because no input or output file has been chosen yet.
        submitButton.setEnabled(false);
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                submit();
            }
        });
        bottom.add(submitButton);
        bottom.add(new JLabel("     "));
        JButton exit = new JButton("Exit");
        exit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                System.exit(0);
            }
        });
        bottom.add(exit);
        add(bottom, BorderLayout.SOUTH);
    }

    final void selectInput() {
        // Cancelling the dialog clears the input and disables Submit, even if a file had been
        // chosen before.
        if (inputChooser.showOpenDialog(VisServiceImageMapTestUtility.this) == JFileChooser.APPROVE_OPTION) {
            inputFile = inputChooser.getSelectedFile();
            inputField.setText(inputFile.getAbsolutePath());
            if (outputFile != null) {
                // Enabled only if an output has already been picked. Otherwise selectOutput will
                // enable it later.
                submitButton.setEnabled(true);
            }
        } else {
            inputFile = null;
            inputField.setText("");
            submitButton.setEnabled(false);
        }
    }

    final void selectOutput() {
        if (outputChooser.showSaveDialog(VisServiceImageMapTestUtility.this) == JFileChooser.APPROVE_OPTION) {
            outputFile = outputChooser.getSelectedFile();
            // submit builds the image name by cutting four characters off this name, so this check
            // is what makes that cut land on the extension.
            if (outputFile.getName().endsWith(".html")) {
                outputField.setText(outputFile.getAbsolutePath());
                if (inputFile != null) {
                    submitButton.setEnabled(true);
                }
                // Returns early so the reset below runs only for a cancelled dialog or a bad name.
                return;
            } else {
                showError("The output filename must end in .html");
            }
        }
        // Shared reset path for cancel and a bad suffix: the output is forgotten and Submit is
        // disabled.
        outputFile = null;
        outputField.setText("");
        submitButton.setEnabled(false);
    }

    final void selectAnnotation() {
        // Uses a save dialog because this file is written, not read. The chosen file need not
        // exist yet.
        if (annotationChooser.showSaveDialog(VisServiceImageMapTestUtility.this) == JFileChooser.APPROVE_OPTION) {
            annotationFile = annotationChooser.getSelectedFile();
            if (getSupportedFormat(annotationFile) != null) {
                annotationField.setText(annotationFile.getAbsolutePath());
                return;
            } else {
                showError("The annotation filename must end in a supported image format");
            }
        }
        // Clearing the annotation never touches the Submit button, because the annotation is
        // optional.
        annotationFile = null;
        annotationField.setText("");
    }

    /**
     * Returns the first entry in SUPPORTED_FORMATS that the name ends with, after a dot, or null.
     * For example, a.jpeg gives jpeg, since .jpg is not a suffix of .jpeg. The match is
     * case-sensitive, so a.PNG gives null.
     */
    final String getSupportedFormat(File f) {
        String name = f.getName();
        for (int i = 0; i < SUPPORTED_FORMATS.length; i++) {
            if (name.endsWith("." + SUPPORTED_FORMATS[i])) {
                return SUPPORTED_FORMATS[i];
            }
        }
        return null;
    }

    final void selectBackgroundColor() {
        // JColorChooser returns null when the dialog is cancelled, which keeps the colour.
        Color color = JColorChooser.showDialog(VisServiceImageMapTestUtility.this, "Choose Background Color", backgroundColor);
        if (color != null) {
            backgroundColor = color;
        }
    }

    final void selectAnnotationColor() {
        // A null result means the dialog was cancelled, and the colour is kept.
        Color color = JColorChooser.showDialog(VisServiceImageMapTestUtility.this, "Choose Annotation Color", annotationColor);
        if (color != null) {
            annotationColor = color;
        }
    }

    /**
     * Runs the whole pipeline. Each step returns early on failure after its helper has already
     * told the user, so later files are not written once a step fails.
     */
    final void submit() {
        //check the zoom
        final double zoom = getZoom();
        // getZoom returns 0 after it has already shown an error, so this returns silently.
        if (zoom <= 0) {
            return;
        }

        //check for overwrite of HTML
        if (!checkOverwrite(outputFile)) {
            return;
        }

        //create the image filename and check it for overwrite
        String format = (String) outputFormat.getSelectedItem();
        // Reached only when the output HTML may be written, either because it is new or because
        // the user agreed to overwrite it.
        final String outputName = outputFile.getName();
        // Drops the four letters html but keeps the dot. For example, report.html with format png
        // gives report. then png, which is report.png.
        final String imageName = outputName.substring(0, outputName.length() - 4) + format;
        // Placed in the HTML file's folder, because writeHTML refers to the image by a relative ./
        // path.
        final File imageFile = new File(outputFile.getParent(), imageName);
        if (!checkOverwrite(imageFile)) {
            return;
        }

        //get main and sub types
        RaveMainType[] mainTypes = getMainTypes();
        // An empty array means the user declined to go on and the run stops. Null means the user
        // accepted all types, and null is then passed on to the renderer.
        if (mainTypes != null && mainTypes.length == 0) {
            return;
        }
        // Same null versus empty rule as for the main types.
        RaveSubType[] subTypes = getSubTypes();
        if (subTypes != null && subTypes.length == 0) {
            return;
        }

        //read the input JSON file
        if (!readInputJSON()) {
            // readInputJSON has already reported the parse or specification error.
            return;
        }

        //write the image with the image map
        final List<AreaShape> areaShapes = writeImage(imageFile, mainTypes, subTypes, zoom);
        // A null list means writeImage has already reported the failure. The HTML is not written
        // then.
        if (areaShapes == null) {
            return;
        }

        //write the HTML file referencing the image
        if (!writeHTML(imageName, areaShapes)) {
            // The HTML is written only after the image succeeded, so a page never points at an
            // image that failed.
            return;
        }
        JOptionPane.showMessageDialog(VisServiceImageMapTestUtility.this, "Wrote image and HTML file " + outputFile.getAbsolutePath() + "\n" + "There are "
                + areaShapes.size() + " areas in the image map.");

        //write the annotation image
        if (annotationFile != null) {
            // The annotated image is written after the success message, so a failure here leaves
            // the image and HTML in place.
            if (!writeAnnotationImage(areaShapes, imageFile, zoom)) {
                return;
            }
            JOptionPane.showMessageDialog(VisServiceImageMapTestUtility.this, "Wrote annotated image " + annotationFile.getAbsolutePath());
        }
    }

    /**
     * Returns the parsed zoom, or 0 after showing an error. Callers treat any value at or below
     * zero as a stop signal. For example, 2 gives 2.0, while abc and -1 give 0.
     */
    private final double getZoom() {
        final double d;
        try {
            // Surrounding spaces are accepted by Double.parseDouble, so " 1.5 " still gives 1.5.
            d = Double.parseDouble(zoomField.getText());
        } catch (Exception e) {
            showError("Zoom value is not valid (unparsable)");
            return 0;
        }
        if (d <= 0) {
            showError("Zoom value is not valid (less than or equal to zero)");
            return 0;
        }
        return d;
    }

    /**
     * Uses two passes: the first counts ticked boxes to size the array, the second fills it in
     * MAIN_TYPES order. For example, if only AXIS and TITLE are ticked, it returns {AXIS, TITLE}.
     */
    private RaveMainType[] getMainTypes() {
        //count how many main types are selected
        int types = 0;
        for (int i = 0; i < MAIN_TYPES.length; i++) {
            if (mainTypeChoosers[i].isSelected()) {
                types++;
            }
        }

        //check if we have no selected types: that's an error
        if (types == 0) {
            // Only No returns an empty array. Yes, Cancel or closing the dialog all return null,
            // which means all types.
            if (JOptionPane.showConfirmDialog(VisServiceImageMapTestUtility.this,
                    "No RaveMainTypes are selected; continue\nas if all were selected?") == JOptionPane.NO_OPTION) {
                return new RaveMainType[0];
            } else {
                return null;
            }
        }

        //fill the selected types
        RaveMainType[] result = new RaveMainType[types];
        // The counter is reset and reused as the write index for the second pass.
        types = 0;
        for (int i = 0; i < MAIN_TYPES.length; i++) {
            if (mainTypeChoosers[i].isSelected()) {
                result[types++] = MAIN_TYPES[i];
            }
        }

        return result;
    }

    /**
     * Same two-pass count-then-fill scheme as getMainTypes, applied to SUB_TYPES and its
     * checkboxes.
     */
    private RaveSubType[] getSubTypes() {
        //count how many sub types are selected
        int types = 0;
        for (int i = 0; i < SUB_TYPES.length; i++) {
            if (subTypeChoosers[i].isSelected()) {
                types++;
            }
        }

        //check if we have no selected types: that's an error
        if (types == 0) {
            // As for the main types, only an explicit No stops the run.
            if (JOptionPane.showConfirmDialog(VisServiceImageMapTestUtility.this,
                    "No RaveSubTypes are selected; continue\nas if all were selected?") == JOptionPane.NO_OPTION) {
                return new RaveSubType[0];
            } else {
                return null;
            }
        }

        //fill the selected types
        RaveSubType[] result = new RaveSubType[types];
        types = 0;
        for (int i = 0; i < SUB_TYPES.length; i++) {
            if (subTypeChoosers[i].isSelected()) {
                result[types++] = SUB_TYPES[i];
            }
        }

        return result;
    }

    /**
     * Parses inputFile as JSON and installs it as vis's specification. It returns false after
     * showing a message if either step fails.
     */
    private boolean readInputJSON() {
        FileInputStream stream = null;
        JSONObject json;
        try {
            stream = new FileInputStream(inputFile);
            json = BasicFactory.parse(stream);
        } catch (Exception e) {
            showError("Unable to parse input file as JSON:\n" + e.getMessage());
            json = null;
        }
        // Closes the stream whether or not parsing succeeded. Close errors are ignored because the
        // data has already been read.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        if (json == null) {
            return false;
        }

        try {
            // A second error stage: the text can be valid JSON yet still be rejected as a
            // specification.
            vis.setSpecification(json);
        } catch (Exception e) {
            showError("Unable to parse input file as VizJSONSpec:\n" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The outputFile parameter here is the image file and hides the HTML outputFile field. Returns
     * the area shapes, or null after showing an error.
     */
    private List<AreaShape> writeImage(File outputFile, RaveMainType[] mainTypes, RaveSubType[] subTypes, double zoom) {
        OutputStream imageStream;
        try {
            imageStream = new FileOutputStream(outputFile);
        } catch (Exception e) {
            showError("Unable to open image file for writing:\n" + e.getMessage());
            return null;
        }

        List<AreaShape> shapes;
        try {
            final String format = (String) outputFormat.getSelectedItem();
            // Streams the encoded image into imageStream and returns the map regions in image
            // coordinates at the given zoom.
            shapes = VisService.generateImageWithImageMap(vis.getCurrentSpec(), imageStream, format, zoom, backgroundColor, mainTypes, subTypes, visControl);
        } catch (Exception e) {
            showError("Error generating image with image map:\n" + e.getMessage());
            shapes = null;
        }

        // Closed on both paths so the image file is not left open after a render error.
        try {
            imageStream.close();
        } catch (Exception e) {
        }
        return shapes;
    }

    /**
     * Writes the HTML page to the outputFile field. It returns false only if the file cannot be
     * opened, and later print errors are not checked.
     */
    private boolean writeHTML(String imageName, List<AreaShape> areaShapes) {
        PrintStream htmlStream;
        try {
            htmlStream = new PrintStream(new FileOutputStream(outputFile));
        } catch (Exception e) {
            showError("Error opening HTML file for writing:\n" + e.getMessage());
            return false;
        }

        //write the head
        htmlStream.println("<HTML><HEAD><TITLE>Image Map Output</TITLE>");
        htmlStream.println("<STYLE>.hideNote { display:none; }</STYLE>");
        htmlStream.println("<SCRIPT>");
        // showArea copies the hovered area's title into the note div and makes it visible.
        // hideArea hides it again on mouse-out.
        htmlStream.println("function showArea(name) {var note=document.getElementById('note');note.innerHTML = name; note.className = '';}");
        htmlStream.println("function hideArea() {var note=document.getElementById('note');note.className = 'hideNote';}");
        htmlStream.println("</SCRIPT></HEAD>");

        //write the top
        htmlStream.println("<BODY>");
        // The image src is relative to the HTML file, which works because submit places the image
        // in the same folder.
        htmlStream.println("<DIV><IMG SRC=\"./" + imageName + "\" USEMAP=\"#themap\">");

        //write the map
        htmlStream.println("<MAP ID=\"themap\" NAME=\"themap\">");
        for (AreaShape shape : areaShapes) {
            htmlStream.println("<AREA SHAPE=\"POLY\"");

            //write the points
            htmlStream.print("\tCOORDS=\"");
            // Coordinates are written as a flat x,y list with no trailing comma. For example,
            // three points give COORDS="10,20,30,20,30,40".
            final int size = shape.getPoints().size();
            for (int i = 0; i < size; i++) {
                final Point point = shape.getPoints().get(i);
                // The cast truncates toward zero, so 12.7 is written as 12.
                htmlStream.print((int) point.getX());
                htmlStream.print(",");
                htmlStream.print((int) point.getY());
                if (i < size - 1) {
                    htmlStream.print(",");
                }
            }
            htmlStream.println("\"");

            //descrip
            htmlStream.print("\tTITLE=\"");
            // The description becomes the area's title, which the mouse-over script shows in the
            // note div.
            final String descrip = makeAreaDescription(shape);
            htmlStream.print(descrip);
            htmlStream.println("\"");

            //match it up
            htmlStream.println("\tonmouseover=\"showArea(this.title)\" onmouseout=\"hideArea()\">");
        }
        htmlStream.println("</MAP></DIV>");

        // Starts hidden. showArea fills it and removes the class on hover.
        htmlStream.println("<DIV id=\"note\" class=\"hideNote\"></DIV>");

        //finish up
        htmlStream.println("</BODY></HTML>");

        try {
            htmlStream.close();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Builds text such as Type ELEMENT subtype MARK rows [3,4]. The rows part is left out when
     * rows is null or empty.
     */
    final String makeAreaDescription(AreaShape areaShape) {
        final StringBuffer buff = new StringBuffer();
        buff.append("Type ");
        buff.append(areaShape.getType().name());
        buff.append(" subtype ");
        buff.append(areaShape.getSubType().name());
        int[] rows = areaShape.getRows();
        if (rows != null && rows.length > 0) {
            buff.append(" rows [");
            for (int i = 0; i < rows.length; i++) {
                buff.append(rows[i]);
                if (i < rows.length - 1) {
                    buff.append(",");
                }
            }
            buff.append("]");
        }
        return buff.toString();
    }

    /**
     * Draws every area outline on a new render of the current specification and saves it to
     * annotationFile. It returns false after telling the user if something stops it.
     */
    private final boolean writeAnnotationImage(List<AreaShape> areaShapes, File imageFile, double zoom) {
        // The format comes from the annotation file's suffix, not from the combo box, so it can
        // differ from the main image's format.
        final String format = getSupportedFormat(annotationFile);
        if (format == null) {
            JOptionPane.showMessageDialog(VisServiceImageMapTestUtility.this, "The image format of annotation file " + annotationFile.getName()
                    + " is not supported");
            return false;
        }
        // Refuses to write over the image that the HTML page refers to.
        if (annotationFile.equals(imageFile)) {
            JOptionPane.showMessageDialog(VisServiceImageMapTestUtility.this, "The annotation and image files are the same, annotation not written");
            return false;
        }
        if (!checkOverwrite(annotationFile)) {
            return false;
        }

        // The image is rendered again at the chosen zoom, so the shape coordinates line up.
        final BufferedImage image = (BufferedImage) VisService.getImage(vis.getCurrentSpec(), format, zoom, backgroundColor, visControl);

        //write the image map region for each area
        Graphics2D g2d = image.createGraphics();
        // Outlines are drawn at 70% opacity with a 2-pixel stroke, so the chart stays visible
        // under them.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
        g2d.setColor(annotationColor);
        g2d.setStroke(new BasicStroke(2f));
        for (AreaShape shape : areaShapes) {
            Path2D poly = new Path2D.Double();

            //write the points
            final List<Point> points = shape.getPoints();
            final int size = points.size();
            // Starts at the first point, draws a line to each later point, and closePath joins the
            // last point back to the first.
            Point point = points.get(0);
            poly.moveTo(point.getX(), point.getY());
            for (int i = 1; i < size; i++) {
                point = points.get(i);
                poly.lineTo(point.getX(), point.getY());
            }
            poly.closePath();

            //draw the region
            g2d.draw(poly);
        }
        // Releases the graphics context before writing, once all outlines have been drawn.
        g2d.dispose();

        //write the image
        try {
            // Encodes with the format taken from the annotation file's suffix.
            ImageIO.write(image, format, annotationFile);
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(VisServiceImageMapTestUtility.this, "Error writing annotation file " + annotationFile.getName());
            return false;
        }
    }

    /**
     * Returns true if the file is new, or if the user answers Yes; YES_OPTION has the same value
     * as OK_OPTION. No, Cancel or closing the dialog returns false.
     */
    private final boolean checkOverwrite(File file) {
        if (!file.exists()) {
            return true;
        }
        return JOptionPane.showConfirmDialog(VisServiceImageMapTestUtility.this, "File '" + file.getName() + "' exists, overwrite?") == JOptionPane.OK_OPTION;
    }

    /**
     * Every error in this panel goes through this plain message dialog.
     */
    private final void showError(String msg) {
        JOptionPane.showMessageDialog(VisServiceImageMapTestUtility.this, msg);
    }
}
