/*
 * Shows the second demographics chart: renderChart writes the panel's current size into the
 * grammar's bounds, loads the resulting spec into the engine and installs the new scene tree.
 */
package com.ibm.vis.ui.awt.tests.demographics;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.ui.awt.VisControl;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class SecondVisualizationPanel extends VisControl {

	public SecondVisualizationPanel() {
		super(null, "second");
	}

	public void renderChart(Grammar newSpec) {
		// Bounds go in before getSpec, which in debug mode dumps the spec to a file.
		newSpec.setSize(getSize());
		VisState visState = getVis().setSpecification(newSpec.getSpec());
		setSceneTree(getVis().makeSceneTree(null, visState).getSceneTree());
	}
}
