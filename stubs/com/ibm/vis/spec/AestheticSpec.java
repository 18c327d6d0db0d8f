// Stand-in for the chart engine's older public spec class for an aesthetic; the spec.internal class of the same name extends it and SpecUtil maps both.
package com.ibm.vis.spec;

public class AestheticSpec {
	/** Palette entries as in the JSON (colour strings or objects). */
	public Object[] palette;
}
