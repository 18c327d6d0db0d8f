// Stand-in for the chart engine's ContrastParameters: the settings of a control's high-contrast
// drawing (text and background colours, font size and magnification, borders, bold text).
package com.ibm.vis.engine.configuration;

import com.ibm.vis.engine.internal.ColorUtil;
import com.ibm.vis.scenetree.provisional.SceneNode;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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

	/**
	 * Returns a copy of the node and all below it drawn with these settings: backgrounds (the
	 * groups without data) in the background colour, texts and axes in the text colour at the
	 * magnified size, bold when asked; with borders, every mark is outlined in the text colour.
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
		copy.fontSize = Math.max(node.fontSize, defaultFontSize) * fontMagnification;
		for (SceneNode child : node.children)
			copy.add(apply(child));
		return copy;
	}
}
