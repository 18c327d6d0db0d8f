/*
 * Shows the third demographics chart the same way as the second panel, sizing the grammar to the
 * panel and rebuilding the scene tree from it.
 */
package com.ibm.vis.ui.awt.tests.demographics;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.ui.awt.VisControl;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class ThirdVisualizationPanel extends VisControl {

	public ThirdVisualizationPanel() {
		super(null, "third");
	}

	public void renderChart(Grammar newSpec) {
		// A failing spec is printed and swallowed, so setSceneTree is skipped and the panel keeps
		// its previous scene tree.
		try {
			newSpec.setSize(getSize());
			VisState visState = getVis().setSpecification(newSpec.getSpec());
			setSceneTree(getVis().makeSceneTree(null, visState).getSceneTree());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
