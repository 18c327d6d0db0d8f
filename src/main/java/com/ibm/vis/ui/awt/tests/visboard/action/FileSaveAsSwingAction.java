/*
 * Handles a Save As command by showing the inherited file chooser for JSON and adding a .json
 * suffix to the chosen name when it is missing. After the board confirms any overwrite, that file
 * becomes the board's current file and is written. setLocation is called before the dialog opens
 * and storeLocation only after it is approved. Any exception is passed to the board's error
 * handler.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class FileSaveAsSwingAction extends FileDialogSwingAction {

	public FileSaveAsSwingAction(VisBoard visBoard) {
		super(visBoard, "Save As...", "Save Current File As...", "saveas.gif", FileDialogSwingAction.Types.json);
	}
  
	@Override
	public void actionPerformed(ActionEvent e) {
		setLocation();
		
		int returnVal = fileChooser.showSaveDialog(visBoard);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
			    storeLocation();
			    File saveAsFile = fileChooser.getSelectedFile();
			    // The test is case sensitive and looks at the name only, so "chart.JSON" becomes
			    // "chart.JSON.json".
			    if (!saveAsFile.getName().endsWith(".json")) {
			    	saveAsFile = new File(saveAsFile.getAbsolutePath()+".json");
			    }
			    // The current file is switched only after the overwrite check, so a declined
			    // overwrite keeps the current file.
			    if (visBoard.confirmFileOverwrite(saveAsFile)) {
			    	visBoard.setCurrentFile(saveAsFile);
			    	visBoard.writeCurrentFile();
			    }
			} catch (Exception ex) {
				visBoard.onError(ex);
			}
		}
		
	}
	
}
