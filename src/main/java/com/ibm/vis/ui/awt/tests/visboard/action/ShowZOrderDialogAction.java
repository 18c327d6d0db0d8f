/*
 * Menu action that asks the board to show its z-order dialog. The class only provides the label
 * and tooltip and keeps no state between invocations.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ShowZOrderDialogAction extends VisBoardSwingAction {
  public ShowZOrderDialogAction(final VisBoard visBoard) {
    super(visBoard, "Z-Order Dialog", "Show z-order dialog", null);
  }

  public void actionPerformed(final ActionEvent e) {
    visBoard.showZOrderDialog();
  }
}
