/*
 * Shows a pan and zoom test dialog for the board. The dialog is created on the first click and the
 * same instance is reopened on later clicks.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.PanZoomDialog;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class PanZoomDialogAction extends VisBoardSwingAction{
  
  /**
   * Null until first use; once built, it is kept for the life of the action.
   */
  private PanZoomDialog dialog = null;
  
  public PanZoomDialogAction(VisBoard visBoard){
      super(visBoard, "Show Pan/Zoom Dialog", "Show dialog for testing PanZoom", null);
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    if (dialog == null)
      dialog = new PanZoomDialog(visBoard);
    // Called on every click so that a previously hidden dialog shows again.
    dialog.setVisible(true);
  }
}
