/*
 * Menu action that asks the board to open the dialog showing mouse events and chart coordinates.
 * The class holds no state of its own and only sets the label and tooltip.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ShowMouseMonitorAction extends VisBoardSwingAction {

  public ShowMouseMonitorAction(final VisBoard visBoard) {
    super(visBoard, "Mouse and coordinates monitor", "Show mouse events and chart coordinates", null);
  }

  public void actionPerformed(final ActionEvent e) {
    visBoard.showMouseMonitorDialog();
  }

}
