// Stand-in for the chart engine's template LengthParameter: a parameter whose value is a length such as 10px, 2cm or 50%.
package com.ibm.vis.template;

public class LengthParameter extends Parameter {

	public LengthParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}
}
