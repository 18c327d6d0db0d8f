/*
 * A check-box menu item that turns the vis control's generation of accessibility information on
 * and off. It starts from the control's current setting and flips a local copy of that setting on
 * each click.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
@SuppressWarnings("serial")
public class ToggleGenerateAccessibility extends JCheckBoxMenuItem implements ActionListener {

  VisBoard visBoard;
  /**
   * Mirror of the control's setting, read once in the constructor. Each click negates this flag
   * and writes it back, instead of reading the check-box state.
   */
  boolean generateAccessibility;

  public ToggleGenerateAccessibility(VisBoard visBoard) {
    super("Generate Accessibility Information");
    this.visBoard = visBoard;
    this.generateAccessibility = visBoard.getVisControl().getGenerateAccessibility();
    setSelected(generateAccessibility);
    addActionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    generateAccessibility = !generateAccessibility;
    visBoard.getVisControl().setGenerateAccessibility(generateAccessibility);
  }

}
