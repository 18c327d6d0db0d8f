// Stand-in for the chart engine's colour: a java.awt.Color that counts how many were made.
package com.ibm.vis.engine.internal;

import java.awt.Color;

public class ColorNew extends Color {
	private static final long serialVersionUID = 1L;

	/** Number of colours made so far; VisBoard's status bar reads it by reflection. */
	public static int counter = 0;

	public ColorNew(int r, int g, int b, int a) {
		super(r, g, b, a);
		counter++;
	}

	/** Returns red, green and blue in 0..255 and alpha in 0..1. */
	public double[] getRGBA() {
		return new double[] { getRed(), getGreen(), getBlue(), getAlpha() / 255.0 };
	}
}
