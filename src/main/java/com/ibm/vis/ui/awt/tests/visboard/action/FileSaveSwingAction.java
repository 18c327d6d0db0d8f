/*
 * Save command that writes the board's current file at once with no file chooser, unlike Save As,
 * which first picks and sets the file.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class FileSaveSwingAction extends VisBoardSwingAction {

	public FileSaveSwingAction(VisBoard visBoard) {
		super(visBoard, "Save", "Save Current File", "save.gif");
	}
  
	@Override
	public void actionPerformed(ActionEvent e) {
		// The board decides which file is written and what happens when none has been chosen yet.
		visBoard.writeCurrentFile();
	}
	
}
