/*
 * Action that undoes zooming by clearing the scale of every coordinate dimension in every grammar
 * of a copy of the current spec, then hands that copy to the board. Editing a copy leaves the spec
 * held by the vis untouched until setSpec applies the new one.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.spec.internal.DimensionSpec;
import com.ibm.vis.spec.internal.GrammarSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright (
				"\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Corp. Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class UnzoomSwingAction extends VisBoardSwingAction {
	public UnzoomSwingAction(VisBoard visBoard, String name, String description) {
		super(visBoard, name, description, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The copy is made so the spec the vis holds is not changed in place. The cast requires
		// the copy to be a VisJSONSpec, or it throws ClassCastException.
		VisJSONSpec spec = (VisJSONSpec) visBoard.getVis().getCurrentSpec().copy();
		GrammarSpec[] grammar = spec.grammar;

		for (int i = 0; i < grammar.length; i++) {
			removeScalesFromDimensions(grammar[i]);
		}

		visBoard.setSpec(spec, true);
	}

	// Requires spec.coordinates and its dimensions array to be non-null. A grammar without
	// coordinates would throw NullPointerException here.
	private static void removeScalesFromDimensions(GrammarSpec spec) {
		for (DimensionSpec dimensionSpec : spec.coordinates.dimensions) {
			if (dimensionSpec.scale != null)
				dimensionSpec.scale = null;
		}
	}
}
