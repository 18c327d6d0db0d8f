/*
 * Sets a fixed numeric range on one chart dimension. A dialog collects the dimension index, min,
 * max and whether the fit is nice or exact. addNumericScale then puts a one-span scale on that
 * dimension in every grammar of a copied spec, and the copy is applied with setSpec.
 * ResetScaleSwingAction clears such scales by setting them to null.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.spec.internal.DimensionSpec;
import com.ibm.vis.spec.internal.GrammarSpec;
import com.ibm.vis.spec.internal.ScaleSpec;
import com.ibm.vis.spec.internal.SpanSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.ScaleInputDialog;

import java.awt.event.ActionEvent;

//Menu item for scaling.
@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class ScaleSwingAction extends VisBoardSwingAction {

  public ScaleSwingAction(VisBoard visBoard) {
    super(visBoard, "Set Scale ...", "Scale the chart dimensions", null);
  }
    
  @Override
  public void actionPerformed(ActionEvent e) {
    ScaleInputDialog input = new ScaleInputDialog();
    int dimension = input.getDimension();
    // A negative index stops the action before the spec is copied, so the chart stays as it was.
    if (dimension < 0)
      return;
    VisJSONSpec spec = (VisJSONSpec)visBoard.getVis().getCurrentSpec().copy();
    GrammarSpec[] grammar = spec.grammar;
    for (int i = 0; i < grammar.length; ++i) {
      // The dialog values are read again for each grammar, so every grammar gets the same range.
      double min = input.getMin();
      double max = input.getMax();
      String fit = input.isNiceRange() ? "nice" : "exact";
      addNumericScale(grammar[i], dimension, min, max, fit);
    }
    visBoard.setSpec(spec, true);
  }
  
  /**
   * Replaces any existing scale on the chosen dimension with a new one holding a single span; the
   * index must be valid for coordinates.dimensions or the array access throws. Example: dimension
   * 1, min 0, max 100 and fit "nice" give dimensions[1].scale.spans = [{min 0, max 100, fit
   * "nice"}].
   */
  public void addNumericScale(GrammarSpec grammar, int dimension, double min, double max, String fit) {
    DimensionSpec dimensionSpec = grammar.coordinates.dimensions[dimension];
    SpanSpec span = new SpanSpec();
    ScaleSpec scale = new ScaleSpec();
    scale.spans = new SpanSpec[] { span };
    dimensionSpec.scale = scale;
    span.min = min;
    span.max = max;
    span.fit = fit;
  }

}
