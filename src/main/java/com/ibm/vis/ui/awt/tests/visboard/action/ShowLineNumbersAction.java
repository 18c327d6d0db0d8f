/*
 * A check-box menu item that acts as its own listener. On each click, Swing flips the check mark
 * and the item asks the board to toggle line numbers.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
@SuppressWarnings("serial")
public class ShowLineNumbersAction extends JCheckBoxMenuItem implements ActionListener {
  private VisBoard visBoard;

  public ShowLineNumbersAction(VisBoard board) {
    super("Show Line Numbers");
    this.visBoard = board;
    // Starts unchecked. The item keeps no flag of its own, so what each click does is decided
    // entirely by the board's showHideLineNumbers call.
    this.setSelected(false);
    this.addActionListener(this);

  }

  @Override
  public void actionPerformed(ActionEvent e) {
    visBoard.showHideLineNumbers();
  }

}
