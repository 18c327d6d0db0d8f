// Stand-in for the chart engine's template DoubleParameter: a parameter whose value is a number.
package com.ibm.vis.template;

public class DoubleParameter extends Parameter {

	public DoubleParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}

	/** The value as text, as an input field shows it; null while there is none. */
	@Override
	public Object getValue() {
		return value == null ? null : String.valueOf(value);
	}

	/** A Double or its text. */
	@Override
	public void setValue(Object value) {
		this.value = value == null ? null : Double.valueOf(Double.parseDouble(String.valueOf(value).trim()));
	}
}
