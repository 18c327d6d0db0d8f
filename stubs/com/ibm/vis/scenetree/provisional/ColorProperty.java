// Stand-in for the chart engine's ColorProperty: a colour of a scene node's style.
package com.ibm.vis.scenetree.provisional;

import java.awt.Color;

public class ColorProperty {
	private final Color color;

	public ColorProperty(Color color) {
		this.color = color;
	}

	/** Red, green and blue in 0..255, alpha in 0..1. */
	public double[] getRGBA() {
		return new double[] { color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 255.0 };
	}
}
