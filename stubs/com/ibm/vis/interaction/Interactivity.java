// Stand-in for the chart engine's Interactivity: hit tests and highlighting of a chart.
package com.ibm.vis.interaction;

public interface Interactivity {
	/** The items under the point, topmost first; never null. */
	SceneItem[] getItemsAtPoint(double x, double y);

	HighlightState makeHighlightState();

	void setHighlightRepresentation(int key, HighlightRepresentation representation);
}
