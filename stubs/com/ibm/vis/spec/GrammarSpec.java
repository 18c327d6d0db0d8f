// Stand-in for the chart engine's older public spec class for a grammar; the spec.internal class of the same name extends it and SpecUtil maps both.
package com.ibm.vis.spec;

public class GrammarSpec {
	public ElementsSpec[] elements;
}
