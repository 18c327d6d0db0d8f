/*
 * Menu action that ends the application, bound to Ctrl+X and shown with an exit icon.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Exits VisBoard.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class FileExitSwingAction extends VisBoardSwingAction {

	/**
	 * Creates a new Action in the given visBoard.
	 */
	public FileExitSwingAction(VisBoard visBoard) {
		super(visBoard, "Exit","Exit VisBoard", "exit.gif");
		// Registers Ctrl+X as the keyboard accelerator, so the shortcut shows in the menu and
		// triggers this action.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.ActionEvent.CTRL_MASK));
	}

	/**
	 * Exits VisBoard.
	 * 
	 * @param evt
	 *            the button click event.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Terminates the JVM with status 0 straight away, with no save prompt or other cleanup
		// here.
		System.exit(0);
	}
}
