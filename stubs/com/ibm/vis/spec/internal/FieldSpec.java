// Stand-in for the chart engine's spec class for a field of a data set: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class FieldSpec {
	public String id;
	public String label;
	public String unit;
	public String timeZone;

	/** Null for a numeric field. */
	public String[] categories;
}
