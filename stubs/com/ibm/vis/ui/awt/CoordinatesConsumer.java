// Stand-in for the chart engine's CoordinatesConsumer: told the data coordinates under the pointer.
package com.ibm.vis.ui.awt;

public interface CoordinatesConsumer {
	/** The coordinates of the chart and of the element under the pointer; null where there are none. */
	void setCoordinates(double[] coordinates, double[] elementCoordinates);
}
