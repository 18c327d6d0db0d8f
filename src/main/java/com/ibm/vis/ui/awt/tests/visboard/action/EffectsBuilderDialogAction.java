/*
 * Menu action that opens the effects builder dialog for the board, creating it once and reusing
 * the same instance on later invocations.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.EffectsBuilderDialog;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class EffectsBuilderDialogAction extends VisBoardSwingAction {
	
	private static final long serialVersionUID = -541001062508599399L;
	
	/**
	 * Null until the first invocation, then kept for reuse.
	 */
	private EffectsBuilderDialog effectChooserDialog;

	public EffectsBuilderDialogAction(VisBoard visBoard) {
		super(visBoard, "Effects Builder...", "Build VisBoard change effects", null);
	}

	public void actionPerformed(ActionEvent evt) {
		// Lazy creation means the dialog is built only when the action is first used.
		if (effectChooserDialog == null) {
			effectChooserDialog = new EffectsBuilderDialog(visBoard);
		}
		effectChooserDialog.open();
	}
}
