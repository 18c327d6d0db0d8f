// Stand-in for the chart engine's template LongIntegerParameter: a parameter whose value is a whole number.
package com.ibm.vis.template;

public class LongIntegerParameter extends Parameter {

	public LongIntegerParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}

	/** The value as text, as an input field shows it; null while there is none. */
	@Override
	public Object getValue() {
		return value == null ? null : String.valueOf(value);
	}

	/** A Long or its text. */
	@Override
	public void setValue(Object value) {
		this.value = value == null ? null : Long.valueOf(Long.parseLong(String.valueOf(value).trim()));
	}
}
