/*
 * Asks the user for a time zone and writes it onto every field whose unit is timestamp, in each
 * data spec, then sets the spec back on the board.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.TimezoneInputDialog;

import java.awt.event.ActionEvent;

/**
 * A swing action for supporting timezones. It changes the time zone of the
 * current spec's timestamp fields. No other places' timezones are affected.
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class TimezoneSwingAction extends VisBoardSwingAction {

  public TimezoneSwingAction(final VisBoard visBoard) {
    super(visBoard, "Set Timezone ...", "Change timezone of the spec", null);
  }

  public void actionPerformed(final ActionEvent e) {
    TimezoneInputDialog timeZoneDialog = new TimezoneInputDialog();
    // A null result skips the update entirely.
    String selectedTimezone = timeZoneDialog.getTimezone();

    if (selectedTimezone != null) {
      VisJSONSpec visSpec = visBoard.getVis().getCurrentSpec();
      // Visits every field of every data spec; an empty data or fields array simply means no
      // iterations.
      for (int d = 0; d < visSpec.data.length; d++) {
        for (int f = 0; f < visSpec.data[d].fields.length; f++) {
          // The unit check handles null and ignores case, so "Timestamp" and "TIMESTAMP" both
          // match and fields with no unit are skipped.
          if (visSpec.data[d].fields[f].unit != null &&
              visSpec.data[d].fields[f].unit.equalsIgnoreCase("timestamp")) {
            // Overwrites any time zone the field already had.
            visSpec.data[d].fields[f].timeZone = selectedTimezone;
          }
        }
      }
      visBoard.setSpec(visSpec, true);
    }
  }

}
