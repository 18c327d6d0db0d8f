// Stand-in for the chart engine's MigrationService: brings a spec of an older spec version to the
// current one.
package com.ibm.vis.services;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;

public class MigrationService {
	/** The version of the plain spec format. */
	public static final String CURRENT_VERSION = "4.0";

	/**
	 * Returns the spec at the current version: one without a version or with an older one is
	 * marked with the current version (the plain format has not changed its keys since); a
	 * current or newer spec comes back as it is. Unless in place, the argument is left unchanged.
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject getMigratedSpecification(JSONObject specification, boolean inPlace) {
		Object version = specification.get("version");
		if (version != null && compare(String.valueOf(version), CURRENT_VERSION) >= 0)
			return specification;
		JSONObject migrated = inPlace ? specification : (JSONObject) BasicFactory.deepClone(specification);
		migrated.put("version", CURRENT_VERSION);
		return migrated;
	}

	/** Compares dotted version numbers part by part ("3.10" is above "3.9"). */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i), part(y, i));
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
