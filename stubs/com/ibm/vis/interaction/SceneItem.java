// Stand-in for the chart engine's SceneItem: an item of the scene that the user can point at.
package com.ibm.vis.interaction;

import com.ibm.vis.scenetree.provisional.SceneNode;

public interface SceneItem {
	SceneNode getSceneNode();

	String getType();

	/** The rows of its data set that the item shows. */
	int[] getRows();

	/** The index of its data set in the spec's data array; null for an item that shows no data. */
	Integer getDataIndex();

	String subType();

	/** The outline of the area in which the item is hit. */
	com.ibm.vis.geom.Point[] getHitOutlinePoints();

	/** The item's tooltip text, or null. */
	String tooltipText();

	/** The ids of the fields its element maps to aesthetics: position first, then color and size. */
	String[] aestheticFields();

	/** The values of the aesthetic fields for the item's row (categories as their index). */
	double[] aestheticValues();

	/** The items drawn inside this one that the pointer is on; never null. */
	SceneItem[] getHitChildren();

	/** The tooltip text in reading order; the plain engine lays out left to right only. */
	String getBidiTooltipText();

	/** The item's meta text, null when its element has none. */
	String meta();

	/** The values of its position fields (its data coordinates); null for an item without. */
	double[] coordinates();

	/** The ids of its position fields; null for an item without. */
	String[] coordinateFields();

	/** Per coordinate, the ids of the fields it shows; null for an item without. */
	String[][] coordinateFieldsArray();

	/** The dimension of the coordinates the item belongs to; null for an element. */
	Integer dimensionIndex();

	/** The rows without those a summary added: the plain engine adds none. */
	int[] getRowsWithoutAugmentedRows();

	/** The rows of the source data set that the item shows. */
	int[] getOriginalRows();

	/** The data sets the item shows rows of; null for an item without data. */
	int[] getDataIndexes();

	/** The row that stands for a summarized item, -1 when it shows its rows as they are. */
	int getPrimaryRow();

	/** The item's rows in the data set, null when it shows none of it. */
	int[] getRowsInTable(int dataIndex);

	int getPrimaryRowInTable(int dataIndex);
}
