// Stand-in for a node of the chart engine's scene tree: one mark, label, axis or group with its
// bounds, style, text and the data rows it shows.
package com.ibm.vis.scenetree.provisional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class SceneNode {
	/** How a node is drawn. */
	public static final String RECT = "rect", ELLIPSE = "ellipse", LINE = "line", TEXT = "text", GROUP = "group";

	public String id;
	public String type;
	public String subType;
	public String shape = GROUP;
	/** Index of the data set in the spec's data array, or -1. */
	public int dataIndex = -1;
	public int[] rows = new int[0];
	/** For rectangles, ellipses and text the box; for lines the start (x, y) to the end (x + width, y + height). */
	public double x, y, width, height;
	public Color fill;
	public Color outline;
	public double strokeWidth = 1;
	public String text;
	public double fontSize = 11;
	public String tooltip;
	/** A radial gradient from the centre out (offsets 0 to 1, increasing), painted instead of the fill. */
	public float[] gradientOffsets;
	public Color[] gradientColors;
	/** The ids of the fields that the node's element maps to aesthetics (position, color, size). */
	public String[] aestheticFields = new String[0];
	/** The values of the aesthetic fields for the node's row; the first positionCount are its position. */
	public double[] aestheticValues = new double[0];
	public int positionCount;
	/** When set, the node is drawn and hit only inside it (a viewport that shows part of the chart). */
	public java.awt.Shape clip;
	public boolean bold;
	/** Children are drawn (and hit) in the order of their z-order, lowest first. */
	public int zOrder;
	/** The meta text of a part of a mark (the name of the part, e.g. "left-icon"), or null. */
	public String meta;
	public final List<SceneNode> children = new ArrayList<SceneNode>();

	public SceneNode(String id, String type, String subType) {
		this.id = id;
		this.type = type;
		this.subType = subType;
	}

	public SceneNode add(SceneNode child) {
		children.add(child);
		return child;
	}

	public int getZOrder() {
		return zOrder;
	}

	/** The fill (solid, or the gradient's colours) and outline the node is painted with. */
	public StyleInfo getRenderStyleInfo() {
		ColorProperty[] gradient = null;
		if (gradientColors != null) {
			gradient = new ColorProperty[gradientColors.length];
			for (int i = 0; i < gradient.length; i++)
				gradient[i] = new ColorProperty(gradientColors[i]);
		}
		FillProperty fillProperty = fill == null && gradient == null ? null
				: new FillProperty(gradient == null ? new ColorProperty(fill) : null, gradient);
		return new StyleInfo(fillProperty, outline == null ? null : new ColorProperty(outline));
	}

	/** The transform the node is drawn with (null: none); the plain layout places nodes without
	 *  one, the scene's root has the control's pan and zoom. */
	public com.ibm.vis.engine.internal.Affine transform;

	public Transform getTransform() {
		return new Transform(transform);
	}

	public Rectangle2D getBounds() {
		return new Rectangle2D.Double(Math.min(x, x + width), Math.min(y, y + height), Math.abs(width), Math.abs(height));
	}

	/** Draws this node, then its children. */
	public void paint(Graphics2D g) {
		paint(g, java.util.Collections.<String>emptySet());
	}

	/** Draws this node, then its children but those with the ids left out (drawn otherwise). */
	public void paint(Graphics2D g, java.util.Set<String> leftOut) {
		if (clip != null) {
			g = (Graphics2D) g.create();
			g.clip(clip);
		}
		if (RECT.equals(shape) || ELLIPSE.equals(shape) || (GROUP.equals(shape) && fill != null)) {
			java.awt.Shape s = ELLIPSE.equals(shape) ? new Ellipse2D.Double(x, y, width, height) : getBounds();
			if (fill != null) {
				g.setColor(fill);
				if (gradientOffsets != null)
					g.setPaint(new RadialGradientPaint((float) (x + width / 2), (float) (y + height / 2),
							(float) Math.max(1, Math.max(Math.abs(width), Math.abs(height)) / 2), gradientOffsets, gradientColors));
				g.fill(s);
			}
			if (outline != null && strokeWidth > 0) {
				g.setColor(outline);
				g.setStroke(new BasicStroke((float) strokeWidth));
				g.draw(s);
			}
		} else if (LINE.equals(shape)) {
			g.setColor(outline != null ? outline : fill != null ? fill : Color.BLACK);
			g.setStroke(new BasicStroke((float) strokeWidth));
			g.draw(new Line2D.Double(x, y, x + width, y + height));
		}
		if (text != null && !text.isEmpty()) {
			g.setFont(new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, (int) Math.round(fontSize)));
			// text, and an axis line's title, in the fill colour
			g.setColor((TEXT.equals(shape) || LINE.equals(shape)) && fill != null ? fill : Color.BLACK);
			float tw = g.getFontMetrics().stringWidth(text);
			double cx = x + width / 2;
			double cy = LINE.equals(shape) ? y + height / 2 + fontSize + 4 : y + height / 2 + fontSize / 3;
			if (LINE.equals(shape) && width == 0) {
				// a vertical axis's title reads upwards, left of its line
				Graphics2D turned = (Graphics2D) g.create();
				turned.translate(x - 6, y + height / 2);
				turned.rotate(-Math.PI / 2);
				turned.drawString(text, -tw / 2, 0);
				turned.dispose();
			} else
				g.drawString(text, (float) (cx - tw / 2), (float) cy);
		}
		List<SceneNode> ordered = new ArrayList<SceneNode>(children);
		ordered.sort(java.util.Comparator.comparingInt(SceneNode::getZOrder));
		for (SceneNode child : ordered)
			if (!leftOut.contains(child.id))
				child.paint(g, leftOut);
		if (clip != null)
			g.dispose();
	}
}
