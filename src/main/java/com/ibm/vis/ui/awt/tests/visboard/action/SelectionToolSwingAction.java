/*
 * Toggle action with rectangle and polygon icons. A click runs the base ToggleSwingAction
 * behaviour and then fetches the board's interactivity object as a VisControlInteractivity.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.internal.VisControlInteractivity;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

/**
 * Rectangular selection tool is enabled when button is down.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class SelectionToolSwingAction extends ToggleSwingAction {

	
	public SelectionToolSwingAction(VisBoard visBoard, String name, String description) {
		// The rectangle and polygon images are passed as the toggle's two icons.
		super(visBoard, name, description, "rectangle.png", "polygon.png");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	  // The base toggle runs first, so its state change is complete before the interactivity
	  // lookup.
	  super.actionPerformed(e);
	  VisControlInteractivity interactivity = (VisControlInteractivity) visBoard.getVisControl().getInteractivity();
	}
}
