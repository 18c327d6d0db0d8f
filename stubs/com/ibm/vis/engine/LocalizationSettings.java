// Stand-in for the chart engine's LocalizationSettings: the default locale, text direction and
// digit shaping of a control; mirror lays the chart out right to left.
package com.ibm.vis.engine;

import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;

public class LocalizationSettings {
	private String locale;
	private boolean mirror;
	private String baseTextDirection;
	private String nationalDigitShapingCode;
	private String contextualShapingDefaultContext;
	private String[] contextualShapingDigitCodes;

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public boolean isMirror() {
		return mirror;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	public String getBaseTextDirection() {
		return baseTextDirection;
	}

	public void setBaseTextDirection(String baseTextDirection) {
		this.baseTextDirection = baseTextDirection;
	}

	public String getNationalDigitShapingCode() {
		return nationalDigitShapingCode;
	}

	public void setNationalDigitShapingCode(String code) {
		this.nationalDigitShapingCode = code;
	}

	public String getContextualShapingDefaultContext() {
		return contextualShapingDefaultContext;
	}

	public void setContextualShapingDefaultContext(String context) {
		this.contextualShapingDefaultContext = context;
	}

	public String[] getContextualShapingDigitCodes() {
		return contextualShapingDigitCodes;
	}

	public void setContextualShapingDigitCodes(String[] codes) {
		this.contextualShapingDigitCodes = codes;
	}

	private static String shape(java.awt.font.NumericShaper shaper, String text) {
		if (shaper == null || text == null)
			return text;
		char[] chars = text.toCharArray();
		shaper.shape(chars, 0, chars.length);
		return new String(chars);
	}

	/** Shapes the digits of the texts and tooltips of a laid-out scene (java.awt.font.NumericShaper):
	 *  by the contextual shaping digits when any are set (with the default context, else European),
	 *  else by the national shaping; when mirroring, flips every node left to right across the
	 *  scene's width; texts keep their reading direction. */
	public void applyTo(SceneTree tree) {
		if (tree == null)
			return;
		java.awt.font.NumericShaper shaper = null;
		if (contextualShapingDigitCodes != null && contextualShapingDigitCodes.length > 0) {
			java.util.Set<java.awt.font.NumericShaper.Range> ranges = java.util.EnumSet.noneOf(java.awt.font.NumericShaper.Range.class);
			for (String code : contextualShapingDigitCodes)
				ranges.add(java.awt.font.NumericShaper.Range.valueOf(code));
			shaper = java.awt.font.NumericShaper.getContextualShaper(ranges, java.awt.font.NumericShaper.Range.valueOf(
					contextualShapingDefaultContext != null ? contextualShapingDefaultContext : "EUROPEAN"));
		} else if (nationalDigitShapingCode != null)
			shaper = java.awt.font.NumericShaper.getShaper(java.awt.font.NumericShaper.Range.valueOf(nationalDigitShapingCode));
		for (SceneNode node : tree.getNodes()) {
			node.text = shape(shaper, node.text);
			node.tooltip = shape(shaper, node.tooltip);
		}
		if (!mirror)
			return;
		double width = tree.getSize().getWidth();
		for (SceneNode node : tree.getNodes()) {
			if (SceneNode.LINE.equals(node.shape)) {
				node.x = width - node.x;
				node.width = -node.width;
			} else {
				node.x = width - node.x - node.width;
			}
		}
	}
}
