// Stand-in for the chart engine's older public spec class for a stroke style (the width as a length string such as "2px").
package com.ibm.vis.spec;

public class StrokeSpec {
	public String width;
}
