/*
 * A check-box menu item, checked at start, that switches specification validation on and off on
 * the board's vis object.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ToggleValidationAction extends JCheckBoxMenuItem implements ActionListener {

  private static final long serialVersionUID = 1L;

  /**
   * Starts true without asking the vis object, so the first click always sends false and later
   * clicks alternate.
   */
  private boolean validate = true;
  private VisBoard visBoard;

  public ToggleValidationAction(VisBoard visBoard) {
    super("Specification Validation");
    this.visBoard = visBoard;
    setSelected(validate);
    addActionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    validate = !validate;
    // Only the validation setting changes here; the current spec is not reapplied, unlike in the
    // truncated-tooltip toggle.
    visBoard.getVis().setSpecificationValidation(validate);

  }

}
