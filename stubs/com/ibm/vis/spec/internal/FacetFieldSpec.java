// Stand-in for the chart engine's spec class for a field of a facet: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class FacetFieldSpec {
	public FieldRefSpec field;
}
