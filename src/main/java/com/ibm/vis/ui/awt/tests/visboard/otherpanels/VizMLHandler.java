/*
 * Defines what a VizML converter supplies to the editor: makeDocument provides the styled document
 * behind the VizML text pane, and handle reads VizML from a stream and returns the equivalent JSON
 * specification, or throws.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.io.InputStream;

import javax.swing.text.StyledDocument;

@Copyright("\r\n\r\nLicensed Materials - Property of Northwind\r\n\r\nNorthwind Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Northwind Ltd. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\r\n\r\n")
public interface VizMLHandler {
    public StyledDocument makeDocument();
    public JSONObject handle(InputStream in) throws Exception;
}
