// Stand-in for the chart engine's Gradient: a gradient fill of a scene item; counts how many were made.
package com.ibm.vis.engine.internal;

import java.awt.Color;

public class Gradient {
	/** Number of gradients made so far; VisBoard's status bar reads it by reflection. */
	private static int counter = 0;

	final float[] offsets;
	final Color[] colors;

	Gradient(float[] offsets, Color[] colors) {
		this.offsets = offsets;
		this.colors = colors;
		counter++;
	}
}
