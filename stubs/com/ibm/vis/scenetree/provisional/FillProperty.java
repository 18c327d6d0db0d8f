// Stand-in for the chart engine's FillProperty: the fill of a scene node's style, a solid colour or
// the colours of a gradient.
package com.ibm.vis.scenetree.provisional;

public class FillProperty {
	private final ColorProperty solid;
	private final ColorProperty[] gradient;

	public FillProperty(ColorProperty solid, ColorProperty[] gradient) {
		this.solid = solid;
		this.gradient = gradient;
	}

	/** Null for a gradient fill. */
	public ColorProperty getSolid() {
		return solid;
	}

	/** Null for a solid fill. */
	public ColorProperty[] getGradientColors() {
		return gradient;
	}
}
