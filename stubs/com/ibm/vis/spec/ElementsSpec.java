// Stand-in for the chart engine's older public spec class for an element; the spec.internal class of the same name extends it and SpecUtil maps both.
package com.ibm.vis.spec;

public class ElementsSpec {
	public AestheticSpec[] color;
}
