/*
 * Opens a find dialog over the JSON text pane and binds Ctrl+F as the action's accelerator. The
 * dialog is built on the first call and the same instance is shown again on every later call.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;
import com.ibm.vis.ui.awt.tests.visextras.FindDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class FindDialogAction extends VisBoardSwingAction {
	private static final long serialVersionUID = -3924749044634572341L;
	private final JSONTextPane jsonPane;
	/**
	 * Null until the first actionPerformed builds it; it is never replaced after that.
	 */
	private FindDialog findDialog;

	public FindDialogAction(VisBoard visBoard, JSONTextPane jsonPane) {
		super(visBoard, "Find", "Find in VizJSON", null);
		
		this.jsonPane = jsonPane;
		
		// Add a type-able keyboard shortcut
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the first call builds the dialog; later calls reuse it.
		if (findDialog == null)
		  synchronized (this) {
		    findDialog = new FindDialog(jsonPane);
		  }
		
		findDialog.setVisible(true);
	}

}
