// Stand-in for the chart engine's spec class for a whole chart spec: public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;

public class VisJSONSpec extends com.ibm.vis.spec.VisJSONSpec {
	public String version;
	public String description;
	public SizeSpec size;
	public StyleSpec style;
	public DataSpec[] data;
	public GrammarSpec[] grammar;

	/** Legend entries as in the JSON. */
	public Object[] legends;

	public JSONObject toJSON() {
		return SpecUtil.toJSONObject(this);
	}

	/** Returns a deep copy, made through the JSON form. */
	@SuppressWarnings("deprecation")
	public Object copy() {
		return SpecUtil.fromJSONObject(toJSON());
	}
}
