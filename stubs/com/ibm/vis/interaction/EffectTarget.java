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

	/** Whether an item, given its index per type (-1: it belongs to none of that type), is allowed
	 *  by every type named here. */
	public boolean matches(Map<String, Integer> place) {
		for (Map.Entry<String, int[]> entry : targets.entrySet()) {
			Integer index = place.get(entry.getKey());
			boolean allowed = false;
			for (int allow : entry.getValue())
				allowed |= index != null && index >= 0 && (allow == -1 || allow == index);
			if (!allowed)
				return false;
		}
		return true;
	}
}
