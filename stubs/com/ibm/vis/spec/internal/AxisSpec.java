// Stand-in for the chart engine's spec class for an axis of a dimension: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class AxisSpec {
	/** Strings and field references ({"$ref"} objects map to FieldValueRefSpec). */
	public Object[] title;
}
