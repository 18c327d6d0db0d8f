// Stand-in for the chart engine's older public spec class for a style: public fields that SpecUtil maps to the style JSON.
package com.ibm.vis.spec;

public class StyleSpec {
	public String outline;
	public StrokeSpec stroke;
}
