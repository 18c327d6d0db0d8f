// Stand-in for the chart engine's data Field: one field of a data set, with its place in the rows.
package com.ibm.vis.engine.internal.data;

public class Field {
	public final String id;
	/** Null for a numeric field. */
	public final String[] categories;
	/** Whether the field identifies the rows (the plain format has no key fields). */
	public final boolean isKey = false;
	private final int index;

	public Field(String id, String[] categories, int index) {
		this.id = id;
		this.categories = categories;
		this.index = index;
	}

	public boolean isCategorical() {
		return categories != null;
	}

	/** The field's place in each row. */
	public int getIndex() {
		return index;
	}
}
