// Stand-in for the chart engine's FeatureShift: forwards or backwards through features or links.
package com.ibm.vis.interaction.navigation;

public enum FeatureShift {
	NEXT, PREVIOUS
}
