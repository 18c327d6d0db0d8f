// Stand-in for the chart engine's ContrastParameters: the settings of a control's high-contrast
// drawing (text and background colours, font size and magnification, borders, bold text, colours
// named in labels or tooltips, a chart that grows with its texts).
package com.ibm.vis.engine.configuration;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.ColorUtil;
import com.ibm.vis.scenetree.provisional.SceneNode;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ContrastParameters {
	private boolean mayExpandChart;
	private boolean useTextForColor;
	private boolean useTooltipsForColor;
	private boolean alwaysHaveBorders;
	private boolean boldText;
	private double defaultFontSize = 11;
	private double fontMagnification = 1;
	private String textColor = "black";
	private String backgroundColor = "white";

	public boolean isMayExpandChart() {
		return mayExpandChart;
	}

	public void setMayExpandChart(boolean mayExpandChart) {
		this.mayExpandChart = mayExpandChart;
	}

	public boolean isUseTextForColor() {
		return useTextForColor;
	}

	public void setUseTextForColor(boolean useTextForColor) {
		this.useTextForColor = useTextForColor;
	}

	public boolean isUseTooltipsForColor() {
		return useTooltipsForColor;
	}

	public void setUseTooltipsForColor(boolean useTooltipsForColor) {
		this.useTooltipsForColor = useTooltipsForColor;
	}

	public boolean isAlwaysHaveBorders() {
		return alwaysHaveBorders;
	}

	public void setAlwaysHaveBorders(boolean alwaysHaveBorders) {
		this.alwaysHaveBorders = alwaysHaveBorders;
	}

	public boolean isBoldText() {
		return boldText;
	}

	public void setBoldText(boolean boldText) {
		this.boldText = boldText;
	}

	/** Texts smaller than this are drawn at this size (before the magnification). */
	public double getDefaultFontSize() {
		return defaultFontSize;
	}

	public void setDefaultFontSize(double defaultFontSize) {
		this.defaultFontSize = defaultFontSize;
	}

	public void setFontMagnification(double fontMagnification) {
		this.fontMagnification = fontMagnification;
	}

	/** Colour strings (names, "#rrggbb", "rgb(..)"). */
	public void setTextAndBackgroundColors(String textColor, String backgroundColor) {
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/** How much the chart grows: when it may expand, with the font magnification (never shrinking). */
	public double getChartGrowth() {
		return mayExpandChart ? Math.max(1, fontMagnification) : 1;
	}

	/**
	 * Returns a copy of the node and all below it drawn with these settings: backgrounds (the
	 * groups without data) in the background colour, texts and axes in the text colour at the
	 * magnified size (in a chart that grows, by what it does not grow), bold when asked; with
	 * borders, every mark is outlined in the text colour. With text (tooltips) for colour, the
	 * label (tooltip) of a coloured mark names its colour.
	 */
	public SceneNode apply(SceneNode node) {
		Color text = ColorUtil.createColorFromString(textColor), background = ColorUtil.createColorFromString(backgroundColor);
		SceneNode copy = new SceneNode(node.id, node.type, node.subType);
		for (Field f : SceneNode.class.getFields())
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
				try {
					f.set(copy, f.get(node));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
		if (SceneNode.GROUP.equals(node.shape) && node.fill != null && node.dataIndex < 0)
			copy.fill = background;
		if ("axis".equals(node.type))
			copy.outline = copy.fill = text;
		if (SceneNode.TEXT.equals(node.shape))
			copy.fill = text;
		if (alwaysHaveBorders && "element".equals(node.type) && !SceneNode.TEXT.equals(node.shape)) {
			copy.outline = text;
			copy.strokeWidth = Math.max(1, node.strokeWidth);
		}
		copy.bold = boldText;
		copy.fontSize = Math.max(node.fontSize, defaultFontSize) * fontMagnification / getChartGrowth();
		if (useTooltipsForColor && "main".equals(node.subType) && node.fill != null)
			copy.tooltip = (node.tooltip == null ? "" : node.tooltip + "\n") + ColorUtil.nameOf(node.fill);
		Map<String, SceneNode> marks = new HashMap<String, SceneNode>();
		for (SceneNode child : node.children)
			marks.put(child.id, copy.add(apply(child)));
		if (useTextForColor)
			for (SceneNode label : copy.children) {
				SceneNode mark = "label".equals(label.subType) && label.id.contains(".label")
						? marks.get(label.id.substring(0, label.id.lastIndexOf(".label"))) : null;
				if (mark != null && mark.fill != null && label.text != null)
					label.text += " (" + ColorUtil.nameOf(mark.fill) + ")";
			}
		return copy;
	}

	/** A copy of the spec with these settings written in: the background as its fill, the text
	 *  colour on every axis line and title and element label, the labels' font at the magnified
	 *  size and bold when asked; with borders, every element outlined in the text colour. */
	@SuppressWarnings("unchecked")
	public JSONObject apply(JSONObject spec) {
		JSONObject copy = (JSONObject) com.ibm.vis.engine.internal.nativeImpl.BasicFactory.deepClone(spec);
		style(copy, "style").put("fill", backgroundColor);
		for (Object grammar : list(copy.get("grammar"))) {
			Object coordinates = ((JSONObject) grammar).get("coordinates");
			for (Object dimension : list(coordinates instanceof JSONObject ? ((JSONObject) coordinates).get("dimensions") : null)) {
				Object axis = ((JSONObject) dimension).get("axis");
				for (Object a : axis instanceof JSONObject ? java.util.List.of(axis) : list(axis)) {
					style((JSONObject) a, "lineStyle").put("fill", textColor);
					style((JSONObject) a, "titleStyle").put("fill", textColor);
				}
			}
			for (Object element : list(((JSONObject) grammar).get("elements"))) {
				if (alwaysHaveBorders)
					style((JSONObject) element, "style").put("outline", textColor);
				for (Object label : list(((JSONObject) element).get("label"))) {
					JSONObject style = style((JSONObject) label, "style"), font = style(style, "font");
					style.put("fill", textColor);
					Object size = font.get("size");
					font.put("size", Math.max(size instanceof Number ? ((Number) size).doubleValue() : 11, defaultFontSize) * fontMagnification);
					if (boldText)
						font.put("weight", "bold");
				}
			}
		}
		return copy;
	}

	/** The object under the key, put there when there is none. */
	@SuppressWarnings("unchecked")
	private static JSONObject style(JSONObject o, String key) {
		if (!(o.get(key) instanceof JSONObject))
			o.put(key, new JSONObject());
		return (JSONObject) o.get(key);
	}

	private static JSONArray list(Object o) {
		return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
	}
}
