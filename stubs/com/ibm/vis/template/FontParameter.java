// Stand-in for the chart engine's template FontParameter: a parameter whose value is a font, as its JSON (string or object).
package com.ibm.vis.template;

public class FontParameter extends Parameter {

	public FontParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}
}
