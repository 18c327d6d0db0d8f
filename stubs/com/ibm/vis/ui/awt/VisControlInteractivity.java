// Stand-in for the chart engine's VisControlInteractivity: the interactivity of a VisControl.
package com.ibm.vis.ui.awt;

import com.ibm.vis.interaction.Interactivity;

public interface VisControlInteractivity extends Interactivity {

	/** What moving the pointer over the chart does. */
	enum Move {
		/** Shows the tooltip of the item under the pointer. */
		TOOLTIP,
		/** Tells the consumer the data coordinates under the pointer. */
		COORDINATES
	}

	/** Sets what moving the pointer does; the consumer is told the coordinates (COORDINATES only). */
	void setMoveAction(Move move, CoordinatesConsumer consumer);

	/** The expanding and collapsing of the chart's tree or dag. */
	com.ibm.vis.interaction.GraphInteractivity getGraphInteractivity();

	/** One descriptor per data table of the current spec. */
	com.ibm.vis.engine.data.DataDescriptor[] getDataDescriptors();

	/** The smallest range, in the zoom unit, that a controller view may zoom the main view to. */
	void setZoomLimit(double range);

	/** The unit of the zoom limit, e.g. "day". */
	void setZoomUnit(String unit);

	/** From then on a click on an item selects it (highlight key 0) and a click on empty space
	 *  clears the selection; the listener is told of either. */
	void addInteractivityListener(com.ibm.vis.ui.awt.internal.InteractivityListener listener);
}
