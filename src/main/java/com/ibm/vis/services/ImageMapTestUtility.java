/*
 * Swing tool that drives VisImageService.generateImageWithImageMap from a small form: the user
 * picks an input JSON file, an output HTML file, an optional annotated-image file, type filters,
 * an image format, colours and a zoom. On Submit, submit() runs a fixed chain: validate the zoom,
 * confirm overwrites, derive the image path beside the HTML file, read the JSON, write the image
 * and collect its SceneItem hit areas, then write an HTML page with one polygon AREA per item. If
 * an annotation file was chosen, it finally reads the written image back and draws each hit
 * outline on it. Each step reports its own error in a dialog and returns a sentinel (zero, null or
 * false), so submit() only has to stop quietly.
 */
package com.ibm.vis.services;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.geom.Point;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

/**
 * Simple Swing program to test the generateImageWithImageMap
 * method in VisImageService.
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright IBM Corp. 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class ImageMapTestUtility extends JPanel {
    /**
     * Feeds both the format combo box and getSupportedFormat, so the annotation file filter and
     * the image format choices share one list.
     */
    private final static String[] SUPPORTED_FORMATS = VisImageService.getSupportedImageFormats();

    /**
     * Creates a frame for hosting the configuration panel.
     */
    public static void main(String[] args) {
    	JFrame frame = new JFrame("Image Map Test Utility");
    	frame.getContentPane().add(new ImageMapTestUtility());
    	// Both closing and closed events end the JVM, because the frame is the whole application.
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
    
	private ImageMapTestUtility() {
		super();
		SpecUtil.setResourcePath("../Scenes/resources");
		inputChooser = new JFileChooser();
		// Directories are accepted so the user can navigate; the suffix test is case-sensitive, so
		// "A.JSON" is hidden.
		inputChooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				if (f.isDirectory()) return true;
				return f.getName().endsWith(".json");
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
				if (f.isDirectory()) return true;
				return f.getName().endsWith(".html");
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
				if (f.isDirectory()) return true;
				// An image file is shown only if its name ends in "." plus one of
				// SUPPORTED_FORMATS.
				return getSupportedFormat(f) != null;
			}
			@Override
			public String getDescription() {
				return "Image";
			}
		});
		setLayout(new BorderLayout());
		JPanel top = new JPanel();
		// One grid row each for the input, output and annotation file lines.
		top.setLayout(new GridLayout(3, 1));
		JPanel inputLine = new JPanel();
		inputLine.setLayout(new FlowLayout(FlowLayout.LEFT));
		inputLine.add(new JLabel("Input JSON:    "));
		inputField = new JTextField(40);
		inputField.setEditable(false);
		inputLine.add(inputField);
		JButton inputBrowse = new JButton("Browse...");
		inputLine.add(inputBrowse);
		inputBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectInput();
			}
		});
		top.add(inputLine);
		JPanel outputLine = new JPanel();
		outputLine.setLayout(new FlowLayout(FlowLayout.LEFT));
		outputLine.add(new JLabel("Output HTML: "));
		outputField = new JTextField(40);
		outputField.setEditable(false);
		outputLine.add(outputField);
		JButton outputBrowse = new JButton("Browse...");
		outputLine.add(outputBrowse);
		outputBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectOutput();
			}
		});
		top.add(outputLine);
		JPanel annotationLine = new JPanel();
		annotationLine.setLayout(new FlowLayout(FlowLayout.LEFT));
		annotationLine.add(new JLabel("Annotated img: "));
		annotationField = new JTextField(40);
		annotationField.setEditable(false);
		annotationLine.add(annotationField);
		JButton annotationBrowse = new JButton("Browse...");
		annotationLine.add(annotationBrowse);
		annotationBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAnnotation();
			}
		});
		top.add(annotationLine);
		add(top, BorderLayout.NORTH);
		JPanel center = new JPanel();
		center.setLayout(new FlowLayout(FlowLayout.LEFT));
		center.add(new JLabel("Main types:"));
		// Multiple selection is allowed; an empty selection is handled at submit time by
		// getMainTypes, which offers to treat it as all types.
		mainTypeChooser = new JList(MAIN_TYPES);
		mainTypeChooser.getSelectionModel().setSelectionMode(
			ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane mainScrollPane = new JScrollPane(mainTypeChooser);
		mainScrollPane.setPreferredSize(new Dimension(120, 40));
		center.add(mainScrollPane);
		center.add(new JLabel("     "));
		center.add(new JLabel("Sub types:"));
		subTypeChooser = new JList(SUB_TYPES);
		subTypeChooser.getSelectionModel().setSelectionMode(
			ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane subScrollPane = new JScrollPane(subTypeChooser);
		subScrollPane.setPreferredSize(new Dimension(120, 40));
		center.add(subScrollPane);
		center.add(new JLabel("     "));
		center.add(new JLabel("Image format "));
		outputFormat = new JComboBox(SUPPORTED_FORMATS);
		center.add(outputFormat);
		add(center, BorderLayout.CENTER);
		JPanel bottom = new JPanel();
		bottom.setLayout(new FlowLayout(FlowLayout.LEFT));
		JButton backgroundButton = new JButton("Background...");
		backgroundButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectBackgroundColor();
			}
		});
		bottom.add(backgroundButton);
		bottom.add(new JLabel("     "));
		JButton annotationColorButton = new JButton("Annotation...");
		annotationColorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAnnotationColor();
			}
		});
		bottom.add(annotationColorButton);
		bottom.add(new JLabel("     "));
		bottom.add(new JLabel("Zoom "));
		zoomField = new JTextField(4);
		zoomField.setText("1.0");
		bottom.add(zoomField);
		bottom.add(new JLabel("     "));
		submitButton = new JButton("Submit");
		// Stays disabled until both inputFile and outputFile are set; selectInput and selectOutput
		// toggle it.
		submitButton.setEnabled(false);
		submitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				submit();
			}
		});
		bottom.add(submitButton);
		bottom.add(new JLabel("     "));
		JButton exitButton = new JButton("Exit");
		exitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		bottom.add(exitButton);
		add(bottom, BorderLayout.SOUTH);
	}
	
	final void selectInput() {
		int retval = inputChooser.showOpenDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			inputFile = inputChooser.getSelectedFile();
			inputField.setText(inputFile.getAbsolutePath());
			// If both files are selected, we may enable the
			//   submit button.
			if (outputFile != null)
				submitButton.setEnabled(true);
		}
		else {
			// Cancelling the dialog clears any earlier choice, so the submit button cannot stay
			// enabled with a stale input.
			inputFile = null;
			inputField.setText("");
			submitButton.setEnabled(false);
		}
	}
	
	final void selectOutput() {
		int retval = outputChooser.showSaveDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			outputFile = outputChooser.getSelectedFile();
			// The check is case-sensitive; a rejected name shows the error and then falls through
			// to the reset below, so the earlier output choice is lost too.
			if (outputFile.getName().endsWith(".html") == false) {
				showError("The output filename must end in .html");
			}
			else {
				outputField.setText(outputFile.getAbsolutePath());
				// If both files are selected, we may enable the
				//   submit button.
				if (inputFile != null)
					submitButton.setEnabled(true);
				return;
			}
		}
		// Reached on cancel or on a bad extension; it clears the output and disables submit.
		outputFile = null;
		outputField.setText("");
		submitButton.setEnabled(false);
	}
	
	final void selectAnnotation() {
		// A save dialog is used because the annotated image is a new file to be written.
		int retval = annotationChooser.showSaveDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			annotationFile = annotationChooser.getSelectedFile();
			if (getSupportedFormat(annotationFile) == null) {
				showError("The annotation filename must end in a supported image format");
			}
			else {
				annotationField.setText(annotationFile.getAbsolutePath());
				// In contrast to selectOutput, we don't need to enable-disable
				//   the submit button.  The annotation is optional.
				return;
			}
		}
		// Clearing here leaves the submit button alone; a null annotationFile just means submit()
		// skips the annotation step.
		annotationFile = null;
		annotationField.setText("");
	}

	/**
	 * Names of the available types.
	 */
	private final static String[] MAIN_TYPES = {"element", "axis", "legend", "title"};

	/**
	 * Names of the available subtypes.
	 */
	private final static String[] SUB_TYPES = {"main", "label", "line", "mark",
	    "minorMark", "gridLine", "gridBand", "legend", "legendEntry", "swatch",
	    "title", "none"};

	/**
	 * The color that will be used for the background of the image.
	 */
	private Color backgroundColor = Color.WHITE;
	
	/**
	 * The color that will be used for annotations.
	 */
	private Color annotationColor = new Color(90, 255, 50);
	
	/**
	 * Show a color chooser dialog and update the background color.
	 */
	final void selectBackgroundColor() {
		// A cancelled chooser returns null, which keeps the colour.
		Color color =
			JColorChooser.showDialog(this, "Choose Background Color", backgroundColor);
		if (color != null) backgroundColor = color;
	}
	
	/**
	 * Show a color chooser dialog and update the annotation color.
	 */
	final void selectAnnotationColor() {
		// A cancelled chooser returns null here too, which keeps the colour.
		Color color =
			JColorChooser.showDialog(this, "Choose Annotation Color", annotationColor);
		if (color != null) annotationColor = color;
	}

	/**
	 * Submits a request to ImageService for processing.
	 */
	final void submit() {
		// Verify the zoom factor.
		double zoom = getZoom();
		// getZoom has already shown the error, so a zero result just ends the submit.
		if (zoom <= 0.0) return;
		
		// Verify that the HTML output can be written.
		if (checkOverwrite(outputFile) == false) return;

		// Verify that the image file can be written.
		String format = (String)outputFormat.getSelectedItem();
		// Takes four characters off the name, keeping the dot. For example, "report.html" (11
		// characters) becomes "report." and then "report.png" when the format is "png". This
		// relies on selectOutput having enforced the ".html" ending.
		String outputPath = outputFile.getName();
		String imageName = outputPath.substring(0, outputPath.length() - 4) + format;
		// The image goes in the same directory as the HTML file, matching the relative "./" IMG
		// SRC that writeHTML emits.
		File imageFile = new File(outputFile.getParent(), imageName);
		if (checkOverwrite(imageFile) == false) return;
		
		// Get the selected types.
		// If selection is null, then (un)selected all.
		// If selection is zero length, then cancel.
		String[] mainTypes = getMainTypes();
		// null means no filter (the user chose all); an empty array means the user declined, so
		// the submit is abandoned.
		if ((mainTypes != null) && (mainTypes.length == 0)) return;
		String[] subTypes = getSubTypes();
		if ((subTypes != null) && (subTypes.length == 0)) return;
		
		// Read the JSON file.
		JSONObject json = readInputJSON();
		// readInputJSON has already reported the failure.
		if (json == null) return;
		
		// Generate the image.
		SceneItem[] items = writeImage(json, imageFile, mainTypes, subTypes, zoom);
		// writeImage has already reported the failure; the image file may already have been
		// created or truncated by then.
		if (items == null) return;
		
		// Write the HTML file.
		if (writeHTML(imageName, items) == false) return;
		
		// Shown before the annotation step, so a later annotation failure still leaves the image
		// and HTML written.
		JOptionPane.showMessageDialog(this, "Wrote image and HTML file " + outputFile.getAbsolutePath() + 
				"\nThere are " + items.length + " areas in the image map.");
		
		// Handle the annotated image, if any.
		if (annotationFile != null) {
			if (writeAnnotationImage(items, imageFile) == false) return;
			JOptionPane.showMessageDialog(this, "Wrote annotated image " + annotationFile.getAbsolutePath());
		}
	}
	
	/**
	 * Gets the zoom factor.
	 * @return zoom or zero if error.
	 */
	private final double getZoom() {
		double zoom;
		try {
			// Any parse failure, including an empty field, is reported and mapped to the 0.0
			// sentinel that submit() tests.
			zoom = Double.parseDouble(zoomField.getText());
		}
		catch (Exception e) {
			showError("Zoom value is not valid (unparsable)");
			return 0.0;
		}
		if (zoom <= 0.0) {
			showError("Zoom value is not valid (less than or equal to zero)");
			return 0.0;
		}
		return zoom;
	}
	
	/**
	 * Gets the selected main types.
	 * 
	 * @return array of selected types, or null indicating all.
	 */
	private String[] getMainTypes() {
		ListSelectionModel selectionModel = mainTypeChooser.getSelectionModel();
		if (selectionModel.isSelectionEmpty()) {
			int result = JOptionPane.showConfirmDialog(this, 
				"No main types are selected; continue\n" +
					"as if all were selected?");
			// showConfirmDialog offers Yes, No and Cancel; only Yes maps to null (all types). No,
			// Cancel or closing the dialog yields the empty array that makes submit() stop.
			return ((result == JOptionPane.YES_OPTION)
				? null : (new String[] {}));
		}
		// Two passes: the first counts selected indices to size the array, the second fills it in
		// MAIN_TYPES order. For example, selecting "title" then "axis" gives count 2 and the array
		// {"axis", "title"}.
		int count = 0;
		for (int i = 0; i < MAIN_TYPES.length; i++) if (selectionModel.isSelectedIndex(i)) count++;
		String[] array = new String[count];
		count = 0;
		for (int i = 0; i < MAIN_TYPES.length; i++) if (selectionModel.isSelectedIndex(i)) array[count++] = MAIN_TYPES[i];
		return array;
	}
	
	/**
	 * Gets the selected sub types.
	 * 
	 * @return array of selected types, or null indicating all.
	 */
	private String[] getSubTypes() {
		ListSelectionModel selectionModel = subTypeChooser.getSelectionModel();
		if (selectionModel.isSelectionEmpty()) {
			// Same contract as getMainTypes: Yes means null (all sub types), any other answer
			// means an empty array and the submit is cancelled.
			int result = JOptionPane.showConfirmDialog(this, 
				"No sub types are selected; continue\n" +
					"as if all were selected?");
			return ((result == JOptionPane.YES_OPTION)
				? null : (new String[] {}));
		}
		// Result order follows SUB_TYPES, not the order of the user's clicks.
		int count = 0;
		for (int i = 0; i < SUB_TYPES.length; i++) if (selectionModel.isSelectedIndex(i)) count++;
		String[] array = new String[count];
		count = 0;
		for (int i = 0; i < SUB_TYPES.length; i++) if (selectionModel.isSelectedIndex(i)) array[count++] = SUB_TYPES[i];
		return array;
	}
	
	/**
	 * Reads the input JSON file.
	 * 
	 * @return null if error
	 */
	private JSONObject readInputJSON() {
		FileInputStream jsonIS = null;
		JSONObject json = null;
		try {
			// Opening the file and parsing it share one catch, so a missing file is also reported
			// as a parse failure.
			jsonIS = new FileInputStream(inputFile);
			json = BasicFactory.parse(jsonIS);
		}
		catch (Exception e) {
			showError("Unable to parse input file as JSON:\n" + e.getMessage());
			json = null;
		}
		// The stream is closed whether or not parsing succeeded; a failed close is ignored because
		// the JSON is already in memory.
		if (jsonIS != null)
			try { jsonIS.close(); } catch (Exception e) {}
		return json;
	}
	
	/**
	 * Generates the image.
	 * 
	 * @param zoom factor to apply to the image
	 * @return null if error
	 */
	private SceneItem[] writeImage(JSONObject json,
			File imageFile, final String[] mainTypes,
			final String[] subTypes, final double zoom) {
		// Opening a FileOutputStream creates or truncates the file, so this happens before any
		// generation work.
		OutputStream os = null;
	    try {
		    // Open the image file
	    	os = new FileOutputStream(imageFile);
	    }
	    catch (Exception e) {
	    	showError("Unable to open image file for writing:\n" + e.getMessage());
	    	return null;
	    }
	    SceneItem[] items = null;
		try {
			// The format is read again from the combo box; it is the same selection used to build
			// imageName, because both reads happen within one submit event.
			items =
				VisImageService.generateImageWithImageMap(
					json, os, (String)outputFormat.getSelectedItem(),
					backgroundColor, zoom, mainTypes, subTypes, visControl);
		}
		catch (Exception e) {
			showError("Error generating image with image map:\n" + e.getMessage());
			items = null;
		}
		// Closed after success or failure; the returned items carry the hit outlines that the HTML
		// and the annotation step use.
		try { os.close(); } catch (Exception e) {}
		return items;
	}
	
	/**
	 * Writes the HTML file.
	 * 
	 * @return false if error
	 */
	private boolean writeHTML(String imageName, SceneItem[] items) {
		PrintStream ps;
		try {
			// Returns false before anything is written, so no partial HTML is produced on an open
			// failure.
			ps = new PrintStream(new FileOutputStream(outputFile));
		}
		catch (Exception e) {
			showError("Error opening HTML file for writing:\n" + e.getMessage());
			return false;
		}
		ps.println("<HTML><HEAD><TITLE>Image Map Output</TITLE>");
		ps.println("<STYLE>.hideNote { display:none; }</STYLE>");
		ps.println("<SCRIPT>");
		// showArea copies an area's title into the hidden "note" div and reveals it; hideArea
		// hides it again by restoring the hideNote class.
		ps.println("function showArea(name) {" +
			"var note=document.getElementById('note');" +
			"note.innerHTML = name; note.className = '';}");
		ps.println("function hideArea() {" +
			"var note=document.getElementById('note');" +
			"note.className = 'hideNote';}");
		ps.println("</SCRIPT></HEAD>");
		ps.println("<BODY>");
		// USEMAP "#themap" binds the image to the MAP element below by name.
		ps.println("<DIV><IMG SRC=\"./" + imageName + "\" USEMAP=\"#themap\">");
		ps.println("<MAP ID=\"themap\" NAME=\"themap\">");
		for (SceneItem item : items) {
			ps.println("<AREA SHAPE=\"POLY\"");
			ps.print("\tCOORDS=\"");
			// Coordinates are cast to int, which truncates: the points (10.7, 20.2) and (30, 20)
			// print as "10,20,30,20". No comma follows the last value.
			Point[] points = item.getHitOutlinePoints();
			for (int i = 0; i < points.length; i++) {
				ps.print((int)points[i].getX());
				ps.print(",");
				ps.print((int)points[i].getY());
				if (i < points.length - 1) ps.print(",");
			}
			ps.println("\"");
			ps.print("\tTITLE=\"");
			// The description is written into the attribute without escaping; it carries type,
			// subtype and row numbers.
			ps.print(makeAreaDescription(item));
			ps.println("\"");
			ps.println("\tonmouseover=\"showArea(this.title)\" onmouseout=\"hideArea()\">");
		}
		ps.println("</MAP></DIV>");
		ps.println("<DIV id=\"note\" class=\"hideNote\"></DIV>");
		ps.println("</BODY></HTML>");
		// The result is true once the file has been opened; PrintStream does not throw on write,
		// so failures after opening are not reported here.
		try { ps.close(); } catch (Exception e) {}
		return true;
	}
	
	/**
	 * Builds the hover text for one area, for example "Type element subtype main rows [3,4]". The
	 * rows part is left out when getRows returns null or an empty array.
	 */
	final String makeAreaDescription(SceneItem item) {
		StringBuffer sb = new StringBuffer();
		sb.append("Type ");
		sb.append(item.getType());
		sb.append(" subtype ");
		sb.append(item.subType());
		int[] rows = item.getRows();
		if ((rows != null) && (rows.length > 0)) {
			sb.append(" rows [");
			for (int i = 0; i < rows.length; i++) {
				sb.append(rows[i]);
				if (i < rows.length - 1) sb.append(",");
			}
			sb.append("]");
		}
		return sb.toString();
	}
	
	private final boolean writeAnnotationImage(SceneItem[] hits, File imageFile) {
		// Checked again here, although selectAnnotation already enforces a supported extension,
		// because the format string is needed to choose the ImageIO writer.
		String format = getSupportedFormat(annotationFile);
		if (format == null) {
			JOptionPane.showMessageDialog(this, "The image format of annotation file " + annotationFile.getName() +
				" is not supported");
			return false;
		}
		
		// Check that we're not overwriting the image.
		if (annotationFile.equals(imageFile)) {
			JOptionPane.showMessageDialog(this, 
				"The annotation and image files are the same, annotation not written");
			return false;
		}
		
		// Verify that the annotation file can be written.
		if (checkOverwrite(annotationFile) == false) return false;
		
		// Get the image.
		BufferedImage image = null;
		try {
			// The annotation is drawn on a full-colour copy of the image written by writeImage, at
			// the chosen zoom, so the outlines line up. A failed read returns false with no message.
			BufferedImage written = ImageIO.read(imageFile);
			image = new BufferedImage(written.getWidth(), written.getHeight(), BufferedImage.TYPE_INT_ARGB);
			image.createGraphics().drawImage(written, 0, 0, null);
		}
		catch (Exception e) {
			return false;
		}
		
		// Draw the hit outlines of all areas.
	    Graphics2D g = image.createGraphics();
	    // Outlines are blended at 70% opacity over the image with a 2-pixel stroke in the chosen
	    // annotation colour.
	    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
	    g.setColor(annotationColor);
	    g.setStroke(new BasicStroke(2));
	    for (SceneItem hit : hits) {
			Path2D p = new Path2D.Double();
			Point[] points = hit.getHitOutlinePoints();
			int size = points.length;
			// Each outline starts at its first point, joins the rest in order and is closed back
			// to the start, matching the polygon written to the HTML.
			p.moveTo(points[0].getX(), points[0].getY());
			for (int i = 1; i < size; i++) p.lineTo(points[i].getX(), points[i].getY());
			p.closePath();
			g.draw(p);
	    }
	    g.dispose();
		
		// Write the annotation.
	    try {
	    	// These formats are written without an alpha channel.
	    	if (format.equals("bmp") || format.equals("jpg") || format.equals("jpeg"))
		    	image = (BufferedImage)VisImageService.makeImageWithoutAlpha(image);
			// The format string picks the ImageIO writer by name, such as "png".
			ImageIO.write(image, format, annotationFile);
	    }
	    catch (Exception e) {
	    	JOptionPane.showMessageDialog(this, "Error writing annotation file " + annotationFile.getName());
	    	return false;
	    }
	    return true;
	}

	/**
	 * Gets the supported format of the given file.
	 * @param file
	 * @return one of SUPPORTED_FORMATS, or null if none matches
	 */
	final String getSupportedFormat(File file) {
		// Returns the first entry of SUPPORTED_FORMATS whose "." plus suffix ends the file name,
		// case-sensitively. For example, "chart.png" gives "png" if "png" is in the list, while
		// "chart.PNG" gives null.
		String path = file.getName();
		for (int i = 0; i < SUPPORTED_FORMATS.length; i++)
			if (path.endsWith("." + SUPPORTED_FORMATS[i]))
				return SUPPORTED_FORMATS[i];
		return null;
	}
	
	/**
	 * Asks whether an existing file may be overwritten.
	 * @return false if user cancelled the operation
	 */
	private final boolean checkOverwrite(File file) {
		// A file that does not exist needs no prompt. Otherwise only Yes allows the write; No,
		// Cancel or closing the dialog stops it.
		if (file.exists() == false) return true;
		int confirm = JOptionPane.showConfirmDialog(this, "File '" + file.getName() + "' exists, overwrite?");
		return (confirm == JOptionPane.YES_OPTION);
	}
	
	/**
	 * Opens a dialog with the given message.
	 */
	private final void showError(String message) {
		JOptionPane.showMessageDialog(this, message);
	}
	
    /**
     * Created once with the panel and passed to every generateImageWithImageMap call.
     */
    private final VisControl visControl =
        new VisControl(null, "ImageMapTestUtility");
	
	/**
	 * inputFile and outputFile stay null until chosen; submitButton is enabled only while both are
	 * set.
	 */
	private File inputFile = null;
	private final JTextField inputField;
	private final JFileChooser inputChooser;
	
	private File outputFile = null;
	private final JTextField outputField;
	private final JFileChooser outputChooser;
	
	/**
	 * null means no annotated image is written; it is set only by selectAnnotation after a
	 * supported extension is confirmed.
	 */
	private File annotationFile;
	private final JTextField annotationField;
	private final JFileChooser annotationChooser;

	private final JList mainTypeChooser;
	private final JList subTypeChooser;
	private final JComboBox outputFormat;
	private final JTextField zoomField;
	private final JButton submitButton;
}
