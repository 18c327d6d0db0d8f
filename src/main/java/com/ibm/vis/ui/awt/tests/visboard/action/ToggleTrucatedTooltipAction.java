/*
 * A check-box menu item, checked at start, that toggles automatic tooltips for truncated text on
 * the vis control. After each toggle it reloads the current JSON spec so that the change shows at
 * once.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
@SuppressWarnings("serial")
public class ToggleTrucatedTooltipAction extends JCheckBoxMenuItem implements ActionListener {

  /**
   * Starts true and is not read from the control, so the first click always sends false.
   */
  private boolean tooltipsForTruncatedText = true;
  private VisBoard visBoard;

  public ToggleTrucatedTooltipAction(VisBoard visBoard) {
    super("Auto Tooltips for truncated text");
    this.visBoard = visBoard;
    setSelected(tooltipsForTruncatedText);
    addActionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Flips the local flag rather than reading isSelected, so the flag and the check mark must
    // stay in step.
    tooltipsForTruncatedText = !tooltipsForTruncatedText;
    visBoard.getVisControl().setTooltipsForTruncatedText(tooltipsForTruncatedText);
    // Set the spec to get an immediate effect
    visBoard.getVisControl().setSpecification(visBoard.getVis().getCurrentJSON());
  }

}
