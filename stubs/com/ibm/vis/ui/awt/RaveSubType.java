// Stand-in for the chart engine's RaveSubType: the sub types of the scene items in an image map,
// and the dimension (x or y axis) an item belongs to.
package com.ibm.vis.ui.awt;

public enum RaveSubType {
	CONTENT, GRIDLINE, LABEL, LINE, MAIN, MARK, MINORMARK, NONE, SWATCH, TITLE, XAXIS, YAXIS
}
