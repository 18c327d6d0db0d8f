// Stand-in for the chart engine's spec class for a grammar (one chart of the spec): public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class GrammarSpec extends com.ibm.vis.spec.GrammarSpec {
	public CoordinatesSpec coordinates;
	public ElementsSpec[] elements;
	public StyleSpec style;
	public FacetSpec facet;

	/** The size of the grammar's map area, which map charts give; null, as the plain spec format
	 *  has no map charts. */
	public com.ibm.vis.geom.Dim graphSize;
}
