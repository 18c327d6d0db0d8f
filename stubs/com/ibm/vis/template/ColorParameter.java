// Stand-in for the chart engine's template ColorParameter: a parameter whose value is a colour string.
package com.ibm.vis.template;

import com.ibm.vis.template.ravetype.RaveColor;

public class ColorParameter extends Parameter {

	public ColorParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}

	/** The value becomes the colour's "rgba(r,g,b,a)" string. */
	public void setColorValue(RaveColor color) {
		value = color == null ? null : color.toString();
	}
}
