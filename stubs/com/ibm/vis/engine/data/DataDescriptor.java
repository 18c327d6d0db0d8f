// Stand-in for the chart engine's DataDescriptor: describes one data table of the current spec,
// its fields and rows. The plain engine has no data transforms, so every table is a source table.
package com.ibm.vis.engine.data;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;

public class DataDescriptor {
	private final int index;
	private final JSONObject dataSet;

	public DataDescriptor(int index, JSONObject dataSet) {
		this.index = index;
		this.dataSet = dataSet;
	}

	/** One descriptor per data set of the spec's "data" array. */
	public static DataDescriptor[] describe(JSONObject spec) {
		JSONArray data = spec != null && spec.get("data") instanceof JSONArray ? (JSONArray) spec.get("data") : new JSONArray();
		DataDescriptor[] descriptors = new DataDescriptor[data.size()];
		for (int i = 0; i < descriptors.length; i++)
			descriptors[i] = new DataDescriptor(i, data.get(i) instanceof JSONObject ? (JSONObject) data.get(i) : new JSONObject());
		return descriptors;
	}

	/** Null when the data set has none. */
	public String getId() {
		return dataSet.get("id") == null ? null : String.valueOf(dataSet.get("id"));
	}

	public int getIndex() {
		return index;
	}

	public FieldDescriptor[] getFieldDescriptors() {
		JSONArray fields = array(dataSet.get("fields"));
		FieldDescriptor[] descriptors = new FieldDescriptor[fields.size()];
		for (int i = 0; i < descriptors.length; i++)
			descriptors[i] = new FieldDescriptor(fields.get(i) instanceof JSONObject ? (JSONObject) fields.get(i) : new JSONObject());
		return descriptors;
	}

	/** The data set as its spec JSON. */
	public JSONObject makeJSONSpec() {
		return (JSONObject) BasicFactory.deepClone(dataSet);
	}

	/** The chain of tables from this one to its source: here only this one. */
	public int[] getDataIndexes() {
		return new int[] { index };
	}

	/** The transform that made the table from its source; null for a source table. */
	public String getTransformType() {
		return null;
	}

	/** The index of the table this one is made from, -1 for a source table. */
	public int getSourceTable() {
		return -1;
	}

	public int getRowCount() {
		return array(dataSet.get("rows")).size();
	}

	/** The row's cells in field order; categorical cells hold the category index, missing ones null. */
	public Number[] getRow(int row) {
		JSONArray cells = array(array(dataSet.get("rows")).get(row));
		Number[] values = new Number[getFieldDescriptors().length];
		for (int i = 0; i < values.length && i < cells.size(); i++)
			values[i] = cells.get(i) instanceof Number ? (Number) cells.get(i) : null;
		return values;
	}

	/** The rows of the source table that the row is made from: the row itself. */
	public int[] getOriginalRows(int row) {
		return new int[] { row };
	}

	/** The primary row of a summarized row, -1 when it has none. */
	public int getPrimaryRow(int row) {
		return -1;
	}

	private static JSONArray array(Object value) {
		return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
	}
}
