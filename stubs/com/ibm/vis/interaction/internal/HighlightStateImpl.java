// Stand-in for the chart engine's HighlightStateImpl: items per highlight key, handed to the
// interactivity when applied.
package com.ibm.vis.interaction.internal;

import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.SceneItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HighlightStateImpl implements HighlightState {
	private final InteractivityImpl interactivity;
	private final Map<Integer, List<SceneItem>> items = new TreeMap<Integer, List<SceneItem>>();

	HighlightStateImpl(InteractivityImpl interactivity) {
		this.interactivity = interactivity;
	}

	@Override
	public void setSingle(SceneItem item, int key) {
		items.put(key, item == null ? new ArrayList<SceneItem>() : new ArrayList<SceneItem>(Arrays.asList(item)));
	}

	@Override
	public void setMultiple(SceneItem[] items, int key) {
		this.items.put(key, items == null ? new ArrayList<SceneItem>() : new ArrayList<SceneItem>(Arrays.asList(items)));
	}

	@Override
	public void apply() {
		interactivity.setHighlights(items);
	}
}
