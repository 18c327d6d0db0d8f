// Stand-in for the chart engine's spec class for a style: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

/** Numbers left unset are NaN and are left out of the JSON. */
public class StyleSpec {
	public String fill;
	public String outline;
	public StrokeSpec stroke;
	public FontSpec font;
	public String symbol;
	public double width = Double.NaN;
	public double height = Double.NaN;
	public double padding = Double.NaN;
	public String location;
	public String valign;
	public String endArrow;
}
