// Stand-in for a node of the chart engine's scene tree: one mark, label, axis or group with its
// bounds, style, text and the data rows it shows.
package com.ibm.vis.scenetree.provisional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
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
	public int zOrder;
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

	public Rectangle2D getBounds() {
		return new Rectangle2D.Double(Math.min(x, x + width), Math.min(y, y + height), Math.abs(width), Math.abs(height));
	}

	/** Draws this node, then its children. */
	public void paint(Graphics2D g) {
		if (RECT.equals(shape) || ELLIPSE.equals(shape) || (GROUP.equals(shape) && fill != null)) {
			java.awt.Shape s = ELLIPSE.equals(shape) ? new Ellipse2D.Double(x, y, width, height) : getBounds();
			if (fill != null) {
				g.setColor(fill);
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
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) Math.round(fontSize)));
			g.setColor(TEXT.equals(shape) && fill != null ? fill : Color.BLACK);
			float tw = g.getFontMetrics().stringWidth(text);
			double cx = x + width / 2;
			double cy = LINE.equals(shape) ? y + height / 2 + fontSize + 4 : y + height / 2 + fontSize / 3;
			g.drawString(text, (float) (cx - tw / 2), (float) cy);
		}
		for (SceneNode child : children)
			child.paint(g);
	}
}
