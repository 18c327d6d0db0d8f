// Stand-in for the chart engine's AtTreeBuilder: builds the accessible tree of a scene, one root
// per graph with a child per element item, and joins the items that link items connect.
package com.ibm.vis.internal.accessibility;

import com.ibm.vis.scenetree.provisional.SceneNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AtTreeBuilder {

	public List<AccessibleNode> buildTree(SceneNode root) {
		List<SceneNode> graphs = new ArrayList<SceneNode>();
		collectGraphs(root, graphs);
		List<AccessibleNode> roots = new ArrayList<AccessibleNode>();
		for (int g = 0; g < graphs.size(); g++) {
			SceneNode graph = graphs.get(g);
			List<SceneNode> items = items(graph);
			StringBuilder titles = new StringBuilder();
			for (SceneNode child : graph.children)
				if ("axis".equals(child.type) && child.text != null)
					titles.insert(0, child.text + (titles.length() == 0 ? "" : " by "));
			AccessibleNode graphNode = new AccessibleNode(graph.id, "Graph " + (g + 1) + " of " + graphs.size()
					+ (titles.length() == 0 ? "" : ": " + titles),
					graph.type + "/" + graph.subType, "graph", items.size() + " items");
			roots.add(graphNode);
			Set<SceneNode> linked = new HashSet<SceneNode>();
			for (SceneNode item : items)
				if (SceneNode.LINE.equals(item.shape)) {
					linked.add(end(items, item.x, item.y));
					linked.add(end(items, item.x + item.width, item.y + item.height));
				}
			Map<SceneNode, AccessibleNode> nodes = new LinkedHashMap<SceneNode, AccessibleNode>();
			int n = 0;
			for (SceneNode item : items) {
				String role = SceneNode.LINE.equals(item.shape) ? "link" : linked.contains(item) ? "node"
						: SceneNode.ELLIPSE.equals(item.shape) ? "point" : "bar";
				AccessibleNode node = new AccessibleNode(item.id, label(graph, item), item.type + "/" + item.subType, role,
						"item " + (++n) + " of " + items.size());
				nodes.put(item, node);
				graphNode.addChild(node);
			}
			for (SceneNode item : items)
				if (SceneNode.LINE.equals(item.shape)) {
					AccessibleNode from = nodes.get(end(items, item.x, item.y));
					AccessibleNode to = nodes.get(end(items, item.x + item.width, item.y + item.height));
					if (from != null && to != null) {
						AtLink link = new AtLink(item.id, from, to);
						from.addLink(link);
						to.addLink(link);
					}
				}
		}
		return roots;
	}

	/** Nodes with element items among their children are graphs. */
	private static void collectGraphs(SceneNode node, List<SceneNode> graphs) {
		if (!items(node).isEmpty())
			graphs.add(node);
		for (SceneNode child : node.children)
			collectGraphs(child, graphs);
	}

	private static List<SceneNode> items(SceneNode graph) {
		List<SceneNode> items = new ArrayList<SceneNode>();
		for (SceneNode child : graph.children)
			if ("element".equals(child.type) && "main".equals(child.subType))
				items.add(child);
		return items;
	}

	/** The item's label text, else its tooltip on one line, else its id. */
	private static String label(SceneNode graph, SceneNode item) {
		for (SceneNode child : graph.children)
			if ("label".equals(child.subType) && child.text != null && child.id.startsWith(item.id + "."))
				return child.text;
		if (item.tooltip != null && !item.tooltip.isEmpty())
			return item.tooltip.replace("\n", ", ");
		return item.id;
	}

	/** The item (not a line) under a point. */
	private static SceneNode end(List<SceneNode> items, double x, double y) {
		SceneNode found = null;
		for (SceneNode item : items)
			if (!SceneNode.LINE.equals(item.shape) && item.getBounds().contains(x, y))
				found = item;
		return found;
	}
}
