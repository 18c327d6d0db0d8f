package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class FileOpenSwingAction extends FileDialogSwingAction {

	/**
	 * Creates a new instance for the given VisBoard instance.
	 * @param visBoard the VisBoard that opens the chosen file
	 * @param includeXML whether XML files are offered as well
	 */
	public FileOpenSwingAction(VisBoard visBoard, boolean includeXML) {
		super(visBoard, "Open...", "Open File", "open.gif", includeXML ? Types.allIncludingXML : Types.usual);
	}

	/**
	 * Opens a file dialog in the visBoard.
	 * 
	 * @param evt
	 *            the button click event.
	 */
	public void actionPerformed(ActionEvent evt) {
		// The remembered location is restored before the dialog opens. It is saved again only
		// after a file is approved.
		setLocation();
		int returnVal = fileChooser.showOpenDialog(visBoard);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				storeLocation();
				visBoard.setCurrentFile(fileChooser.getSelectedFile());
				visBoard.readCurrentFile();
			} catch (Exception e) {
				visBoard.onError(e);
			}
		}
	}
}
