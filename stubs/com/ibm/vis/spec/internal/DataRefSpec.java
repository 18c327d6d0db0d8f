// Stand-in for the chart engine's spec class for a reference to a data set by its id: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class DataRefSpec {
	public String $ref;
}
