// Stand-in for the chart engine's VisService: renders a spec through a VisControl into an image of
// a given size or zoom and background, writes it with ImageIO or into a one-page PDF, and builds
// its image map of AreaShapes.
package com.ibm.vis.services;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.AreaShape;
import com.ibm.vis.ui.awt.RaveMainType;
import com.ibm.vis.ui.awt.RaveSubType;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.ImageMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class VisService {

	/** Writes the chart laid out at the given size (null: the spec's size) in the image format. */
	public static void generateImage(VisJSONSpec spec, OutputStream out, String format, Dim size, Color background, VisControl control) throws IOException {
		write(getImage(spec, format, size, background, control), format, out);
	}

	/** Writes the chart at the spec's size scaled by the zoom in the image format. */
	public static void generateImage(VisJSONSpec spec, OutputStream out, String format, double zoom, Color background, VisControl control) throws IOException {
		write(getImage(spec, format, zoom, background, control), format, out);
	}

	public static void generateImage(VisJSONSpec spec, OutputStream out, String format, Color background, VisControl control) throws IOException {
		write(getImage(spec, format, background, control), format, out);
	}

	/** Returns the chart as an image ready for the format: without alpha for jpg and bmp. A null
	 *  background leaves the image transparent where the chart paints nothing (white without alpha). */
	public static RenderedImage getImage(VisJSONSpec spec, String format, Dim size, Color background, VisControl control) {
		return render(layout(spec.toJSON(), size, control), 1, background, format, control);
	}

	public static RenderedImage getImage(VisJSONSpec spec, String format, double zoom, Color background, VisControl control) {
		return render(layout(spec.toJSON(), null, control), zoom, background, format, control);
	}

	public static RenderedImage getImage(VisJSONSpec spec, String format, Color background, VisControl control) {
		return render(layout(spec.toJSON(), null, control), 1, background, format, control);
	}

	public static void createPDF(VisJSONSpec spec, OutputStream out, Color background, VisControl control) throws IOException {
		writePDF(getImage(spec, "png", background, control), out);
	}

	public static void createPDF(VisJSONSpec spec, OutputStream out, double zoom, Color background, VisControl control) throws IOException {
		writePDF(getImage(spec, "png", zoom, background, control), out);
	}

	public static void createPDF(VisJSONSpec spec, OutputStream out, Dim size, Color background, VisControl control) throws IOException {
		writePDF(getImage(spec, "png", size, background, control), out);
	}

	/** Writes the chart laid out at the given size and returns one AreaShape per scene item that
	 *  the type filters keep (null: all). */
	public static List<AreaShape> generateImageWithImageMap(VisJSONSpec spec, OutputStream out, String format, Dim size, Color background,
			RaveMainType[] mainTypes, RaveSubType[] subTypes, VisControl control) throws IOException {
		SceneTree tree = layout(spec.toJSON(), size, control);
		write(render(tree, 1, background, format, control), format, out);
		return areaShapes(tree, 1, mainTypes, subTypes);
	}

	/** As above at the spec's size scaled by the zoom; the points are scaled with it. */
	public static List<AreaShape> generateImageWithImageMap(VisJSONSpec spec, OutputStream out, String format, double zoom, Color background,
			RaveMainType[] mainTypes, RaveSubType[] subTypes, VisControl control) throws IOException {
		SceneTree tree = layout(spec.toJSON(), null, control);
		write(render(tree, zoom, background, format, control), format, out);
		return areaShapes(tree, zoom, mainTypes, subTypes);
	}

	private static List<AreaShape> areaShapes(SceneTree tree, double zoom, RaveMainType[] mainTypes, RaveSubType[] subTypes) {
		List<AreaShape> shapes = new ArrayList<AreaShape>();
		for (SceneNode node : ImageMap.getNodes(tree, names(mainTypes), names(subTypes))) {
			RaveSubType subType = ImageMap.getSubType(node.subType);
			// an axis line along x (no height) is the x axis
			RaveSubType target = !"axis".equals(node.type) ? RaveSubType.NONE : node.height == 0 ? RaveSubType.XAXIS : RaveSubType.YAXIS;
			shapes.add(new AreaShape(ImageMap.getMainType(node.type), subType == null ? RaveSubType.NONE : subType, node.rows,
					Arrays.asList(ImageMap.getOutline(node, zoom)), node.dataIndex, target));
		}
		return shapes;
	}

	private static String[] names(Enum<?>[] types) {
		if (types == null)
			return null;
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++)
			names[i] = types[i] == null ? null : types[i].name();
		return names;
	}

	/** Sets the spec on the control's Vis and shows its scene, laid out at the size (null: the spec's). */
	static SceneTree layout(JSONObject json, Dim size, VisControl control) {
		control.getVis().setSpecification(json);
		SceneTree tree = control.getVis().makeSceneTree(size, null).getSceneTree();
		control.setSceneTree(tree);
		return tree;
	}

	/** Paints the control showing the scene into an image of the scene's size times the zoom. */
	static BufferedImage render(SceneTree tree, double zoom, Color background, String format, VisControl control) {
		if (!(zoom > 0))
			throw new IllegalArgumentException("The zoom must be greater than 0: " + zoom);
		boolean alpha = !("jpg".equalsIgnoreCase(format) || "jpeg".equalsIgnoreCase(format) || "bmp".equalsIgnoreCase(format));
		Dim size = tree.getSize();
		BufferedImage image = new BufferedImage(Math.max(1, (int) Math.ceil(size.getWidth() * zoom)), Math.max(1, (int) Math.ceil(size.getHeight() * zoom)),
				alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		if (!alpha) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
		}
		control.setSize((int) Math.ceil(size.getWidth()), (int) Math.ceil(size.getHeight()));
		control.setBackground(background != null ? background : new Color(0, 0, 0, 0));
		g.scale(zoom, zoom);
		control.paint(g);
		g.dispose();
		return image;
	}

	static void write(RenderedImage image, String format, OutputStream out) throws IOException {
		if (!ImageIO.write(image, format, out))
			throw new IOException("No image writer for the format " + format);
	}

	/** Writes a PDF of one page, the size of the image in points, showing the image. */
	private static void writePDF(RenderedImage image, OutputStream out) throws IOException {
		try (PDDocument document = new PDDocument()) {
			BufferedImage picture = (BufferedImage) image;
			PDPage page = new PDPage(new PDRectangle(picture.getWidth(), picture.getHeight()));
			document.addPage(page);
			PDImageXObject xObject = LosslessFactory.createFromImage(document, picture);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.drawImage(xObject, 0, 0, picture.getWidth(), picture.getHeight());
			}
			document.save(out);
		}
	}
}
