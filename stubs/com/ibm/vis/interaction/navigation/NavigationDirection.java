// Stand-in for the chart engine's NavigationDirection: the way a keyboard move goes on the screen.
package com.ibm.vis.interaction.navigation;

public enum NavigationDirection {
	GREATER_X, LESSER_X, GREATER_Y, LESSER_Y
}
