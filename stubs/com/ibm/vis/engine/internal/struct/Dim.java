// Stand-in for the chart engine's older struct Dim: a width and a height as public fields.
package com.ibm.vis.engine.internal.struct;

public class Dim {
	public final double width;
	public final double height;

	public Dim(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
