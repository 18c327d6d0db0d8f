// Stand-in for the chart engine's spec class for the facet of a grammar: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class FacetSpec {
	public FacetFieldSpec[] fields;
}
