// Stand-in for the chart engine's spec class for a dimension of the coordinates: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class DimensionSpec {
	public AxisSpec[] axis;
	public ScaleSpec scale;
}
