// Stand-in for the chart engine's spec class for the size of the chart: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

/** Numbers left unset are NaN and are left out of the JSON. */
public class SizeSpec {
	public double width = Double.NaN;
	public double height = Double.NaN;
}
