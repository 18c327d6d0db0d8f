// Stand-in for the chart engine's spec class for an aesthetic (color, size, ...) of an element: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class AestheticSpec extends com.ibm.vis.spec.AestheticSpec {
	public FieldValueRefSpec field;

	/** Palette entries as in the JSON (colour strings or objects). */
	public Object[] palette;
}
