// Stand-in for the chart engine's template StringParameter: a parameter whose value is a text.
package com.ibm.vis.template;

public class StringParameter extends Parameter {

	public StringParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}
}
