// Stand-in for the chart engine's spec class for a position of an element: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class PositionSpec {
	public FieldRefSpec field;
	public SpanSpec span;
}
