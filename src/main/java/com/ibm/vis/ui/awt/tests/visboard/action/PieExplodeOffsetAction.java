/*
 * Asks for a pie explode offset through a new dialog on each click and passes the entered text to
 * the board's setPieExplodeOffset.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.PieExplodeOffsetDialog;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class PieExplodeOffsetAction extends VisBoardSwingAction {

	public PieExplodeOffsetAction(VisBoard visBoard) {
		super(visBoard, "Set Pie Explode Offset...", "Set size for interactive pie explode offset", null);
	}
  
	@Override
	public void actionPerformed(ActionEvent e) {
	  // A fresh dialog is built on each click, so no earlier input carries over; getOffsetSize is
	  // read straight after construction.
	  PieExplodeOffsetDialog dialog = new PieExplodeOffsetDialog();
	  String offsetSize = dialog.getOffsetSize();
	  // No parsing or checking happens here; the string goes to the board exactly as the dialog
	  // returned it.
	  visBoard.setPieExplodeOffset(offsetSize);
	}
}
