// Stand-in for the chart engine's SceneState: the scene items chosen by scene id under each
// highlight key.
package com.ibm.vis.interaction.internal;

import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneState {
	private final VisControl control;
	private final Map<Integer, Set<String>> selectedIds = new HashMap<Integer, Set<String>>();

	SceneState(VisControl control) {
		this.control = control;
	}

	/** The scene shown by the control (before any, an empty one); its root's transform is the
	 *  control's pan and zoom. */
	public SceneTree getSceneTree() {
		SceneTree tree = control.getSceneTree();
		if (tree == null)
			tree = new SceneTree(new SceneNode("root", "root", null), new com.ibm.vis.geom.Dim(0, 0));
		java.awt.geom.AffineTransform t = control.getInteractivity().getPanZoom().getTransform();
		tree.getRoot().transform = new com.ibm.vis.engine.internal.Affine(t.getScaleX(), t.getShearX(), t.getTranslateX(),
				t.getShearY(), t.getScaleY(), t.getTranslateY());
		return tree;
	}

	public void setSelectedItemsIDs(List<String> ids, int key) {
		selectedIds.put(key, ids == null ? new HashSet<String>() : new HashSet<String>(ids));
	}

	/** The element items of the current scene whose ids are selected under the key; never null. */
	public SceneItem[] getSelected(int key) {
		List<SceneItem> items = new ArrayList<SceneItem>();
		Set<String> ids = selectedIds.get(key);
		SceneTree tree = control.getSceneTree();
		if (ids != null && tree != null)
			for (SceneNode node : tree.getNodes())
				if ("element".equals(node.type) && ids.contains(node.id))
					items.add(new SceneItemImpl(node));
		return items.toArray(new SceneItem[0]);
	}
}
