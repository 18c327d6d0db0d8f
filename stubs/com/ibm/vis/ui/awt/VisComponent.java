// Stand-in for the chart engine's VisComponent: the VisControl that programs place in a window.
package com.ibm.vis.ui.awt;

import com.ibm.vis.engine.internal.Vis;

public class VisComponent extends VisControl {
	private static final long serialVersionUID = 1L;

	public VisComponent(Vis vis, String name) {
		super(vis, name);
	}

	/** The older form: shows a scene given as the JSON array that Vis.makeSceneTree(struct.Dim) returns. */
	public void setScene(com.ibm.json.java.JSONArray scene) {
		setSceneTree(com.ibm.vis.scenetree.internal.SceneNodeJSONSerializer.deserialize(scene));
	}
}
