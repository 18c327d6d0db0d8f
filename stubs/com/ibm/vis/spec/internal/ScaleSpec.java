// Stand-in for the chart engine's spec class for the scale of a dimension: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class ScaleSpec {
	public SpanSpec[] spans;
}
