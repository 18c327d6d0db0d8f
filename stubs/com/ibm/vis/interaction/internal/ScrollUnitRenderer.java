// Stand-in for the chart engine's scroll unit renderer of a controller view: whether a press in the
// view has started a scroll of the main view's range.
package com.ibm.vis.interaction.internal;

public class ScrollUnitRenderer {
	boolean scrolling;

	public boolean isBlnScroll() {
		return scrolling;
	}
}
