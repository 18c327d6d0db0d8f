// Stand-in for the chart engine's RaveListener: told of the events (effect start and end, render)
// of a control.
package com.ibm.vis.interaction.events;

import com.ibm.vis.ui.VisController;

public interface RaveListener {
	void update(RaveEvent event, VisController controller);
}
