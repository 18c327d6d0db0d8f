/*
 * Menu action that exports the board's current chart to a PNG file chosen by the user. The
 * inherited file chooser is positioned and shown as a save dialog. On approval the file name is
 * forced to end in .png, and EmbeddedVizJSON writes the image and the current JSON together.
 * Cancelling does nothing, and any failure goes to the board's error handler.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.EmbeddedVizJSON;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Action to export the current chart as an png file.
 */
@SuppressWarnings("nls")
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Examplesoft 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\r\n\r\n")
public class FileExportSwingAction extends FileDialogSwingAction {

	private static final long serialVersionUID = -2706495553257855008L;

	public FileExportSwingAction(VisBoard visBoard, String name, String tooltip) {
		super(visBoard, name, tooltip, null, Types.png);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		setLocation();
		if(fileChooser.showSaveDialog(visBoard) == JFileChooser.APPROVE_OPTION)
		{
			try {
				File f = fileChooser.getSelectedFile();
				String fileName = f.getName();
				// The check is case-sensitive: chart.PNG becomes chart.PNG.png, and a name with no
				// extension such as chart becomes chart.png in the same folder.
				if(!fileName.endsWith(".png")) {
					String filePath = f.getAbsolutePath();
					f = new File(filePath + ".png");
				}
				// Both the image and the JSON are taken at export time, so they describe what the
				// board shows at that moment.
				EmbeddedVizJSON.writeAsPNG(f, visBoard.getImage(), visBoard.getVis().getCurrentJSON() );			
			} catch(Exception ex) {
				// Exceptions from writing, including I/O errors, are reported through the board
				// instead of escaping the event handler.
				visBoard.onError(ex);
			}
		}
	}

}
