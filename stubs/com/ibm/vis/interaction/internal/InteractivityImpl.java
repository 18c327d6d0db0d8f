// Stand-in for the chart engine's InteractivityImpl: hit tests over the control's scene nodes and
// the highlight keys that the control paints.
package com.ibm.vis.interaction.internal;

import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.Interactivity;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InteractivityImpl implements Interactivity {
	protected final VisControl control;
	private final Map<Integer, HighlightRepresentation> representations = new HashMap<Integer, HighlightRepresentation>();
	private Map<Integer, List<SceneItem>> highlights = new TreeMap<Integer, List<SceneItem>>();

	public InteractivityImpl(VisControl control) {
		this.control = control;
	}

	@Override
	public SceneItem[] getItemsAtPoint(double x, double y) {
		List<SceneItem> hits = new ArrayList<SceneItem>();
		for (SceneNode node : itemNodes())
			if (SceneNode.LINE.equals(node.shape) ? Line2D.ptSegDist(node.x, node.y, node.x + node.width,
					node.y + node.height, x, y) <= Math.max(3, node.strokeWidth) : node.getBounds().contains(x, y))
				hits.add(new SceneItemImpl(node));
		Collections.reverse(hits);
		return hits.toArray(new SceneItem[0]);
	}

	@Override
	public HighlightState makeHighlightState() {
		return new HighlightStateImpl(this);
	}

	@Override
	public void setHighlightRepresentation(int key, HighlightRepresentation representation) {
		representations.put(key, representation);
		control.repaint();
	}

	/** The element nodes of the control's scene, in drawing order. */
	protected List<SceneNode> itemNodes() {
		List<SceneNode> nodes = new ArrayList<SceneNode>();
		SceneTree tree = control.getSceneTree();
		if (tree != null)
			for (SceneNode node : tree.getNodes())
				if ("element".equals(node.type))
					nodes.add(node);
		return nodes;
	}

	void setHighlights(Map<Integer, List<SceneItem>> highlights) {
		this.highlights = new TreeMap<Integer, List<SceneItem>>(highlights);
		control.repaint();
	}

	/** Draws the highlighted items of each key that has a representation, lowest key first. */
	public void paintHighlights(java.awt.Graphics2D g) {
		for (Map.Entry<Integer, List<SceneItem>> e : highlights.entrySet()) {
			HighlightRepresentation representation = representations.get(e.getKey());
			if (representation != null)
				for (SceneItem item : e.getValue())
					representation.paint(g, item.getSceneNode());
		}
	}
}
