// Stand-in for the chart engine's Affine: a 2D affine transform, x' = m00 x + m01 y + m02 and
// y' = m10 x + m11 y + m12.
package com.ibm.vis.engine.internal;

public class Affine {
	public double m00, m01, m02, m10, m11, m12;

	public Affine(double m00, double m01, double m02, double m10, double m11, double m12) {
		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;
		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;
	}

	public static Affine identity() {
		return new Affine(1, 0, 0, 0, 1, 0);
	}
}
