// Stand-in for the chart engine's scene tree: the laid-out nodes of one chart and its size.
package com.ibm.vis.scenetree.provisional;

import com.ibm.vis.geom.Dim;

import java.util.ArrayList;
import java.util.List;

public class SceneTree {
	private final SceneNode root;
	private final Dim size;

	public SceneTree(SceneNode root, Dim size) {
		this.root = root;
		this.size = size;
	}

	public SceneNode getRoot() {
		return root;
	}

	public Dim getSize() {
		return size;
	}

	/** Returns every node, parents before their children. */
	public List<SceneNode> getNodes() {
		List<SceneNode> nodes = new ArrayList<SceneNode>();
		collect(root, nodes);
		return nodes;
	}

	private static void collect(SceneNode node, List<SceneNode> nodes) {
		nodes.add(node);
		for (SceneNode child : node.children)
			collect(child, nodes);
	}
}
