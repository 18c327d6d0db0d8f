// Stand-in for the chart engine's StyleInfo: the style a scene node is painted with.
package com.ibm.vis.scenetree.provisional;

public class StyleInfo {
	private final FillProperty fill;
	private final ColorProperty outline;

	public StyleInfo(FillProperty fill, ColorProperty outline) {
		this.fill = fill;
		this.outline = outline;
	}

	/** Null when the node is not filled. */
	public FillProperty getFillProperty() {
		return fill;
	}

	/** Null when the node has no outline. */
	public ColorProperty getOutlineProperty() {
		return outline;
	}
}
