/*
 * Opens a new layer-names dialog for the board on every invocation, so each open starts from a
 * fresh dialog instance rather than reusing an earlier window.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ShowLayerDialog extends VisBoardSwingAction {
  public ShowLayerDialog(final VisBoard visBoard) {
    super(visBoard, "Show Layer Dialog...", "Show layer dialog", null);
  }

  public void actionPerformed(final ActionEvent e) {
    GetLayerNamesDialog layerdialog = new GetLayerNamesDialog(visBoard);
    // pack sizes the window to its components' preferred sizes before it becomes visible.
    layerdialog.pack();
    layerdialog.setVisible(true);
  }
}
