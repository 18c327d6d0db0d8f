/*
 * Builds one settings dialog for the board on the first call. Every later call shows that same
 * instance again instead of creating a new one.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.GraphInteractivitySettingsDialog;

import java.awt.event.ActionEvent;

/**
 * Action that opens the dialog to allow the user to set graph interactivity options.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2012,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class GraphInteractivityAction extends VisBoardSwingAction {
  private static final long serialVersionUID = -541001062508599399L;
  /**
   * Stays null until the first actionPerformed and is never replaced after that.
   */
  private GraphInteractivitySettingsDialog dialog = null;
  
  public GraphInteractivityAction(VisBoard visBoard) {
    super(visBoard, "Set Graph Interactivity Options...", "Set graph interactivity (expand/collapse) options", null);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (dialog == null)
      dialog = new GraphInteractivitySettingsDialog(visBoard);
    // Called on every click so that a dialog hidden earlier becomes visible again.
    dialog.setVisible(true);
  }
}
