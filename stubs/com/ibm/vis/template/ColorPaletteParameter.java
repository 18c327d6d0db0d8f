// Stand-in for the chart engine's template ColorPaletteParameter: a parameter whose value is a palette, as its JSON array of colours.
package com.ibm.vis.template;

public class ColorPaletteParameter extends Parameter {

	public ColorPaletteParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}
}
