/*
 * Menu action on the visualization board that measures nothing itself and only opens the board's
 * logging dialog.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@SuppressWarnings("nls")
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Examplesoft 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\r\n\r\n")
public class MeasurePerformanceSwingAction extends VisBoardSwingAction {

	public MeasurePerformanceSwingAction(VisBoard visBoard, String name, String tooltip) {
		super(visBoard, name, tooltip, null);
	}

	/**
	 * The event's details are ignored, so every trigger, from any source, opens the same dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		// the board's timings of each step are shown in its log
		visBoard.showLoggingDialog();
	}

}
