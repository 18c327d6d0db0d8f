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

	/** When mirroring, flips every node of a laid-out scene left to right across the scene's
	 *  width; texts keep their reading direction. */
	public void applyTo(SceneTree tree) {
		if (!mirror || tree == null)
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
