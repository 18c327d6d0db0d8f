/*
 * Swing action that opens a coordinates dialog for the board and keeps no state of its own. The
 * dialog takes over pointer-move handling when it is constructed and gives it back to tooltips
 * when it closes.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.CoordinatesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@Copyright (
		"\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Corp. Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ShowCoordinatesAction extends AbstractAction {

	private static final long serialVersionUID = -7358996135280409729L;
	private final VisBoard visBoard;

	public ShowCoordinatesAction(VisBoard visBoard) {
		super("Show Coordinates");
		this.visBoard = visBoard;
	}
	public void actionPerformed(ActionEvent e) {
		// The instance is not kept, because the dialog shows itself and registers itself inside
		// its constructor. Each invocation therefore opens another dialog.
		new CoordinatesDialog(this.visBoard);
	}

}
