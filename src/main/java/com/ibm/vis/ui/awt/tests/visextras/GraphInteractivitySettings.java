/*
 * Holds the expand/collapse and lineage options for a graph chart on a VisBoard and turns clicks
 * on scene items into calls on the board's GraphInteractivity. The setters only store values.
 * applyInteractivitySettings must run after them, because it fetches the GraphInteractivity object
 * and, for expand/collapse, sets up the starting view around the center row. updateGraph then uses
 * that object on each click. A hit on a left or right icon part shows or hides parents or
 * children; otherwise, with lineage on, the clicked node or edge has its lineage expanded, or all
 * lineage is collapsed. The current spec's elements and data sets decide whether the graph
 * qualifies and whether a clicked item is a node or an edge.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.GraphInteractivity;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.ElementsSpec;
import com.ibm.vis.spec.internal.FieldSpec;
import com.ibm.vis.spec.internal.LayoutSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A Class holding all interactivity related values and perform graph interactivity.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class GraphInteractivitySettings {

	/**
	 * Source of the current spec and of the control whose interactivity is driven.
	 */
	private VisBoard visBoard;
	
	/**
	 * Expand/collapse options. The dialog writes this flag directly, because it is
	 * package-private, and sets the rest through the setters.
	 */
	boolean enableExpandCollapse;
	int centerNodeRow;
	int expandLevel;
	String rightIconField;
	String rightIconPartName;
	String leftIconField;
	String leftIconPartName;

	/**
	 * Lineage options. The levels and field names are passed unchanged to the GraphInteractivity
	 * lineage calls.
	 */
	boolean enableLineage = false;
	int lineageExpandLevelParents;
	int lineageExpandLevelChildren;
	String nodeField;
	String edgeField;

	/**
	 * Null until applyInteractivitySettings runs with either option enabled, and updateGraph does
	 * nothing while it is null.
	 */
	private GraphInteractivity graphInteractivity;

	public GraphInteractivitySettings(VisBoard visBoard) {
		this.visBoard = visBoard;
	}
	
	public void setEnableExpandCollapse(boolean enableExpandCollapse) {
		this.enableExpandCollapse = enableExpandCollapse;
	}
	
	public void setCenterNodeRow(int centerNodeRow) {
		this.centerNodeRow = centerNodeRow;
	}

	public void setExpandLevel(int expandLevel) {
		this.expandLevel = expandLevel;
	}
	
	public void setRightIconField(String rightIconField) {
		this.rightIconField = rightIconField;
	}

	public void setRightIconPartName(String rightIconPartName) {
		this.rightIconPartName = rightIconPartName;
	}
	
	public void setLeftIconField(String leftIconField) {
		this.leftIconField = leftIconField;
	}

	public void setLeftIconPartName(String leftIconPartName) {
		this.leftIconPartName = leftIconPartName;
	}
	
	public void setEnableLineage(boolean enableLineage) {
		this.enableLineage = enableLineage;
	}
	
	public void setLineageExpandLevelParents(int lineageExpandLevelParents) {
		this.lineageExpandLevelParents = lineageExpandLevelParents;
	}

	public void setLineageExpandLevelChildren(int lineageExpandLevelChildren) {
		this.lineageExpandLevelChildren = lineageExpandLevelChildren;
	}

	public void setLineageNodeField(String nodeField) {
		this.nodeField = nodeField;
	}
	
	public void setLineageEdgeField(String edgeField) {
		this.edgeField = edgeField;
	}
	
	/**
	 * Reads the stored values at call time, so every setter must be called first. With both
	 * options off, any GraphInteractivity reference fetched earlier is kept.
	 */
	public void applyInteractivitySettings() {
		if (enableExpandCollapse || enableLineage) {
			graphInteractivity = visBoard.getVisControl().getInteractivity().getGraphInteractivity();

			if (enableExpandCollapse) {
				// Restricts the view to centerNodeRow and expandLevel, and passes both icon field
				// names along.
				graphInteractivity.showOnly(centerNodeRow, expandLevel, leftIconField, rightIconField);
			}
		}
	}

	/*
	 * Expands/collapses or shows the lineage of the graph for the clicked scene items.
	 * 
	 * @param items  Scene items received which needs to be updated
	 */
	public synchronized void updateGraph(SceneItem[] items) {
		
		// Clicks before applyInteractivitySettings are ignored, as are graphs that have neither a
		// dag nor a tree element in the first grammar.
		if (graphInteractivity == null || isGraphSupportingExpandCollapse() == false) {
			return;
		}
		boolean show;
		
		// Flattens the clicked items and their hit children into one list, each item before its
		// own children, so an icon part nested inside a node is also found.
		List<SceneItem> listSI = new LinkedList<SceneItem>();
		for(SceneItem si : Arrays.asList(items)){
			listSI.add(si);
			SceneItem[] hitChildren = si.getHitChildren();
			if(hitChildren != null)
			listSI.addAll(Arrays.asList(hitChildren));
		}
		
		// Icon clicks take precedence. The first item whose meta contains either part name is
		// handled and the method returns, so lineage is left alone for that click.
		if (enableExpandCollapse) {
			for (SceneItem item : listSI) {
				if(item.meta()!=null){
					String meta = item.meta();
					
					// check if an icon part is clicked
					if (meta.contains(leftIconPartName) || meta.contains(rightIconPartName)) {
						// get the clicked iconField state from data
						int state = getClickedItemState(item,meta);
						// state==1 indicates 'show'.
						show = state == 1;
						// The left part is tested first, so a meta containing both part names acts
						// on parents.
						if (meta.contains(leftIconPartName)) {
							showHideParents(show, item.getRows());
						} else if (meta.contains(rightIconPartName)) {
							showHideChildren(show, item.getRows());
						}
						return;
					}
				}
			}
		}

		// Reached only when no icon part was hit. A click on nothing that isNode can classify
		// collapses all lineage.
		if (enableLineage) {
			for (SceneItem item : listSI) {
				if (item != null && item.getRows() != null && item.getRows().length>0) {
					// Only the first classified item is used, and only its first row.
					Boolean isNode = isNode(item);
					if (isNode != null) {
						graphInteractivity.expandLineage(item.getRows()[0], isNode, lineageExpandLevelParents, lineageExpandLevelChildren, nodeField,
								edgeField);
						return;
					}
				}
			}
			
			// if not node/edge collapse it.
			graphInteractivity.collapseLineageAll(nodeField, edgeField);
		}
	}

	/**
	 * Returns true when the item's data set feeds the node element and has a field named
	 * nodeField, and false when it feeds the link element and has a field named edgeField. It
	 * returns null otherwise, including for items without a data index. Example: a dag element
	 * bound to data "nodes", and an item whose data index points at data "nodes" with a field
	 * "nodeLineage", gives true.
	 */
	private Boolean isNode(SceneItem item) {

		if (item.getDataIndex() != null) {
			int dataIndex = item.getDataIndex();
			DataSpec data = visBoard.getVis().getCurrentSpec().data[dataIndex];
			// The nodes are those of the "dag" element, else of the "tree" element; a graph without
			// such an element or without a "link" element has no data id for it.
			ElementsSpec nodeElement = getElementSpec("dag", 0) != null ? getElementSpec("dag", 0) : getElementSpec("tree", 0);
			ElementsSpec linkElement = getElementSpec("link", 0);
			String nodeDataId = nodeElement == null ? null : nodeElement.data.$ref;
			String linkDataId = linkElement == null ? null : linkElement.data.$ref;
			
			// A data set that matches both ids is treated as node data only.
			if (nodeDataId != null && nodeDataId.equals(data.id)) {
				for (FieldSpec df : data.fields) {
					if (df.id.equals(nodeField))
						return true;
				}
			}
			else if (linkDataId != null && linkDataId.equals(data.id)) {
				for (FieldSpec df : data.fields) {
					if (df.id.equals(edgeField))
						return false;
				}
			}
		}
		return null;
	}

	/**
	 * True when the first grammar has an element positioned by "dag" or by "tree".
	 */
	private boolean isGraphSupportingExpandCollapse() {

		if (getElementSpec("dag", 0) == null && getElementSpec("tree", 0) == null) {

			return false;
		}
		return true;
	}

	/**
	 * Returns the first element in grammar[grammarIndex] whose positioning method equals method, or null when
	 * none matches.
	 */
	private ElementsSpec getElementSpec(String method, int grammarIndex) {

		ElementsSpec element = null;
		// Reads the current spec on every call, so results follow whatever visualization is
		// loaded.
		for (ElementsSpec spec : visBoard.getVis().getCurrentSpec().grammar[grammarIndex].elements) {
			LayoutSpec positioning = spec.positioning;
			if (positioning != null && method.equals(positioning.method)) {
				element = spec;
				break;
			}
		}
		return element;
	}

	/**
	 * Shows or hides the parents of the clicked rows, passing centerNodeRow and both icon field
	 * names along unchanged.
	 */
	private void showHideParents(boolean show, int[] rows) {

		if (show) {
			graphInteractivity.showParentsOf(centerNodeRow, rows, leftIconField, rightIconField);
		} else {
			graphInteractivity.hideParentsOf(centerNodeRow, rows, leftIconField, rightIconField);
		}
	}

	/**
	 * Same as showHideParents, but for the children of the clicked rows.
	 */
	private void showHideChildren(boolean show, int[] rows) {
		if (show) {
			graphInteractivity.showChildrenOf(centerNodeRow, rows, leftIconField, rightIconField);
		} else {
			graphInteractivity.hideChildrenOf(centerNodeRow, rows, leftIconField, rightIconField);
		}
	}

   /**
   	* For indicated partName gets the iconfield name and retrieves the clicked item's state
   	*/
	private int getClickedItemState(SceneItem item, String partName) {

		// name stays null when partName contains neither part name, so no field matches and -1 is
		// returned.
		String name = null;
		if (partName.contains(leftIconPartName))
			name = leftIconField;
		else if (partName.contains(rightIconPartName))
			name = rightIconField;

		String aestheticFields[] = item.aestheticFields();
		// iterate over all fields to get the corresponding field values
		int val=-1;
		// Values run parallel to the field names, and the first field equal to name gives the
		// state. Example: fields [color, left-icon] with values [3, 1] and a left-icon click give
		// 1, which updateGraph reads as show. A 0, or -1 when the field is absent, means hide.
		for (int i = 0; i < aestheticFields.length; i++) {
			if (aestheticFields[i].equals(name)) {
				val = (int)item.aestheticValues()[i];
				break;
			}
		}
		return val;
	}
}
