// Stand-in for the chart engine's VisController: the control that hands events to RaveListeners.
package com.ibm.vis.ui;

public interface VisController {
}
