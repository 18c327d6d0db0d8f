package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * An Action that instructs VisBoard to open a recent file.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class FileOpenRecentSwingAction extends VisBoardSwingAction {

	private final File file;
	
	/**
	 * Creates a new Action that opens the given file in the visBoard.
	 *
	 * @param label
	 *            the Action's label.
	 * @param file 
	 *            the recent file to open.
	 */
	public FileOpenRecentSwingAction(VisBoard visBoard, String label, String description, File file) {
		// The stored File is opened as given. No check is made here that it still exists, so any
		// failure is left to readCurrentFile.
		super(visBoard, label, description, "open.gif");
		this.file = file;
	}

	/**
	 * Opens the recent file.
	 * 
	 * @param evt
	 *            the button click event.
	 */
	public void actionPerformed(ActionEvent evt) {
		// The current file is set first because readCurrentFile takes no argument and reads
		// whatever was set.
		visBoard.setCurrentFile(file);
		visBoard.readCurrentFile();
	}
}
