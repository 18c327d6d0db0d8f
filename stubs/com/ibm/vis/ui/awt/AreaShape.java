// Stand-in for the chart engine's AreaShape: one area of an image map, the outline of a scene
// item with its types and data rows.
package com.ibm.vis.ui.awt;

import com.ibm.vis.geom.Point;

import java.util.List;

public class AreaShape {
	private final RaveMainType type;
	private final RaveSubType subType;
	private final int[] rows;
	private final List<Point> points;
	private final int dataIndex;
	private final RaveSubType target;

	public AreaShape(RaveMainType type, RaveSubType subType, int[] rows, List<Point> points, int dataIndex, RaveSubType target) {
		this.type = type;
		this.subType = subType;
		this.rows = rows;
		this.points = points;
		this.dataIndex = dataIndex;
		this.target = target;
	}

	public RaveMainType getType() {
		return type;
	}

	public RaveSubType getSubType() {
		return subType;
	}

	public int[] getRows() {
		return rows;
	}

	/** The plain engine neither sorts nor filters rows, so these are the rows as in the data. */
	public int[] getOriginalRows() {
		return rows;
	}

	public List<Point> getPoints() {
		return points;
	}

	/** The index of the item's data set in the spec's data array, or -1. */
	public int getDataIndex() {
		return dataIndex;
	}

	/** The axis an axis item belongs to (XAXIS or YAXIS), else NONE. */
	public RaveSubType getTarget() {
		return target;
	}
}
