package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.EmbeddedVizJSON;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Action to export the current chart as an png file.
 * 
 */
@Copyright(value = "\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class FileExportSwingAction extends FileDialogSwingAction {

	private static final long serialVersionUID = -2706495553257855008L;

	/**
	 * Configures the shared file chooser for the png type only.
	 */
	public FileExportSwingAction(VisBoard visboard, String name, String description) {
		super(visboard, name, description, null, Types.png);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		setLocation();

		// Cancelling the dialog does nothing.
		if (fileChooser.showSaveDialog(visBoard) == JFileChooser.APPROVE_OPTION) {
			try {
				File finalFile = fileChooser.getSelectedFile();				
				// The extension check is case-sensitive, so "chart.PNG" is saved as
				// "chart.PNG.png".
				if (!finalFile.getName().endsWith(".png"))
					finalFile = new File(finalFile.getAbsolutePath() + ".png");
				
				// The PNG holds the board image together with the current chart JSON.
				EmbeddedVizJSON.writeAsPNG(finalFile, visBoard.getImage(), visBoard.getVis().getCurrentJSON());
			} catch (Exception e2) {
				// Errors go to the board's error handler instead of being thrown from the action.
				visBoard.onError(e2);
			}
		}
	}

}
