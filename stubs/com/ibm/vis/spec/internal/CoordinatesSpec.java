// Stand-in for the chart engine's spec class for the coordinates of a grammar: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class CoordinatesSpec {
	public DimensionSpec[] dimensions;

	/** The plain layout has no transposed coordinates: values run up the screen, slots across. */
	public boolean transposesAxes() {
		return false;
	}
}
