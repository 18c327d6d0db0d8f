/*
 * Toggle action whose behaviour comes entirely from ToggleSwingAction. It fixes the two icons and
 * takes its name and description from the caller.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class SelectionMethodSwingAction extends ToggleSwingAction {

	
	public SelectionMethodSwingAction(VisBoard visBoard, String name, String description) {
		super(visBoard, name, description, "toggle.gif", "add.gif");
	}
	
	/**
	 * Adds no work of its own, so a click behaves exactly like the base toggle.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	  super.actionPerformed(e);
	}
}
