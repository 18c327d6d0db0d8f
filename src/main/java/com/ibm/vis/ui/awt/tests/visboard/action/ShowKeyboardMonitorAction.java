/*
 * Menu action that asks the board to open its keyboard monitor dialog. The board does all the
 * work; this class only supplies the label and tooltip to the base action and holds no state.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ShowKeyboardMonitorAction extends VisBoardSwingAction {

  public ShowKeyboardMonitorAction(final VisBoard visBoard) {
    super(visBoard, "Keyboard monitor", "Show keyboard events", null);
  }

  public void actionPerformed(final ActionEvent e) {
    visBoard.showKeyboardMonitorDialog();
  }

}
