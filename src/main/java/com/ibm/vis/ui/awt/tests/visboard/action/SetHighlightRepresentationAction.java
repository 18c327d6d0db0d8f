/*
 * Lets the user type a JSON style spec in a dialog, builds a highlight representation from it and
 * installs it on the control's interactivity at index 0. The dialog's overlay checkbox is used
 * only when the JSON itself has no "overlay" entry, so an explicit value in the spec takes
 * precedence.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.JSONInputDialog;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class SetHighlightRepresentationAction extends VisBoardSwingAction {
  public SetHighlightRepresentationAction(final VisBoard visBoard) {
    super(visBoard, "Set Highlight Style...", "Set New Highlight Representation", null);
  }

  public void actionPerformed(final ActionEvent e) {
    final JSONInputDialog dialog = new JSONInputDialog("Style Spec for highlight");
    // A null response skips the whole update, and the current highlight is left as it was.
    JSONObject jo = dialog.getResponseObject();
    boolean useOverlay = dialog.isOverlay();
    if (jo != null) {
      HighlightRepresentation representation = new HighlightRepresentation(jo);
      Object overlayParam = BasicFactory.getItem(jo, "overlay");
      // The checkbox applies only when the spec has no overlay key. For example, with
      // {"overlay":false} in the spec and the box ticked, setOverlay is never called.
      if (overlayParam == null) {
        representation.setOverlay(useOverlay);
      }
      // The new representation is installed at index 0 of the interactivity's highlight
      // representations.
      visBoard.getVisControl().getInteractivity().setHighlightRepresentation(0, representation);
    }
  }
}
