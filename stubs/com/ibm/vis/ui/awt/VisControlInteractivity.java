// Stand-in for the chart engine's VisControlInteractivity: the interactivity of a VisControl.
package com.ibm.vis.ui.awt;

import com.ibm.vis.interaction.Interactivity;

public interface VisControlInteractivity extends Interactivity {
}
