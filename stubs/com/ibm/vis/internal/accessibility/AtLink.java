// Stand-in for the chart engine's AtLink: a link item of the chart between two accessible nodes.
package com.ibm.vis.internal.accessibility;

public class AtLink {
	private final String id;
	private final AccessibleNode from;
	private final AccessibleNode to;

	AtLink(String id, AccessibleNode from, AccessibleNode to) {
		this.id = id;
		this.from = from;
		this.to = to;
	}

	/** The scene id of the link item. */
	public String getId() {
		return id;
	}

	public boolean isFrom(AccessibleNode node) {
		return from == node;
	}

	/** The node at the other end from the given one. */
	public AccessibleNode getOther(AccessibleNode node) {
		return from == node ? to : from;
	}
}
