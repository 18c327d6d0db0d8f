/*
 * Removes explicit spans and scales from the chart. It copies the current spec and clears every
 * position span of each element and every scale of each coordinate dimension, in all grammars. The
 * copy is then installed with setSpec, and the live spec is not touched until that call.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.spec.internal.DimensionSpec;
import com.ibm.vis.spec.internal.ElementsSpec;
import com.ibm.vis.spec.internal.GrammarSpec;
import com.ibm.vis.spec.internal.PositionSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class ResetScaleSwingAction extends VisBoardSwingAction {

	public ResetScaleSwingAction(VisBoard visBoard) {
          super(visBoard, "Reset Scales", "Reset Scales", null);
	}
  
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// The cast is needed to reach the grammar array on the copied spec.
		VisJSONSpec spec = (VisJSONSpec) visBoard.getVis().getCurrentSpec().copy();
		GrammarSpec[] grammar = spec.grammar;
		for (int i = 0; i < grammar.length; ++i)
		  removeScalesFromDimensions(grammar[i]);
		visBoard.setSpec(spec, true);
	}
	
	/**
	 * Mutates the given grammar in place and dereferences elements, each element's position array
	 * and coordinates.dimensions without null checks, so each must be present.
	 */
	private static void removeScalesFromDimensions(GrammarSpec grammar) {
	  ElementsSpec[] elements = grammar.elements;
	  for (int i = 0; i < elements.length; ++i) {
	    PositionSpec[] position = elements[i].position;
	    for (int j = 0; j < position.length; ++j) {
	      position[j].span = null;
	    }
	  }

	  DimensionSpec[] dimensions = grammar.coordinates.dimensions;
      for (DimensionSpec dimension: dimensions) {
        // Dimensions with no scale are left alone, so every dimension ends with a null scale
        // either way.
        if (dimension.scale != null) {
          dimension.scale = null;
        }
      }
    
	}

}
