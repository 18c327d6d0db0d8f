// Stand-in for the chart engine's older struct Poly: a polygon as arrays of x and y.
package com.ibm.vis.engine.internal.struct;

public class Poly {
	public final double[] x;
	public final double[] y;
	public final boolean filled;

	/** How the outline runs between the points; null for straight lines. */
	public final Object pathMaker;

	public Poly(double[] x, double[] y, boolean filled, Object pathMaker) {
		this.x = x;
		this.y = y;
		this.filled = filled;
		this.pathMaker = pathMaker;
	}

	public int length() {
		return x.length;
	}
}
