/*
 * Exports the current chart as a PNG file. The inherited chooser is positioned with setLocation,
 * and a .png suffix is added when missing. After the board confirms any overwrite, it writes the
 * image to the chosen file. Unlike Save As for JSON, the board's current file is left unchanged.
 * Exceptions go to the board's error handler.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class ImageSaveSwingAction extends FileDialogSwingAction {

	public ImageSaveSwingAction(VisBoard visBoard) {
		super(visBoard, "Save as PNG...", "Save Current Chart As .PNG", "saveas.gif", FileDialogSwingAction.Types.png);
	}
  
	@Override
	public void actionPerformed(ActionEvent e) {
		setLocation();
		
		int returnVal = fileChooser.showSaveDialog(visBoard);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
			    storeLocation();
			    File saveAsFile = fileChooser.getSelectedFile();
			    // Case sensitive: "chart.PNG" becomes "chart.PNG.png".
			    if (!saveAsFile.getName().endsWith(".png")) {
			    	saveAsFile = new File(saveAsFile.getAbsolutePath()+".png");
			    }
			    if (visBoard.confirmFileOverwrite(saveAsFile)) {
			    	visBoard.writeCurrentImage(saveAsFile);
			    }
			} catch (Exception ex) {
				visBoard.onError(ex);
			}
		}
		
	}
	
}
