/*
 * Replaces the chart with a tree view built from the current spec's JSON, then disables the
 * board's actions menu.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.VisStructure;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ShowStructureSwingAction extends VisBoardSwingAction {
  public ShowStructureSwingAction(final VisBoard visBoard) {
    super(visBoard, "Show Structure", "Replaces current chart with a tree showing the spec", null);
  }

  public void actionPerformed(final ActionEvent e) {
    VisJSONSpec jSpec = VisStructure.create(visBoard.getVis().getCurrentJSON());
    // The tree spec is set with false as the second argument, whereas the data and timezone
    // actions pass true.
    visBoard.setSpec(jSpec, false);
    // Runs after setSpec, so the menu is disabled only once the tree is in place.
    visBoard.disableMenuItem(visBoard.getActionsMenu());
  }
}
