// Part of the chart engine stand-in: a data set of the current spec as the engine reads it, its id
// and fields.
package com.ibm.vis.engine.internal.data;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class DataSet {
	public final String id;
	public final Field[] fields;

	public DataSet(JSONObject dataSet) {
		id = dataSet.get("id") == null ? null : String.valueOf(dataSet.get("id"));
		JSONArray f = dataSet.get("fields") instanceof JSONArray ? (JSONArray) dataSet.get("fields") : new JSONArray();
		fields = new Field[f.size()];
		for (int i = 0; i < fields.length; i++) {
			JSONObject field = f.get(i) instanceof JSONObject ? (JSONObject) f.get(i) : new JSONObject();
			String[] categories = null;
			if (field.get("categories") instanceof JSONArray) {
				JSONArray c = (JSONArray) field.get("categories");
				categories = new String[c.size()];
				for (int j = 0; j < categories.length; j++)
					categories[j] = String.valueOf(c.get(j));
			}
			fields[i] = new Field(field.get("id") == null ? null : String.valueOf(field.get("id")), categories, i);
		}
	}
}
