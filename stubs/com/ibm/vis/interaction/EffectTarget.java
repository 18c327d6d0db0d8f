// Stand-in for the chart engine's EffectTarget: which scene items an effect applies to, as the
// allowed indexes per target type, named (-1 allows any index of the type).
package com.ibm.vis.interaction;

import java.util.Map;
import java.util.TreeMap;

public class EffectTarget {
	private final Map<String, int[]> targets = new TreeMap<String, int[]>();

	public void setTarget(String type, int index) {
		targets.put(type, new int[] { index });
	}

	public void setTargets(String type, int[] indexes) {
		targets.put(type, indexes.clone());
	}
}
