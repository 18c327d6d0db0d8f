// Stand-in for the chart engine's template StyleByPaletteParameter: a parameter whose value is a style palette, as its JSON array of styles.
package com.ibm.vis.template;

public class StyleByPaletteParameter extends Parameter {

	public StyleByPaletteParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}
}
