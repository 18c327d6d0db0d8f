/*
 * Menu action that opens the default localization settings dialog for the board, building the
 * dialog on first use and reopening that same instance afterwards.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.DefaultLocalizationSettingsDialog;

import java.awt.event.ActionEvent;

/**
 * Sets default localization settings.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class DefaultLocalizationSettingsAction extends VisBoardSwingAction {
	
	private static final long serialVersionUID = 7362542214394927192L;
	
	/**
	 * Created lazily and kept, so later invocations show the same dialog with whatever state it
	 * retains.
	 */
	private DefaultLocalizationSettingsDialog settingsDialog;
	
	/**
	 * Constructor.
	 */
	public DefaultLocalizationSettingsAction(VisBoard visBoard) {
		super(visBoard, "Set Default Localization Settings...", "Default Localization Settings", null);
	}

	/**
	 * Launch the default localization settings dialog.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Null only before the first invocation.
		if (settingsDialog == null) {
			settingsDialog = new DefaultLocalizationSettingsDialog(visBoard);
		}
		settingsDialog.open();
	}
}
