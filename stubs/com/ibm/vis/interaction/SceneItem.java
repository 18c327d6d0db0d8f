// Stand-in for the chart engine's SceneItem: an item of the scene that the user can point at.
package com.ibm.vis.interaction;

import com.ibm.vis.scenetree.provisional.SceneNode;

public interface SceneItem {
	SceneNode getSceneNode();

	String getType();

	/** The rows of its data set that the item shows. */
	int[] getRows();

	/** The index of its data set in the spec's data array. */
	int getDataIndex();
}
