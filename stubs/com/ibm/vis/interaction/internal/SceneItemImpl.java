// Stand-in for the chart engine's SceneItemImpl: the SceneItem of one scene node.
package com.ibm.vis.interaction.internal;

import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.scenetree.provisional.SceneNode;

public class SceneItemImpl implements SceneItem {
	private final SceneNode node;

	public SceneItemImpl(SceneNode node) {
		this.node = node;
	}

	@Override
	public SceneNode getSceneNode() {
		return node;
	}

	@Override
	public String getType() {
		return node.type;
	}

	@Override
	public int[] getRows() {
		return node.rows;
	}

	@Override
	public int getDataIndex() {
		return node.dataIndex;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SceneItem && ((SceneItem) o).getSceneNode() == node;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(node);
	}

	@Override
	public String toString() {
		return node.type + "/" + node.subType + " " + node.id;
	}
}
