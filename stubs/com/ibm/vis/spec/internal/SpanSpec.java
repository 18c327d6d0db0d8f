// Stand-in for the chart engine's spec class for a span (range) of a scale: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

/** Numbers left unset are NaN and are left out of the JSON. */
public class SpanSpec {
	public double min = Double.NaN;
	public double max = Double.NaN;

	/** A fit name such as "nice" or "exact", or a boolean as in the JSON. */
	public Object fit;
}
