// Stand-in for the chart engine's older public spec class for a whole chart spec; the spec.internal class of the same name extends it and SpecUtil maps both.
package com.ibm.vis.spec;

public class VisJSONSpec {
	public DataSpec[] data;
	public GrammarSpec[] grammar;
}
