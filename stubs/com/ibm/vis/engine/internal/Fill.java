// Stand-in for the chart engine's Fill: the fill of a scene item; counts how many were made.
package com.ibm.vis.engine.internal;

import java.awt.Color;

public class Fill {
	/** Number of fills made so far; VisBoard's status bar reads it by reflection. */
	private static int counter = 0;

	final Color color;

	Fill(Color color) {
		this.color = color;
		counter++;
	}
}
