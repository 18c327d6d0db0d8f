// Stand-in for the chart engine's spec class for a tooltip of an element: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class TooltipSpec {
	/** Strings and field references ({"$ref"} objects map to FieldValueRefSpec). */
	public Object[] content;
}
