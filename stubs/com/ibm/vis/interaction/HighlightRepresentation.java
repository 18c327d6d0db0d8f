// Stand-in for the chart engine's HighlightRepresentation: the style that highlighted items of one
// key are drawn with ({"fill", "outline", "stroke": {"width"}, "overlay"}).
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

	/** An overlay is drawn over the item; otherwise the item is drawn again in the new style. */
	public void setOverlay(boolean overlay) {
		this.overlay = overlay;
	}

	/** Draws the node (without its children) in this style. */
	public void paint(Graphics2D g, SceneNode node) {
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
		copy.outline = color(style.get("outline"), overlay ? null : node.outline);
		copy.strokeWidth = node.strokeWidth;
		Object stroke = style.get("stroke");
		Object width = stroke instanceof JSONObject ? ((JSONObject) stroke).get("width") : null;
		if (width instanceof Number)
			copy.strokeWidth = ((Number) width).doubleValue();
		else if (width instanceof String)
			copy.strokeWidth = Double.parseDouble(((String) width).replace("px", "").trim());
		copy.paint(g);
	}

	/** A colour string, or an object that changes only the alpha ("a") of the item's colour. */
	private static Color color(Object value, Color base) {
		if (value instanceof String)
			return ColorUtil.createColorFromString((String) value);
		if (value instanceof JSONObject && base != null && ((JSONObject) value).get("a") instanceof Number) {
			double a = ((Number) ((JSONObject) value).get("a")).doubleValue();
			return new Color(base.getRed(), base.getGreen(), base.getBlue(), (int) Math.round(a * 255));
		}
		return base;
	}
}
