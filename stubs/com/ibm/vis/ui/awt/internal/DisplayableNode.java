// Stand-in for the chart engine's DisplayableNode: an accessible node as a tree row, its text made
// from the properties that the static show flags switch on.
package com.ibm.vis.ui.awt.internal;

import com.ibm.vis.internal.accessibility.AccessibleNode;
import com.ibm.vis.internal.accessibility.AtLink;

import java.util.ArrayList;
import java.util.List;

public class DisplayableNode {
	public static boolean showLabel = true;
	public static boolean showType = false;
	public static boolean showRole = false;
	public static boolean showHint = false;
	public static boolean showLinks = true;

	private final AccessibleNode node;

	public DisplayableNode(AccessibleNode node) {
		this.node = node;
	}

	public AccessibleNode getNode() {
		return node;
	}

	/** The scene ids of the node and of all nodes below it. */
	public ArrayList<String> getSceneIds() {
		ArrayList<String> ids = new ArrayList<String>();
		collect(node, ids);
		return ids;
	}

	private static void collect(AccessibleNode node, List<String> ids) {
		ids.add(node.getSceneId());
		if (node.getChildren() != null)
			for (AccessibleNode child : node.getChildren())
				collect(child, ids);
	}

	public ArrayList<AtLink> getLinks() {
		return node.getLinks();
	}

	/** Label (with type and links on the same line), then role and hint on lines of their own. */
	@Override
	public String toString() {
		StringBuilder first = new StringBuilder();
		if (showLabel)
			first.append(node.getLabel());
		if (showType)
			first.append(first.length() == 0 ? "" : " ").append('(').append(node.getType()).append(')');
		if (showLinks && node.getLinks() != null) {
			first.append(first.length() == 0 ? "" : " ").append("[links:");
			for (AtLink link : node.getLinks())
				first.append(link.isFrom(node) ? " to " : " from ").append(link.getOther(node).getLabel()).append(';');
			first.setCharAt(first.length() - 1, ']');
		}
		List<String> lines = new ArrayList<String>();
		if (first.length() > 0)
			lines.add(first.toString());
		if (showRole)
			lines.add(node.getRole());
		if (showHint)
			lines.add(node.getHint());
		if (lines.size() < 2)
			return lines.isEmpty() ? "" : lines.get(0);
		StringBuilder html = new StringBuilder("<html>");
		for (String line : lines)
			html.append(html.length() == 6 ? "" : "<br>").append(line.replace("&", "&amp;").replace("<", "&lt;"));
		return html.append("</html>").toString();
	}
}
