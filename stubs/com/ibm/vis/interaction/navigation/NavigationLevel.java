// Stand-in for the chart engine's NavigationLevel: what one keyboard move steps over.
package com.ibm.vis.interaction.navigation;

public enum NavigationLevel {
	/** from graph to graph */
	GRAPH,
	/** from facet to facet (the plain layout draws one facet per graph) */
	FACET,
	/** from item to item inside the current graph */
	INTERIOR,
	/** from item to item, with the link keys following the links of the current item */
	LINK
}
