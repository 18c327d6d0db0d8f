/*
 * Shows a message box with the role, name and description that the vis control's accessible
 * context reports, one per line.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ShowAccessibilityInfoAction extends VisBoardSwingAction {
  private static final long serialVersionUID = -2159112835134947298L;
  /**
   * Read from the board once, in the constructor; each invocation queries this same instance.
   */
  private VisControl visComponent;

  public ShowAccessibilityInfoAction(VisBoard visBoard) {
    super(visBoard, "Show Accessibility Info...", "Show accessibility information", null);
    visComponent = visBoard.getVisControl();
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    StringBuilder info = new StringBuilder();
    info.append("Accessible Role: ");
    info.append(visComponent.getAccessibleContext().getAccessibleRole());
    info.append('\n');
    info.append("Accessible Name: ");
    info.append(visComponent.getAccessibleContext().getAccessibleName());
    info.append('\n');
    info.append("Accessible Description: ");
    info.append(visComponent.getAccessibleContext().getAccessibleDescription());
    info.append('\n');

    // A null parent leaves placement of the box to Swing's default frame. A null name or
    // description appears in the text as the word null.
    JOptionPane.showMessageDialog(null, info.toString());

  }

}
