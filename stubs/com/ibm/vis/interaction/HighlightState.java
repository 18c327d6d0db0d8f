// Stand-in for the chart engine's HighlightState: which items are highlighted under which key.
package com.ibm.vis.interaction;

public interface HighlightState {
	void setSingle(SceneItem item, int key);

	void setMultiple(SceneItem[] items, int key);

	/** Shows every key's items, replacing what was highlighted before. */
	void apply();
}
