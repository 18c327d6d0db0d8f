// Stand-in for the chart engine's VisImageService: renders a spec JSON through a VisControl into an
// image (ImageIO formats) and builds its image map of scene items.
package com.ibm.vis.services;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.geom.Point;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.SceneItemImpl;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.ImageMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class VisImageService {
	private static final String[] FORMATS = { "png", "jpg", "jpeg", "gif", "bmp" };

	/** The formats of FORMATS that ImageIO can write here. */
	public static String[] getSupportedImageFormats() {
		List<String> formats = new ArrayList<String>();
		for (String format : FORMATS)
			if (ImageIO.getImageWritersByFormatName(format).hasNext())
				formats.add(format);
		return formats.toArray(new String[0]);
	}

	/** Writes the chart at the spec's size scaled by the zoom and returns one item per scene item
	 *  whose type and sub type are named in the lists (null: all; names match whatever their
	 *  case), with its hit outline scaled by the zoom. */
	public static SceneItem[] generateImageWithImageMap(JSONObject spec, OutputStream out, String format, Color background, final double zoom,
			String[] mainTypes, String[] subTypes, VisControl control) throws IOException {
		SceneTree tree = VisService.layout(spec, null, control);
		VisService.write(VisService.render(tree, zoom, background, format, control), format, out);
		List<SceneItem> items = new ArrayList<SceneItem>();
		for (final SceneNode node : ImageMap.getNodes(tree, mainTypes, subTypes))
			items.add(new SceneItemImpl(node) {
				@Override
				public Point[] getHitOutlinePoints() {
					return ImageMap.getOutline(node, zoom);
				}
			});
		return items.toArray(new SceneItem[0]);
	}

	/** Returns the chart at the spec's size, without alpha for jpg and bmp. */
	public static RenderedImage getImage(JSONObject spec, String format, Color background, VisControl control) {
		return VisService.render(VisService.layout(spec, null, control), 1, background, format, control);
	}

	/** Returns a copy of the image drawn over white, without an alpha channel. */
	public static RenderedImage makeImageWithoutAlpha(RenderedImage image) {
		BufferedImage source = (BufferedImage) image;
		BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(source, 0, 0, Color.WHITE, null);
		g.dispose();
		return copy;
	}
}
