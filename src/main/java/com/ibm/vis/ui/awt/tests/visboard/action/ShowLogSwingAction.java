/*
 * Menu action whose only job is to ask the board to show its logging dialog. The label and the
 * tooltip about log details are all that this class adds to the shared base action it extends.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ShowLogSwingAction extends VisBoardSwingAction {
  public ShowLogSwingAction(final VisBoard visBoard) {
    super(visBoard, "Show Log", "Show Window containing log details for the program", null);
  }

  public void actionPerformed(final ActionEvent e) {
    visBoard.showLoggingDialog();
  }
}
