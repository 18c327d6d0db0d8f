/*
 * Command-line driver that reads "--name value" pairs into a static map, loads a JSON
 * visualization spec into a VisControl, and runs one chosen VisService render call against it.
 * main calls parseArgs before callMethod, which reads every option from the shared map, turns the
 * dim, color and filter strings into objects with the static helpers, and sends the output to a
 * file named from the options. getImage results are encoded with ImageIO, createPDF bytes are
 * buffered and then copied to the file, and image-map shapes are printed to standard output. The
 * class also acts as a StringFormatter that puts a given text in place of null strings.
 */
package com.ibm.vis.services;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.StringFormatter;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.AreaShape;
import com.ibm.vis.ui.awt.RaveMainType;
import com.ibm.vis.ui.awt.RaveSubType;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.ImageMap;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * VisServiceTestUtility is a front end used to test the different render cases.
 * User can use this utility by passing the different parameters to the
 * main method or by calling the specific VisService method
 * 
 */
@Copyright(
		value = "\r\n\r\n" + "Licensed Materials - Property of IBM\r\n\r\n" + "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n"
				+ "(C) Copyright IBM Corp. 2013,2014\r\n\r\n" + "US Government Users Restricted Rights - Use, duplication or\r\n"
				+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class VisServiceTestUtility implements StringFormatter {
	/**
	 * Prefix that marks an option name; parseArgs strips exactly two characters after matching it,
	 * so changing its length also means changing that substring call.
	 */
	private static String delimiter = "--";
	/**
	 * The option keys below are looked up in map by the text after the prefix, so each must match
	 * the command-line name exactly, including case, as the filterSubtype key shows.
	 */
	private static String jsonFilePath = "jsonFilePath";
	private static String format = "imageFormat";
	private static String zoomString = "zoom";
	private static String dim = "dim";
	private static String colorString = "color";
	private static String imageFileName = "imageFileName";
	private static String methodName = "methodName";
	private static String filterType = "filterType";
	private static String filterSubType = "filterSubtype";
	private static String formatNullStringAs = "formatNullStringAs";
	
	/**
	 * Accepted values of --methodName. callMethod compares each one with equals, so a misspelled
	 * or absent name matches none and nothing is rendered.
	 */
	private static String generateImageWithImageSizeWithoutColor = "generateImageWithImageSizeWithoutColor";
	private static String generateImageWithImageSizeWithColor = "generateImageWithImageSizeWithColor";
	private static String generateImageWithZoomWithoutColor = "generateImageWithZoomWithoutColor";
	private static String generateImageWithZoomWithColor = "generateImageWithZoomWithColor";
	private static String generateImageWithoutColor = "generateImageWithoutColor";
	private static String generateImageWithColor = "generateImageWithColor";
	
	/**
	 * The getImage variants return a RenderedImage that callMethod encodes itself, unlike the
	 * generate variants, which write straight to the file stream.
	 */
	private static String getImageWithImageSizeWithoutColor = "getImageWithImageSizeWithoutColor";
	private static String getImageWithImageSizeWithColor = "getImageWithImageSizeWithColor";
	private static String getImageWithZoomWithoutColor = "getImageWithZoomWithoutColor";
	private static String getImageWithZoomWithColor = "getImageWithZoomWithColor";
	private static String getImageWithoutColor = "getImageWithoutColor";
	private static String getImageWithColor = "getImageWithColor";
	/**
	 * The createPDF variants write into an in-memory buffer, which callMethod copies to the file
	 * only when it is non-empty.
	 */
	private static String createPDF = "createPDF";
	private static String createPDFWithZoom = "createPDFWithZoom";
	private static String createPDFWithImageSize = "createPDFWithImageSize";
	private static String createPDFWithBackgroundColor = "createPDFWithBackgroundColor";
	private static String createPDFWithZoomBackgroundColor = "createPDFWithZoomBackgroundColor";
	private static String createPDFWithImageSizeBackgroundColor = "createPDFWithImageSizeBackgroundColor";
	/**
	 * Both image-map variants always pass the color and both filter arrays, and any of these is
	 * null when its option is not given.
	 */
	private static String generateImageWithImageMapWithImageSize = "generateImageWithImageMapWithImageSize";
	private static String generateImageWithImageMapWithZoom = "generateImageWithImageMapWithZoom";

	/**
	 * Maps option name to value. parseArgs fills it and callMethod reads it, so parseArgs must run
	 * first or callMethod dereferences null; main resets it to null after the run.
	 */
	static Map<String, String> map = null;
	/**
	 * Text that formatString returns in place of a null value; while this is unset, a null value
	 * still comes back as null.
	 */
	private String nullStringValue;

	
	/**
	 * Arguments are given as pairs of "--name value":<br>
	 * jsonFilePath : The path of JSON Spec which needs to be rendered<br>
	 * imageFormat : The output format, pdf if not given<br>
	 * imageFileName : Generated output is written to this path with the format appended<br>
	 * methodName : The VisService call to run<br>
	 * filterType : Main types used to filter the image map<br>
	 * filterSubtype : Sub types used to filter the image map<br>
	 * formatNullStringAs : Text shown in place of null strings<br>
	 * e.g --jsonFilePath \"Scenes\\acceptance\\aesthetic\\bubble-gradient.json\"<br>
	 * --imageFormat \"png\" --zoom \"0.5\" --dim \"400,500\" --color<br>
	 * \"rgba(1,0,0,1)\" --methodName \"generateImageWithoutColor\" --imageFileName<br>
	 * \"C:\\Users\\exampleuser\\Desktop\\output\\test\"<br>
	 * --filterType \"ELEMENT\" --filterSubtype \"MAIN,LABEL\"<br>
	 * --formatNullStringAs ABC<br>
	 */
	public static void main(String args[]) throws IOException {
		// Fewer than two arguments cannot hold even one name and value pair, so only the help text
		// is printed.
		if (args.length < 2) {
			printHelp();
			System.exit(0);
		}
		System.out.println("Is Headless mode : " + GraphicsEnvironment.isHeadless());
		parseArgs(args);
		callMethod();
		map = null;
		System.exit(0);
	}

	private static void printHelp() {
		System.out.println("The utility works with the following parameters (in any order): ");
		System.out.println("--jsonFilePath \"Scenes\\acceptance\\aesthetic\\bubble-gradient.json\"");
		System.out.println("--imageFormat \"png\"");
		System.out.println("--zoom \"0.5\"");
		System.out.println("--dim \"400,500\"");
		System.out.println("--color \"rgba(0,1,0,1)\"");
		System.out.println("--methodName \"generateImageWithoutColor\"");
		System.out.println("--imageFileName \"C:\\Users\\exampleuser\\Desktop\\output\\test\" (note: the format is automatically appended to the name given.)");
		System.out.println("--filterType \"element,axis,legend\"");
		System.out.println("--filterSubtype \"main,label\"");
		System.out.println("--formatNullStringAs \"ABC\"");
		System.out.println("e.g --jsonFilePath \"Scenes\\acceptance\\aesthetic\\bubble-gradient.json\" --imageFormat \"png\" --zoom \"0.5\" --dim \"400,500\" --color \"rgba(0,1,0,1)\" --methodName \"generateImageWithoutColor\" --imageFileName \"test\"");
		System.out.println("For any other help, see com.ibm.vis.services.VisServiceTestUtility");
	}

	private static void callMethod() throws IOException {
		String selectedMethod = map.get(methodName);
		String jsonPath = map.get(jsonFilePath);
		String imageFormat = map.get(format);
		if (imageFormat == null)
			imageFormat = "pdf";
		// With --imageFileName out and no --imageFormat this gives out.pdf. Without
		// --imageFileName the name starts with the text null, because string concatenation renders
		// a null value that way.
		String outputFileName = map.get(imageFileName) + "." + imageFormat;
		String nullStringFormat = map.get(formatNullStringAs);
		File file = new File(outputFileName);
		// The file is created or truncated here, before the spec loads, so a failing spec or an
		// unmatched method name still leaves an empty output file.
		FileOutputStream imageStream = new FileOutputStream(file);

		// Size, color and filters stay null when their options are absent, and the render calls
		// that take them receive null.
		Dim imageSize = parseDim(map.get(VisServiceTestUtility.dim));
		Color color = parseColor(map.get(colorString));
		// Zoom is read only when given, so the methods that take no zoom run without --zoom; the
		// zoom methods render at 1.0 without it.
		double zoom = map.get(zoomString) == null ? 1.0 : Double.parseDouble(map.get(zoomString));
		RaveMainType[] mainTypeFilter = parseMainFilter(map.get(filterType));
		RaveSubType[] subTypeFilter = parseSubFilter(map.get(filterSubType));
		RenderedImage image = null;
		List listOfMap = null;

		// collects the pdf output before it is written to the file
		ByteArrayOutputStream byteOutPutStream = new ByteArrayOutputStream();

		JSONObject serializedSpec = SpecUtil.loadJSONSpec(jsonPath);

		// create a visControl
		VisControl control = new VisControl(null, "VisService");
		Vis vis = control.getVis();

		// if user wants to provide his custom string formatter for null string , user should use this
		if (nullStringFormat != null) {
			// A separate instance carries the null replacement text, because formatString reads it
			// from an instance field; the same instance is set on both the control and the Vis.
			VisServiceTestUtility formatter = new VisServiceTestUtility();
			formatter.setNullFormatString(nullStringFormat);

			control.setStringFormatter(formatter);
			vis.setStringFormatter(formatter);
		}

		// The resource path points at the scenes resource folder only while the spec is applied,
		// then is reset to empty. The path is relative to the working directory and uses Windows
		// separators.
		SpecUtil.setResourcePath("..\\Scenes\\resources");
		vis.setSpecification(serializedSpec);
		SpecUtil.setResourcePath("");

		// Every branch renders the spec as read back from the Vis after it was applied, not the
		// raw JSON loaded from the file.
		VisJSONSpec currentJSONSpec = vis.getCurrentSpec();
		// At most one branch runs, and each generate variant writes its output straight into
		// imageStream.
		if (generateImageWithImageSizeWithoutColor.equals(selectedMethod)) {
			VisService.generateImage(currentJSONSpec, imageStream, imageFormat, imageSize, null, control);
			System.out.println("Executing...VisService.generateImage(spec, imageStream, imageFormat, imageSize, null, control);");
		} else if (generateImageWithImageSizeWithColor.equals(selectedMethod)) {
			VisService.generateImage(currentJSONSpec, imageStream, imageFormat, imageSize, color, control);
			System.out.println("Executing...VisService.generateImage(spec, imageStream, imageFormat, imageSize, color, control);");
		} else if (generateImageWithZoomWithoutColor.equals(selectedMethod)) {
			VisService.generateImage(currentJSONSpec, imageStream, imageFormat, zoom, null, control);
			System.out.println("Executing...VisService.generateImage(spec, imageStream, imageFormat, zoom, null, control);");
		} else if (generateImageWithZoomWithColor.equals(selectedMethod)) {
			VisService.generateImage(currentJSONSpec, imageStream, imageFormat, zoom, color, control);
			System.out.println("Executing...VisService.generateImage(spec, imageStream, imageFormat, zoom, color, control);");
		} else if (generateImageWithoutColor.equals(selectedMethod)) {
			VisService.generateImage(currentJSONSpec, imageStream, imageFormat, null, control);
			System.out.println("Executing...VisService.generateImage(spec, imageStream, imageFormat, null, control);");
		} else if (generateImageWithColor.equals(selectedMethod)) {
			VisService.generateImage(currentJSONSpec, imageStream, imageFormat, color, control);
			System.out.println("Executing...VisService.generateImage(spec, imageStream, imageFormat, color, control);");
		} else if (getImageWithImageSizeWithoutColor.equals(selectedMethod)) {
			image = VisService.getImage(currentJSONSpec, imageFormat, imageSize, null, control);
			System.out.println("Executing...image = VisService.getImage(spec, imageFormat, imageSize, null, control);");
		} else if (getImageWithImageSizeWithColor.equals(selectedMethod)) {
			image = VisService.getImage(currentJSONSpec, imageFormat, imageSize, color, control);
			System.out.println("Executing...image = VisService.getImage(spec, imageFormat, imageSize, color, control);");
		} else if (getImageWithZoomWithoutColor.equals(selectedMethod)) {
			image = VisService.getImage(currentJSONSpec, imageFormat, zoom, null, control);
			System.out.println("Executing...image = VisService.getImage(spec, imageFormat, zoom, null, control);");
		} else if (getImageWithZoomWithColor.equals(selectedMethod)) {
			image = VisService.getImage(currentJSONSpec, imageFormat, zoom, color, control);
			System.out.println("Executing...image = VisService.getImage(spec, imageFormat, zoom, color, control);");
		} else if (getImageWithoutColor.equals(selectedMethod)) {
			image = VisService.getImage(currentJSONSpec, imageFormat, null, control);
			System.out.println("Executing...image = VisService.getImage(spec, imageFormat, null, control);");
		} else if (getImageWithColor.equals(selectedMethod)) {
			image = VisService.getImage(currentJSONSpec, imageFormat, color, control);
			System.out.println("Executing...image = VisService.getImage(spec, imageFormat, color, control);");
		} else if (createPDF.equals(selectedMethod)) {
			VisService.createPDF(currentJSONSpec, byteOutPutStream, null, control);
			System.out.println("Executing... VisService.createPDF(spec, byteOutPutStream, null, control);");
		} else if (createPDFWithZoom.equals(selectedMethod)) {
			VisService.createPDF(currentJSONSpec, byteOutPutStream, zoom, null, control);
			System.out.println("Executing... VisService.createPDF(spec, byteOutPutStream, zoom, null, control);");
		} else if (createPDFWithImageSize.equals(selectedMethod)) {
			VisService.createPDF(currentJSONSpec, byteOutPutStream, imageSize, null, control);
			System.out.println("Executing... VisService.createPDF(spec, byteOutPutStream, imageSize, null, control);");
		} else if (createPDFWithBackgroundColor.equals(selectedMethod)) {
			VisService.createPDF(currentJSONSpec, byteOutPutStream, color, control);
			System.out.println("Executing... VisService.createPDF(spec, byteOutPutStream, color, control);");
		} else if (createPDFWithZoomBackgroundColor.equals(selectedMethod)) {
			VisService.createPDF(currentJSONSpec, byteOutPutStream, zoom, color, control);
			System.out.println("Executing... VisService.createPDF(spec, byteOutPutStream, zoom, color, control);");
		} else if (createPDFWithImageSizeBackgroundColor.equals(selectedMethod)) {
			VisService.createPDF(currentJSONSpec, byteOutPutStream, imageSize, color, control);
			System.out.println("Executing... VisService.createPDF(spec, byteOutPutStream, imageSize, color, control);");
		} else if (generateImageWithImageMapWithImageSize.equals(selectedMethod)) {
			listOfMap = VisService.generateImageWithImageMap(currentJSONSpec, imageStream, imageFormat, imageSize, color, mainTypeFilter, subTypeFilter, control);
			System.out.println("Executing... VisService.generateImageWithImageMap(spec, fileStream, imageFormat, imageSize, color, filterType, filterSubtype, control);");
		} else if (generateImageWithImageMapWithZoom.equals(selectedMethod)) {
			listOfMap = VisService.generateImageWithImageMap(currentJSONSpec, imageStream, imageFormat, zoom, color, mainTypeFilter, subTypeFilter, control);
			System.out.println("Executing... VisService.generateImageWithImageMap(spec, fileStream, imageFormat, zoom, color, filterType, filterSubtype, control);");
		}

		// ImageIO picks a writer by the format name, such as png. When none matches it returns
		// false and writes nothing, and the message below prints either way.
		if (image != null) {
			ImageIO.write(image, imageFormat, imageStream);
			imageStream.close();
			System.out.println("Image generated at : " + file.getAbsolutePath());
		}

		// The buffer is non-empty only after a createPDF branch, since no other branch writes to
		// it.
		if (byteOutPutStream.size() > 0) {
			imageStream.write(byteOutPutStream.toByteArray());
			imageStream.close();
			System.out.println("PDF generated at : " + file.getAbsolutePath());
		}

		// Only the image-map branches set this list; its shapes are numbered from 0 in list order.
		if (listOfMap != null) {

			int count = 0;
			System.out.println("\nImage Maps for " + jsonPath + "\n---------------------");
			for (Iterator iter = listOfMap.iterator(); iter.hasNext(); ) {
				AreaShape shape = (AreaShape) iter.next();
				System.out.print("Shape " + count + ":");
				count++;
				print(shape);
			}
		}
		// The stream and the control are released only when no exception was thrown before this
		// point; an exception ends the process.
		imageStream.close();
		control.dispose();
	}

	private static void print(AreaShape shape) {
		// A shape with a null type prints nothing, not even the line break, so its Shape label
		// runs into the next shape's line.
		if (shape.getType() == null)
			return;
		System.out.print(" Type:" + shape.getType().toString() + "  ");
		System.out.print(" Subtype:" + shape.getSubType().toString() + "  ");

		// Rows are printed comma-separated. For {3, 7, 9} the loop prints 3 and 7, each with a
		// comma, then the check prints 9, giving [ 3, 7, 9 ]. A null or empty array prints
		// nothing.
		int rows[] = shape.getRows();
		if (rows != null && rows.length != 0) {
			System.out.print(" Row Indexes: [ ");

			int i = 0;
			for (i = 0; i < rows.length - 1; i++)
				System.out.print(rows[i] + ", ");
			if (i == rows.length - 1)
				System.out.print(rows[i]);
			System.out.print(" ]");
		}

		System.out.print(" Points:");
		// Points are printed back to back using each element's toString, with no separator.
		List listOfPoints = shape.getPoints();
		for (int i = 0; i < listOfPoints.size(); i++) {
			System.out.print(listOfPoints.get(i));
		}
		// Original rows use the same bracketed, comma-separated format as the row indexes above.
		int origRows[] = shape.getOriginalRows();
		if (origRows != null && origRows.length != 0) {
			System.out.print(" Original Row Indexes: [ ");

			int i = 0;
			for (i = 0; i < origRows.length - 1; i++)
				System.out.print(origRows[i] + ", ");
			if (i == origRows.length - 1)
				System.out.print(origRows[i]);
			System.out.print(" ]");
		}

		int dataIndex = shape.getDataIndex();
		// A negative data index is not printed.
		if (dataIndex >= 0) {
			System.out.print(" Data Index:" + dataIndex + "  ");
		}
		// The target is printed unless it equals RaveSubType.NONE.
		if (RaveSubType.NONE.equals(shape.getTarget()) == false) {
			System.out.print(" Dimension:" + shape.getTarget() + "  ");
		}
		System.out.println("");
	}

	/**
	 * Returns null when no color is given. A string starting with rgba( loses five leading
	 * characters and must hold four components; any other string loses four, as rgb( would, and
	 * must hold three.
	 */
	private static Color parseColor(String rgbaStr) {
		Color color = null;

		if (rgbaStr != null) {
			if (rgbaStr.startsWith("rgba(")) // this is an rgba color
			{
				color = getAWTColor(rgbaStr, 5);
			} else {
				color = getAWTColor(rgbaStr, 4);
			}
		}
		return color;
	}

	/**
	 * Drops the first size characters and the last one, which is expected to be the closing
	 * parenthesis, then splits on commas; only a size of 5 selects the four-part form. The parts
	 * go to the float Color constructor, so each must lie in 0.0 to 1.0 or AWT throws
	 * IllegalArgumentException; rgba(0,1,0,1) gives opaque green. Fewer parts than needed throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static Color getAWTColor(String str, int size) {
		Color color = null;
		str = str.substring(size, str.length() - 1);
		String splitStr[] = str.split(",");
		if (size == 5)
			color = new Color(Float.parseFloat(splitStr[0]), Float.parseFloat(splitStr[1]), Float.parseFloat(splitStr[2]), Float.parseFloat(splitStr[3]));
		else
			color = new Color(Float.parseFloat(splitStr[0]), Float.parseFloat(splitStr[1]), Float.parseFloat(splitStr[2]));
		return color;
	}

	/**
	 * Each argument starting with -- is a name, and the next argument is its value; other
	 * arguments are skipped. A repeated name keeps its last value, and a name given as the final
	 * argument throws ArrayIndexOutOfBoundsException when its value is read.
	 */
	private static void parseArgs(String args[]) {
		map = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			String name = args[i];
			if (name.startsWith(delimiter)) {
				name = name.substring(2);
				i++;
				String value = args[i];
				map.put(name, value);
			}
		}
	}

	/**
	 * Reads width and height from a comma pair, so 400,500 gives Dim(400.0, 500.0). A value
	 * without a comma throws ArrayIndexOutOfBoundsException, and parts after the second are
	 * ignored.
	 */
	private static Dim parseDim(String dim) {
		Dim d = null;
		if (dim != null) {
			String token[] = dim.split(",");
			d = new Dim(Double.parseDouble(token[0]), Double.parseDouble(token[1]));
		}
		return d;

	}

	/**
	 * Maps each comma-separated token through ImageMap.getMainType, giving an array of the same
	 * length and order, or null when no filter is given.
	 */
	private static RaveMainType[] parseMainFilter(String filter) {
		RaveMainType types[] = null;
		if (filter != null) {
			String[] s = filter.split(",");
			types = new RaveMainType[s.length];
			for (int i = 0; i < s.length; i++)
				types[i] = ImageMap.getMainType(s[i]);
		}
		return types;
	}

	/**
	 * Works like parseMainFilter but maps each token through ImageMap.getSubType.
	 */
	private static RaveSubType[] parseSubFilter(String filter) {
		RaveSubType types[] = null;
		if (filter != null) {
			String[] s = filter.split(",");
			types = new RaveSubType[s.length];
			for (int i = 0; i < s.length; i++)
				types[i] = ImageMap.getSubType(s[i]);
		}
		return types;
	}

	/**
	 * Replaces only null values with the configured text and returns non-null values as given; the
	 * element, scale and environment ids are not used.
	 */
	@Override
	public String formatString(String value, int eltId, String scaleId, String idsInEnvironment) {
		if (value == null) {
			return nullStringValue;
		}
		return value;
	}

	/**
	 * formatString reads this field on each call, so a later change applies to strings formatted
	 * after it.
	 */
	public void setNullFormatString(String nullFormatString) {
		this.nullStringValue = nullFormatString;
	}
}
