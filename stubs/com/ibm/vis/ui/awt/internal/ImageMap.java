// Stand-in for the chart engine's ImageMap: which scene items an image map holds, their types by
// name (matched case-insensitively) and the outlines of their hit areas.
package com.ibm.vis.ui.awt.internal;

import com.ibm.vis.geom.Point;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.RaveMainType;
import com.ibm.vis.ui.awt.RaveSubType;

import java.util.ArrayList;
import java.util.List;

public class ImageMap {
	private static final int ELLIPSE_POINTS = 16;

	/** Returns the main type of that name, whatever its case, or null. */
	public static RaveMainType getMainType(String name) {
		for (RaveMainType t : RaveMainType.values())
			if (t.name().equalsIgnoreCase(name == null ? null : name.trim()))
				return t;
		return null;
	}

	/** Returns the sub type of that name, whatever its case, or null. */
	public static RaveSubType getSubType(String name) {
		for (RaveSubType t : RaveSubType.values())
			if (t.name().equalsIgnoreCase(name == null ? null : name.trim()))
				return t;
		return null;
	}

	/** The nodes of the scene that have a main type and pass both filters, in drawing order. A
	 *  null filter keeps every type; names match whatever their case. */
	public static List<SceneNode> getNodes(SceneTree tree, String[] mainTypes, String[] subTypes) {
		List<SceneNode> nodes = new ArrayList<SceneNode>();
		for (SceneNode node : tree.getNodes())
			if (getMainType(node.type) != null && matches(node.type, mainTypes) && matches(node.subType, subTypes))
				nodes.add(node);
		return nodes;
	}

	private static boolean matches(String name, String[] filter) {
		if (filter == null)
			return true;
		for (String f : filter)
			if (f != null && f.trim().equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** The outline of a node's hit area scaled by the zoom: the box of a mark or text, a polygon
	 *  round an ellipse, and for a line the band within which it is hit. */
	public static Point[] getOutline(SceneNode node, double zoom) {
		List<Point> points = new ArrayList<Point>();
		if (SceneNode.LINE.equals(node.shape)) {
			double length = Math.hypot(node.width, node.height);
			double half = Math.max(3, node.strokeWidth);
			double nx = length == 0 ? 0 : -node.height / length * half, ny = length == 0 ? half : node.width / length * half;
			points.add(new Point((node.x + nx) * zoom, (node.y + ny) * zoom));
			points.add(new Point((node.x + node.width + nx) * zoom, (node.y + node.height + ny) * zoom));
			points.add(new Point((node.x + node.width - nx) * zoom, (node.y + node.height - ny) * zoom));
			points.add(new Point((node.x - nx) * zoom, (node.y - ny) * zoom));
		} else if (SceneNode.ELLIPSE.equals(node.shape)) {
			for (int i = 0; i < ELLIPSE_POINTS; i++) {
				double a = 2 * Math.PI * i / ELLIPSE_POINTS;
				points.add(new Point((node.x + node.width / 2 * (1 + Math.cos(a))) * zoom, (node.y + node.height / 2 * (1 + Math.sin(a))) * zoom));
			}
		} else {
			java.awt.geom.Rectangle2D b = node.getBounds();
			points.add(new Point(b.getMinX() * zoom, b.getMinY() * zoom));
			points.add(new Point(b.getMaxX() * zoom, b.getMinY() * zoom));
			points.add(new Point(b.getMaxX() * zoom, b.getMaxY() * zoom));
			points.add(new Point(b.getMinX() * zoom, b.getMaxY() * zoom));
		}
		return points.toArray(new Point[0]);
	}
}
