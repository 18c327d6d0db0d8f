// Stand-in for the chart engine's InteractivityListener: told when the selection of a chart changes or is cleared.
package com.ibm.vis.ui.awt.internal;

public interface InteractivityListener {
	void selectionChanged();

	void clearSelection();
}
