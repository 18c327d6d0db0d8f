/*
 * Builds a hidden, non-modal, resizable window around a LoggingPanel that subscribes to the given
 * logger during construction, so messages are collected before the window is first shown. Closing
 * only hides it, so the collected log stays for later display.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.monitor.internal.LoggerImpl;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.LoggingPanel;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class LoggingDialog extends JDialog{

	public LoggingDialog(VisBoard visBoard,LoggerImpl logger){
		// The window holding visBoard must be a Frame or absent; any other window type makes the
		// cast throw ClassCastException.
		super((Frame) SwingUtilities.getWindowAncestor(visBoard),
				"Logging");
		
		LoggingPanel loggingPanel = new LoggingPanel();
		logger.addListener(loggingPanel.getListener());
		
		setModal(false);
		setResizable(true);
		setContentPane(loggingPanel);
		setSize(getWidth(), 300);
		setLocationRelativeTo(visBoard);
		// pack is the last sizing call, so the final size is the panel's preferred size.
		pack();
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setVisible(false); 
	}
}
