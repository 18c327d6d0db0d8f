// Stand-in for the chart engine's spec class for a reference to a data field by its id: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class FieldRefSpec {
	public String $ref;
}
