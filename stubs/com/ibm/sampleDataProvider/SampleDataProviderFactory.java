// Stand-in for the sample data provider: a data set {"provider": "sample", "count": n} gets n rows
// (10 by default) made up for its declared fields.
package com.ibm.sampleDataProvider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.data.DataProviders;

import java.util.Random;

public class SampleDataProviderFactory {

	/** Registers the provider under the name "sample". */
	public static void register() {
		DataProviders.register("sample", SampleDataProviderFactory::rows);
	}

	/** Row r of a field with categories holds category r modulo their number; other fields hold
	 *  numbers from 0 to 100, the same for the same field id on every call. */
	@SuppressWarnings("unchecked")
	static JSONArray rows(JSONObject dataSet) {
		int count = dataSet.get("count") instanceof Number ? ((Number) dataSet.get("count")).intValue() : 10;
		JSONArray fields = dataSet.get("fields") instanceof JSONArray ? (JSONArray) dataSet.get("fields") : new JSONArray();
		Random[] random = new Random[fields.size()];
		for (int f = 0; f < fields.size(); f++)
			random[f] = new Random(String.valueOf(((JSONObject) fields.get(f)).get("id")).hashCode());
		JSONArray rows = new JSONArray();
		for (int r = 0; r < count; r++) {
			JSONArray row = new JSONArray();
			for (int f = 0; f < fields.size(); f++) {
				Object categories = ((JSONObject) fields.get(f)).get("categories");
				if (categories instanceof JSONArray && !((JSONArray) categories).isEmpty())
					row.add(Long.valueOf(r % ((JSONArray) categories).size()));
				else
					row.add(Double.valueOf(Math.round(random[f].nextDouble() * 1000) / 10.0));
			}
			rows.add(row);
		}
		return rows;
	}
}
