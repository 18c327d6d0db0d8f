// Stand-in for the chart engine's older struct Rect: a box as public fields.
package com.ibm.vis.engine.internal.struct;

public class Rect {
	public final double x;
	public final double y;
	public final double width;
	public final double height;

	public Rect(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
