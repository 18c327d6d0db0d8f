// Part of the chart engine stand-in: the data providers registered by name. A data set of a spec
// that names a registered "provider" and has no "rows" gets its rows from that provider.
package com.ibm.vis.engine.internal.data;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataProviders {

	/** Makes the rows of a data set from its spec (it may add to the copy's field categories). */
	public interface Provider {
		JSONArray rows(JSONObject dataSet) throws Exception;
	}

	private static final Map<String, Provider> PROVIDERS = new ConcurrentHashMap<String, Provider>();

	public static void register(String name, Provider provider) {
		PROVIDERS.put(name, provider);
	}

	/** Returns the spec itself when none of its data sets needs a provider's rows, else a copy with
	 *  those rows filled in. A provider that fails is an IllegalArgumentException naming the data set. */
	@SuppressWarnings("unchecked")
	public static JSONObject resolve(JSONObject spec) {
		if (spec == null || !(spec.get("data") instanceof JSONArray))
			return spec;
		JSONObject copy = null;
		JSONArray data = (JSONArray) spec.get("data");
		for (int i = 0; i < data.size(); i++) {
			Object set = data.get(i);
			if (!(set instanceof JSONObject) || ((JSONObject) set).get("rows") != null)
				continue;
			Provider provider = PROVIDERS.get(String.valueOf(((JSONObject) set).get("provider")));
			if (provider == null)
				continue;
			if (copy == null)
				copy = (JSONObject) BasicFactory.deepClone(spec);
			JSONObject target = (JSONObject) ((JSONArray) copy.get("data")).get(i);
			try {
				target.put("rows", provider.rows(target));
			} catch (Exception e) {
				throw new IllegalArgumentException("Data set " + target.get("id") + ": " + e.getMessage(), e);
			}
		}
		return copy == null ? spec : copy;
	}
}
