// Stand-in for the chart engine's spec class for a data set: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;

public class DataSpec extends com.ibm.vis.spec.DataSpec {
	public String id;
	public FieldSpec[] fields;

	/** One array per row in field order; a categorical cell holds the index into the field's categories, a missing cell is NaN. */
	public double[][] rows;

	/** Returns a deep copy, made through the JSON form. */
	@SuppressWarnings("deprecation")
	public Object copy() {
		return SpecUtil.createSpecObject(SpecUtil.toJSONObject(this), "DataSpec");
	}
}
