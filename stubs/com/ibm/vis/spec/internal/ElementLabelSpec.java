// Stand-in for the chart engine's spec class for a label of an element: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class ElementLabelSpec {
	public StyleSpec style;

	/** Strings and field references ({"$ref"} objects map to FieldValueRefSpec). */
	public Object[] content;
	public AestheticSpec color;
	public AestheticSpec size;
}
