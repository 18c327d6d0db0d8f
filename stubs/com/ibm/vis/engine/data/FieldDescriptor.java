// Stand-in for the chart engine's FieldDescriptor: describes one field of a data table.
package com.ibm.vis.engine.data;

import com.ibm.json.java.JSONObject;

public class FieldDescriptor {
	private final JSONObject field;

	public FieldDescriptor(JSONObject field) {
		this.field = field;
	}

	/** Null when the field has none. */
	public String getId() {
		return field.get("id") == null ? null : String.valueOf(field.get("id"));
	}

	/** The field of the source table this one is made from; a source table's fields are their own. */
	public String getSourceField() {
		return getId();
	}

	/** The operation that made the field from its source field; null for a copied field. */
	public String getSourceOperation() {
		return null;
	}
}
