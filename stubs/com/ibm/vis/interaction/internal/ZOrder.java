// Stand-in for the chart engine's z-order groups: the z-order that highlighting gave scene items,
// and the way back to the order of the layout.
package com.ibm.vis.interaction.internal;

import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.scenetree.provisional.SceneNode;

import java.util.Map;
import java.util.WeakHashMap;

public class ZOrder {
	private final Map<SceneNode, Integer> layoutOrder = new WeakHashMap<SceneNode, Integer>();

	/** Gives the item's node the z-order, remembering the layout's. */
	void set(SceneItem item, int z) {
		SceneNode node = item.getSceneNode();
		if (!layoutOrder.containsKey(node))
			layoutOrder.put(node, node.zOrder);
		node.zOrder = z;
	}

	/** Gives the item's node back the z-order of the layout. */
	public void resetGroup(SceneItem item) {
		Integer z = layoutOrder.remove(item.getSceneNode());
		if (z != null)
			item.getSceneNode().zOrder = z;
	}

	public void resetGroupMultiple(SceneItem[] items) {
		for (SceneItem item : items)
			resetGroup(item);
	}
}
