// Stand-in for the chart engine's older public spec class for a data set (rows as numbers); the spec.internal class of the same name extends it and SpecUtil maps both.
package com.ibm.vis.spec;

public class DataSpec {
	public String id;

	/** One array per row in field order; a categorical cell holds the index into the field's categories. */
	public Number[][] rows;
}
