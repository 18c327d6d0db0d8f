// Stand-in for the chart engine's AccessibleNode: one node of the accessible tree of a chart, with
// the scene node it stands for, its label, type, role, hint, children and links.
package com.ibm.vis.internal.accessibility;

import java.util.ArrayList;

public class AccessibleNode {
	private final String sceneId;
	private final String label;
	private final String type;
	private final String role;
	private final String hint;
	/** Null for a leaf. */
	private ArrayList<AccessibleNode> children;
	/** Null when the node has no links. */
	private ArrayList<AtLink> links;

	AccessibleNode(String sceneId, String label, String type, String role, String hint) {
		this.sceneId = sceneId;
		this.label = label;
		this.type = type;
		this.role = role;
		this.hint = hint;
	}

	void addChild(AccessibleNode child) {
		if (children == null)
			children = new ArrayList<AccessibleNode>();
		children.add(child);
	}

	void addLink(AtLink link) {
		if (links == null)
			links = new ArrayList<AtLink>();
		links.add(link);
	}

	public ArrayList<AccessibleNode> getChildren() {
		return children;
	}

	public ArrayList<AtLink> getLinks() {
		return links;
	}

	public String getSceneId() {
		return sceneId;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getRole() {
		return role;
	}

	public String getHint() {
		return hint;
	}
}
