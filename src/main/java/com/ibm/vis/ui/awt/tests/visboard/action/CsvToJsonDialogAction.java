/*
 * Menu action that, each time it fires, creates a CSV-to-JSON conversion dialog for the board.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.CsvToJsonDialog;

import java.awt.event.ActionEvent;

/** 
 * Launches the Csv To Json conversion dialog. 
 */
@Copyright( "\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n" )
public class CsvToJsonDialogAction extends VisBoardSwingAction
{
	private static final long serialVersionUID = -8852117009166126393L;

	public CsvToJsonDialogAction( VisBoard visBoard )
	{
		super( visBoard, "CSV to JSON", "Convert CSV files to JSON data", null );
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		// A new dialog is made on every invocation, and this class keeps no reference to it.
		new CsvToJsonDialog( visBoard );
	}
}
