/*
 * Base class for actions that alternate between two states, 1 and 2. The state and the two icons
 * are kept in the action's property map, the state under "currentState". Each invocation swaps the
 * state and shows the matching icon, and isOne reports the current state. A subclass that
 * overrides actionPerformed must call this version, or the state stops flipping.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

import javax.swing.Action;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public abstract class ToggleSwingAction extends VisBoardSwingAction {
  public ToggleSwingAction(final VisBoard visBoard, final String name, final String toolTipText, final String smallIconOne, final String smallIconTwo) {
    super(visBoard, name, toolTipText, smallIconOne);
    putValue("iconOne", getImage(smallIconOne));
    putValue("iconTwo", getImage(smallIconTwo));
    // Starts in state 1, which matches the first icon, the one also passed to the base
    // constructor.
    putValue("currentState", 1);
  }

  public void actionPerformed(final ActionEvent e) {
    if (((Number)this.getValue("currentState")).intValue() == 1) {
      putValue("currentState", 2);
      putValue(Action.SMALL_ICON, getValue("iconTwo"));
    }
    else {
      putValue("currentState", 1);
      putValue(Action.SMALL_ICON, getValue("iconOne"));
    }
  }

  protected boolean isOne() {
    return ((Number)getValue("currentState")).intValue() == 1;
  }
}
