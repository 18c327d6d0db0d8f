// Stand-in for the chart engine's template BooleanParameter: a parameter whose value is true or false.
package com.ibm.vis.template;

public class BooleanParameter extends Parameter {

	public BooleanParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}

	/** Null while the parameter has no value; a text value reads as Boolean.valueOf does. */
	public Boolean getBooleanValue() {
		return value == null ? null : value instanceof Boolean ? (Boolean) value : Boolean.valueOf(String.valueOf(value));
	}

	@Override
	Object getResolvedValue() {
		return getBooleanValue();
	}
}
