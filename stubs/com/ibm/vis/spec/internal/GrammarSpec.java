// Stand-in for the chart engine's spec class for a grammar (one chart of the spec): public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class GrammarSpec extends com.ibm.vis.spec.GrammarSpec {
	public CoordinatesSpec coordinates;
	public ElementsSpec[] elements;
	public StyleSpec style;
	public FacetSpec facet;
}
