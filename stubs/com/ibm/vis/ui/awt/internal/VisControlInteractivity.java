// Stand-in for the chart engine's internal VisControlInteractivity: the one object that a
// VisControl hands out as its interactivity.
package com.ibm.vis.ui.awt.internal;

import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.ui.awt.VisControl;

public class VisControlInteractivity extends InteractivityImpl implements com.ibm.vis.ui.awt.VisControlInteractivity {

	public VisControlInteractivity(VisControl control) {
		super(control);
	}
}
