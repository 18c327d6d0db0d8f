// Stand-in for the chart engine's RaveMainType: the main types of the scene items in an image map.
package com.ibm.vis.ui.awt;

public enum RaveMainType {
	ELEMENT, AXIS, LEGEND, TITLE
}
