// Stand-in for the chart engine's SceneItemImpl: the SceneItem of one scene node.
package com.ibm.vis.interaction.internal;

import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.scenetree.provisional.SceneNode;

public class SceneItemImpl implements SceneItem {
	private final SceneNode node;

	/** The older API's name for the item's scene node. */
	public final SceneNode sceneItem;

	/** The id of the item's scene node. */
	public final String id;

	public SceneItemImpl(SceneNode node) {
		this(node, null);
	}

	/** The item of a chart (a coordinates node) at a point, with the point's coordinates. */
	SceneItemImpl(SceneNode node, double[] coordinates) {
		this.node = node;
		this.sceneItem = node;
		this.id = node.id;
		this.coordinates = coordinates;
	}

	private final double[] coordinates;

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
	public Integer getDataIndex() {
		return node.dataIndex < 0 ? null : Integer.valueOf(node.dataIndex);
	}

	@Override
	public String subType() {
		return node.subType;
	}

	@Override
	public com.ibm.vis.geom.Point[] getHitOutlinePoints() {
		return com.ibm.vis.ui.awt.internal.ImageMap.getOutline(node, 1);
	}

	@Override
	public String tooltipText() {
		return node.tooltip;
	}

	@Override
	public String[] aestheticFields() {
		return node.aestheticFields;
	}

	/** The older API's name for the rows of its data set that the item shows. */
	@Override
	public int[] getOriginalRows() {
		return node.rows;
	}

	@Override
	public double[] aestheticValues() {
		return node.aestheticValues;
	}

	/** The element nodes drawn as its children. */
	@Override
	public SceneItem[] getHitChildren() {
		java.util.List<SceneItem> children = new java.util.ArrayList<SceneItem>();
		for (SceneNode child : node.children)
			if ("element".equals(child.type))
				children.add(new SceneItemImpl(child));
		return children.toArray(new SceneItem[0]);
	}

	@Override
	public String getBidiTooltipText() {
		return node.tooltip;
	}

	@Override
	public String meta() {
		return node.meta;
	}

	@Override
	public double[] coordinates() {
		if (coordinates != null)
			return coordinates.clone();
		return node.positionCount == 0 ? null : java.util.Arrays.copyOf(node.aestheticValues, node.positionCount);
	}

	@Override
	public String[] coordinateFields() {
		return node.positionCount == 0 ? null : java.util.Arrays.copyOf(node.aestheticFields, node.positionCount);
	}

	@Override
	public String[][] coordinateFieldsArray() {
		String[] fields = coordinateFields();
		if (fields == null)
			return null;
		String[][] array = new String[fields.length][];
		for (int i = 0; i < fields.length; i++)
			array[i] = new String[] { fields[i] };
		return array;
	}

	@Override
	public Integer dimensionIndex() {
		return null;
	}

	@Override
	public int[] getRowsWithoutAugmentedRows() {
		return node.rows;
	}

	@Override
	public int[] getDataIndexes() {
		return node.dataIndex < 0 ? null : new int[] { node.dataIndex };
	}

	@Override
	public int getPrimaryRow() {
		return -1;
	}

	@Override
	public int[] getRowsInTable(int dataIndex) {
		return dataIndex == node.dataIndex ? node.rows : null;
	}

	@Override
	public int getPrimaryRowInTable(int dataIndex) {
		return -1;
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
