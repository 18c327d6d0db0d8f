/*
 * Shows the board's settings dialog. The dialog is fetched once from the board when the action is
 * built and is reused on every invocation.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.action.settings.Settings;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class SettingsSwingAction extends VisBoardSwingAction {
  private final Settings settings;

  public SettingsSwingAction(final VisBoard visBoard) {
    super(visBoard, "Settings", "Change application settings", "settings.gif");
    settings = visBoard.getSettingsDialog();
  }

  public void actionPerformed(final ActionEvent e) {
    // Centres the dialog over the board each time before showing it, so it follows the board's
    // current position.
    settings.setLocationRelativeTo(visBoard);
    settings.setVisible(true);
  }
}
