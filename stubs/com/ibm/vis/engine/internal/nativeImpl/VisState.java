// Stand-in for the chart engine's VisState: one specification and the scene tree made from it.
package com.ibm.vis.engine.internal.nativeImpl;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.scenetree.provisional.SceneTree;

public class VisState {
	private final JSONObject specification;
	private SceneTree sceneTree;

	public VisState(JSONObject specification) {
		this.specification = specification;
	}

	public JSONObject getSpecification() {
		return specification;
	}

	public SceneTree getSceneTree() {
		return sceneTree;
	}

	public void setSceneTree(SceneTree sceneTree) {
		this.sceneTree = sceneTree;
	}
}
