/*
 * Replaces the data of the current chart with data the user types as JSON. actionPerformed copies
 * the current spec and asks for text. It turns that text into one or more data specs through
 * makeDataSpecs, hands them with the copy to DataAction.changeData, and then sets the copy back on
 * the board. Any exception along that path is caught and shown in an error dialog by onError.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.VizSpecErrorDialog;
import com.ibm.vis.ui.awt.tests.visextras.JSONInputDialog;

import java.awt.event.ActionEvent;
import java.io.IOException;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class SetNewDataSwingAction extends VisBoardSwingAction {
  public SetNewDataSwingAction(final VisBoard visBoard) {
    super(visBoard, "Set New Data", "Set New Data", null);
  }

  public void actionPerformed(final ActionEvent e) {
    // Only this copy is edited, so a parse or conversion failure never reaches the board's
    // displayed spec.
    VisJSONSpec visSpec = (VisJSONSpec)visBoard.getVis().getCurrentSpec().copy();
    JSONInputDialog dialog = new JSONInputDialog("New data");
    final String jsonData = dialog.getData();
    if (jsonData != null) {
      try {
        DataSpec[] dataSpecs = makeDataSpecs(jsonData);
        new DataAction().changeData(visSpec, dataSpecs);
        visBoard.setSpec(visSpec, true);
      }
      catch (Exception ex) {
        // Catches every Exception, including a class-cast failure when an array element or the
        // top-level value is not a JSON object.
        onError(ex);
      }
    }
  }

  /**
   * Falls back to toString when the message is null, so the dialog still names at least the
   * exception class.
   */
  private void onError(Throwable t) {
    String errorMsg = t.getMessage();
    if (errorMsg == null) {
      errorMsg = t.toString();
    }
    errorMsg = "Error running JSON: " + errorMsg;
    final VizSpecErrorDialog errorDialog = new VizSpecErrorDialog();
    errorDialog.errorHandler(errorMsg);
  }

  private DataSpec[] makeDataSpecs(String jsonData) throws NullPointerException, IOException {
    // check if it's a single object, or an array
    JSONArtifact artifact = JSON.parse(jsonData);
    // A top-level array yields one DataSpec per element, in order. For example, [{...},{...}]
    // gives two specs and [] gives an empty array, while a single object gives a one-element
    // array.
    if (BasicFactory.isArray(artifact)) {
      JSONArray jArray = (JSONArray)artifact;
      int arraySize = BasicFactory.size(jArray);
      DataSpec[] dataSpecs = new DataSpec[arraySize];
      for (int i = 0; i < arraySize; i++) {
        JSONObject jObj = (JSONObject)BasicFactory.getArrayItem(jArray, i);
        dataSpecs[i] = (DataSpec)SpecUtil.createSpecObject(jObj, "DataSpec");
      }
      return dataSpecs;
    }
    else {
      DataSpec dataSpec = (DataSpec)SpecUtil.createSpecObject((JSONObject)artifact, "DataSpec");
      return new DataSpec[] { dataSpec };
    }
  }
}
