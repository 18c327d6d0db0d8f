// Stand-in for the chart engine's IntPrimitiveArrayList: a growing list of ints.
package com.ibm.vis.engine.internal.nativeImpl.collections;

import java.util.Arrays;

public class IntPrimitiveArrayList {
	private int[] items = new int[8];
	private int size;

	public void add(int value) {
		if (size == items.length)
			items = Arrays.copyOf(items, size * 2);
		items[size++] = value;
	}

	public int size() {
		return size;
	}

	/** The items, in the given array when it is large enough, else in a new one. */
	public int[] toArray(int[] array) {
		int[] out = array.length >= size ? array : new int[size];
		System.arraycopy(items, 0, out, 0, size);
		return out;
	}
}
