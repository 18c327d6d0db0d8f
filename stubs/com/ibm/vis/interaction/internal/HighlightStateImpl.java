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
	/** Per key, the items put singly (as a hover item is), drawn in the key's highlight style. */
	private final Map<Integer, List<SceneItem>> singles = new TreeMap<Integer, List<SceneItem>>();

	HighlightStateImpl(InteractivityImpl interactivity) {
		this.interactivity = interactivity;
	}

	/** Puts the item under the key, beside the key's other items (taking it from any other key); null changes nothing. */
	@Override
	public void setSingle(SceneItem item, int key) {
		if (item == null)
			return;
		for (List<SceneItem> list : items.values())
			list.remove(item);
		for (List<SceneItem> list : singles.values())
			list.remove(item);
		items.computeIfAbsent(key, k -> new ArrayList<SceneItem>()).add(item);
		singles.computeIfAbsent(key, k -> new ArrayList<SceneItem>()).add(item);
	}

	@Override
	public void setMultiple(SceneItem[] items, int key) {
		this.items.put(key, items == null ? new ArrayList<SceneItem>() : new ArrayList<SceneItem>(Arrays.asList(items)));
		singles.remove(key);
	}

	/** Shows this state's items of the key in place of that key's highlighted items, leaving the
	 *  other keys as they are. */
	public void applyForKey(int key) {
		interactivity.setHighlightsForKey(key, items.getOrDefault(key, new ArrayList<SceneItem>()),
				singles.getOrDefault(key, new ArrayList<SceneItem>()));
	}

	/** The items highlighted under the key so far; never null. */
	public SceneItem[] getAddedSceneItemsForKey(int key) {
		return interactivity.getSelected(key);
	}

	/** Removes every highlighted item of the key. */
	public void clearAddedSceneItemsForKey(int key) {
		items.remove(key);
		singles.remove(key);
		interactivity.setHighlightsForKey(key, new ArrayList<SceneItem>(), new ArrayList<SceneItem>());
	}

	/** Like setMultiple, with the items drawn at the z-order. */
	public void setMultipleWithZOrder(SceneItem[] items, int key, int z) {
		setMultiple(items, key);
		for (SceneItem item : items == null ? new SceneItem[0] : items)
			interactivity.getZOrder().set(item, z);
	}

	public void setSingleWithZOrder(SceneItem item, int key, int z) {
		setSingle(item, key);
		if (item != null)
			interactivity.getZOrder().set(item, z);
	}

	/** Like setMultiple, with the items drawn above every other item. */
	public void setMultipleToFront(SceneItem[] items, int key) {
		setMultipleWithZOrder(items, key, extremeZ(true) + 1);
	}

	public void setSingleToFront(SceneItem item, int key) {
		setSingleWithZOrder(item, key, extremeZ(true) + 1);
	}

	/** Like setMultiple, with the items drawn below every other item. */
	public void setMultipleToBack(SceneItem[] items, int key) {
		setMultipleWithZOrder(items, key, extremeZ(false) - 1);
	}

	public void setSingleToBack(SceneItem item, int key) {
		setSingleWithZOrder(item, key, extremeZ(false) - 1);
	}

	private int extremeZ(boolean highest) {
		int z = 0;
		for (SceneItem item : interactivity.getAllItems(false))
			z = highest ? Math.max(z, item.getSceneNode().zOrder) : Math.min(z, item.getSceneNode().zOrder);
		return z;
	}

	@Override
	public void apply() {
		interactivity.setHighlights(items, singles);
	}
}
