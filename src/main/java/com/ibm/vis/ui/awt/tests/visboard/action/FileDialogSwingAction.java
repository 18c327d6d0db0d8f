/*
 * Base class for board actions that show a file chooser. The constructor sets the chooser's
 * extension filter from the requested Types value. Before showing the chooser, subclasses call
 * setLocation to start in the remembered directory. After a file is chosen, they call
 * storeLocation to save that file's parent directory in the board preferences.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.internal.util.FileExtensionFilter;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.VisBoardPreferences;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * An Action that when performed opens a file dialog.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public abstract class FileDialogSwingAction extends VisBoardSwingAction 
{ 
    
	/** the file chooser used for selecting files */
	final JFileChooser fileChooser = new JFileChooser();

	/**
	 * Creates a new Action whose file chooser accepts the given file types.
	 * 
	 * @param label
	 *            the Action's label.
	 */
	FileDialogSwingAction(VisBoard visBoard, String label, String description, String iconName, Types include) {
		super(visBoard, label, description, iconName);
		// Each Types constant maps to one extension filter. Any other value, including null, falls
		// through to the exception.
		FileExtensionFilter fileFilter;
		if(include == Types.json) {
			fileFilter = new FileExtensionFilter("JSON Visualization Specifications", new String[] {"json"});
		} else if(include == Types.usual) {
		    fileFilter = new FileExtensionFilter("JSON or Enhanced PNG", new String[] {"json", "png"});
        } else if(include == Types.png) {
            fileFilter = new FileExtensionFilter("Enhanced PNG", new String[] {"png"});
		} else if(include == Types.allIncludingXML) {
			fileFilter = new FileExtensionFilter("JSON, VizML, or enhanced PNG", new String[] {"json", "xml", "png"});
		} else {
			throw new IllegalArgumentException("unknow type: "+include);
		}
		fileChooser.setFileFilter(fileFilter);
	}

	/**
	 * Starts the chooser in the directory saved in the board preferences.
	 */
	void setLocation() {
		fileChooser.setCurrentDirectory(new File(VisBoardPreferences.getFileChooserLocation()));
	}

	/**
	 * Requires a selected file, because the parent of the chosen file is what gets saved.
	 */
	void storeLocation() {
		VisBoardPreferences.setFileChooserLocation(fileChooser.getSelectedFile().getParent());
	}
	
	/**
	 * Selects which extensions the chooser offers: json only, png only, json and png (usual), or
	 * json, xml and png.
	 */
	public static enum Types {
		json,
		png,
		allIncludingXML,
		usual
	};
}
