// Stand-in for the chart engine's older struct Point: an x and a y as public fields.
package com.ibm.vis.engine.internal.struct;

public class Point {
	public final double x;
	public final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
