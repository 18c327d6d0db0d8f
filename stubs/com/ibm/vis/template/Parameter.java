// Stand-in for the chart engine's template Parameter: one value of a template (id, label,
// description, value) that resolving puts in place of the template's "$(id)" strings.
package com.ibm.vis.template;

public abstract class Parameter {
	private final String id;
	private final String label;
	private final String description;
	/** The place of the parameter in the template's "parameters" array. */
	final int order;
	protected Object value;

	protected Parameter(String id, String label, String description, int order) {
		this.id = id;
		this.label = label == null ? id : label;
		this.description = description;
		this.order = order;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	/** Null when the template gives none. */
	public String getDescription() {
		return description;
	}

	/** The value, null while it has none. */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** The JSON value that replaces a "$(id)" string. */
	Object getResolvedValue() {
		return value;
	}
}
