// Stand-in for the chart engine's spec class for a font style: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

/** Numbers left unset are NaN and are left out of the JSON. */
public class FontSpec {
	public double size = Double.NaN;
}
