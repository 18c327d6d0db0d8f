// Stand-in for the chart engine's HighlightRepresentation: the style that highlighted items of one
// key are drawn with ({"fill", "outline", "stroke": {"width", "style"}, "overlay", "highlight"}).
package com.ibm.vis.interaction;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.ColorUtil;
import com.ibm.vis.scenetree.provisional.SceneNode;

import java.awt.Color;
import java.awt.Graphics2D;

public class HighlightRepresentation {
	private final JSONObject style;
	private boolean overlay = true;

	public HighlightRepresentation(JSONObject style) {
		this.style = style == null ? new JSONObject() : style;
		if (this.style.get("overlay") instanceof Boolean)
			overlay = (Boolean) this.style.get("overlay");
	}

	/** The older form: the style as a spec object, read through its JSON form. */
	public HighlightRepresentation(com.ibm.vis.spec.StyleSpec style) {
		this(com.ibm.vis.engine.internal.nativeImpl.SpecUtil.toJSONObject(style));
	}

	/** An overlay is drawn over the item; otherwise the item is drawn in the new style in its place. */
	public void setOverlay(boolean overlay) {
		this.overlay = overlay;
	}

	public boolean isOverlay() {
		return overlay;
	}

	/** Draws the node (without its children) in this style. */
	public void paint(Graphics2D g, SceneNode node) {
		paint(g, node, false);
	}

	/** Draws the node (without its children) in this style; a highlighted node (one set singly, as
	 *  a hover item is) in the style's "highlight" style when it has one. Colours are strings or
	 *  {"r", "g", "b", "a"} objects (an "a" alone changes the alpha of the item's colour); an outline
	 *  of two colours runs from the first at the top left to the second at the bottom right; a
	 *  stroke may have a "style" ("Dot", "ShortDash", "Dash", "LongDash"). */
	public void paint(Graphics2D g, SceneNode node, boolean highlighted) {
		JSONObject style = highlighted && this.style.get("highlight") instanceof JSONObject ? (JSONObject) this.style.get("highlight")
				: this.style;
		SceneNode copy = new SceneNode(node.id, node.type, node.subType);
		copy.shape = node.shape;
		copy.clip = node.clip;
		copy.x = node.x;
		copy.y = node.y;
		copy.width = node.width;
		copy.height = node.height;
		copy.text = overlay ? null : node.text;
		copy.fontSize = node.fontSize;
		copy.fill = color(style.get("fill"), overlay ? null : node.fill);
		if (!SceneNode.LINE.equals(node.shape))
			copy.paint(g);
		java.awt.Paint outline = outline(style.get("outline"), overlay ? null : node.outline, node);
		if (outline == null && SceneNode.LINE.equals(node.shape))
			outline = copy.fill;
		if (outline == null)
			return;
		double width = node.strokeWidth;
		Object stroke = style.get("stroke");
		Object w = stroke instanceof JSONObject ? ((JSONObject) stroke).get("width") : null;
		if (w instanceof Number)
			width = ((Number) w).doubleValue();
		else if (w instanceof String)
			width = Double.parseDouble(((String) w).replace("px", "").trim());
		if (width <= 0)
			return;
		Object dash = stroke instanceof JSONObject ? ((JSONObject) stroke).get("style") : null;
		float unit = (float) Math.max(1, width);
		float[] dashes = "Dot".equals(dash) ? new float[] { unit, 2 * unit } : "ShortDash".equals(dash) ? new float[] { 3 * unit, 2 * unit }
				: "Dash".equals(dash) ? new float[] { 6 * unit, 3 * unit } : "LongDash".equals(dash) ? new float[] { 10 * unit, 3 * unit } : null;
		Graphics2D g2 = (Graphics2D) g.create();
		if (node.clip != null)
			g2.clip(node.clip);
		g2.setPaint(outline);
		g2.setStroke(new java.awt.BasicStroke((float) width, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10, dashes, 0));
		g2.draw(SceneNode.LINE.equals(node.shape) ? new java.awt.geom.Line2D.Double(node.x, node.y, node.x + node.width, node.y + node.height)
				: SceneNode.ELLIPSE.equals(node.shape) ? new java.awt.geom.Ellipse2D.Double(node.x, node.y, node.width, node.height)
						: node.getBounds());
		g2.dispose();
	}

	/** A colour, or two colours as a gradient across the node. */
	private static java.awt.Paint outline(Object value, Color base, SceneNode node) {
		if (!(value instanceof com.ibm.json.java.JSONArray) || ((com.ibm.json.java.JSONArray) value).size() < 2)
			return color(value, base);
		com.ibm.json.java.JSONArray colors = (com.ibm.json.java.JSONArray) value;
		Color from = color(colors.get(0), base), to = color(colors.get(colors.size() - 1), base);
		if (from == null || to == null)
			return from != null ? from : to;
		return new java.awt.GradientPaint((float) node.x, (float) node.y, from, (float) (node.x + node.width), (float) (node.y + node.height), to);
	}

	/** A colour string, an {r, g, b, a} object (channels 0 to 255, a from 0 to 1), or an object with
	 *  only "a" that changes the alpha of the item's colour. */
	private static Color color(Object value, Color base) {
		if (value instanceof String)
			return ColorUtil.createColorFromString((String) value);
		if (!(value instanceof JSONObject))
			return base;
		JSONObject o = (JSONObject) value;
		double a = o.get("a") instanceof Number ? ((Number) o.get("a")).doubleValue() : 1;
		int alpha = (int) Math.round(Math.max(0, Math.min(1, a)) * 255);
		if (o.get("r") instanceof Number || o.get("g") instanceof Number || o.get("b") instanceof Number)
			return new Color(channel(o.get("r")), channel(o.get("g")), channel(o.get("b")), alpha);
		if (base != null && o.get("a") instanceof Number)
			return new Color(base.getRed(), base.getGreen(), base.getBlue(), alpha);
		return base;
	}

	private static int channel(Object v) {
		return v instanceof Number ? (int) Math.max(0, Math.min(255, Math.round(((Number) v).doubleValue()))) : 0;
	}
}
