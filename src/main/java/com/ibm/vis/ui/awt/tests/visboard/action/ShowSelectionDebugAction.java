/*
 * Menu action that asks the board to open its dialog for debug printing of mouse selection; it
 * holds no state of its own.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

public class ShowSelectionDebugAction extends VisBoardSwingAction {

  public ShowSelectionDebugAction(final VisBoard visBoard) {
    super(visBoard, "Debug Printing...", "Show dialog for mouse-selection debug printing", null);
  }

  public void actionPerformed(final ActionEvent e) {
    visBoard.showMouseSelectionDebugDialog();
  }
}
