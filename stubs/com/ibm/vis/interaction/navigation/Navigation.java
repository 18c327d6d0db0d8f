// Stand-in for the chart engine's keyboard Navigation: walks the element items of a control's scene
// in order by x or y at the current level, follows the links of the current item, and highlights
// the current item (key 0), the current link (87005) and its target (87006).
package com.ibm.vis.interaction.navigation;

import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.SceneItemImpl;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Navigation {
	private static final int ITEM_KEY = 0, LINK_KEY = 87005, TARGET_KEY = 87006;

	private final VisControl control;
	private NavigationLevel level = NavigationLevel.INTERIOR;
	private SceneNode current;
	private final Deque<SceneNode> history = new ArrayDeque<SceneNode>();
	/** Index of the current link among the links of the current item, or -1. */
	private int linkIndex = -1;
	/** Whether the link keys follow the links leaving the current item (else those arriving). */
	private boolean outgoing = true;

	public Navigation(VisControl control) {
		this.control = control;
	}

	public void setMoveLevel(NavigationLevel level) {
		this.level = level;
		linkIndex = -1;
		if (level == NavigationLevel.LINK)
			((InteractivityImpl) control.getInteractivity()).addLinkHighlights();
		if (current() != null)
			select(current);
	}

	/** Moves to the nearest item (at GRAPH and FACET level: graph) beyond the current one in the
	 *  direction; stays where there is none. */
	public SceneItem move(NavigationDirection direction, MoveWeight weight) {
		if (current() == null)
			return firstItem();
		List<List<SceneNode>> units = units();
		Rectangle2D from = bounds(unitOf(units, current));
		boolean alongX = direction == NavigationDirection.GREATER_X || direction == NavigationDirection.LESSER_X;
		int sign = direction == NavigationDirection.GREATER_X || direction == NavigationDirection.GREATER_Y ? 1 : -1;
		List<SceneNode> best = null;
		double bestAlong = 0, bestAcross = 0;
		for (List<SceneNode> unit : units) {
			Rectangle2D to = bounds(unit);
			double along = sign * (alongX ? to.getCenterX() - from.getCenterX() : to.getCenterY() - from.getCenterY());
			double across = Math.abs(alongX ? to.getCenterY() - from.getCenterY() : to.getCenterX() - from.getCenterX());
			boolean overlaps = alongX ? to.getMaxY() >= from.getMinY() && to.getMinY() <= from.getMaxY()
					: to.getMaxX() >= from.getMinX() && to.getMinX() <= from.getMaxX();
			if (along <= 1e-9 || (weight == MoveWeight.HEAVY && !overlaps))
				continue;
			if (best == null || along < bestAlong - 1e-9 || (Math.abs(along - bestAlong) <= 1e-9 && across < bestAcross)) {
				best = unit;
				bestAlong = along;
				bestAcross = across;
			}
		}
		return best == null ? item(current) : go(best.get(0));
	}

	/** The first item of the current graph (of the scene when there is none). */
	public SceneItem firstItem() {
		List<SceneNode> items = scope();
		return items.isEmpty() ? null : go(items.get(0));
	}

	public SceneItem lastItem() {
		List<SceneNode> items = scope();
		return items.isEmpty() ? null : go(items.get(items.size() - 1));
	}

	/** The next or previous item of the current graph in drawing order, wrapping round. */
	public SceneItem moveFeaturePart(FeatureShift shift) {
		List<SceneNode> items = scope();
		if (items.isEmpty())
			return null;
		int i = items.indexOf(current());
		return go(items.get(Math.floorMod(i < 0 ? 0 : i + (shift == FeatureShift.NEXT ? 1 : -1), items.size())));
	}

	/** The first item of the next or previous graph, wrapping round. */
	public SceneItem nextFeature(FeatureShift shift) {
		List<List<SceneNode>> graphs = graphs();
		if (graphs.isEmpty())
			return null;
		int i = current() == null ? -1 : graphs.indexOf(unitOf(graphs, current));
		return go(graphs.get(Math.floorMod(i < 0 ? 0 : i + (shift == FeatureShift.NEXT ? 1 : -1), graphs.size())).get(0));
	}

	/** Returns to the item before the last move. */
	public SceneItem back() {
		List<SceneNode> items = items(false);
		while (!history.isEmpty()) {
			SceneNode node = history.pop();
			if (items.contains(node)) {
				select(node);
				return item(node);
			}
		}
		return item(current());
	}

	/** Steps to the next or previous link of the current item and highlights it and its target. */
	public SceneItem linkShift(FeatureShift shift) {
		List<SceneNode> links = links();
		if (links.isEmpty())
			return null;
		linkIndex = Math.floorMod(linkIndex < 0 && shift == FeatureShift.NEXT ? 0
				: linkIndex + (shift == FeatureShift.NEXT ? 1 : -1), links.size());
		select(current);
		return linkMade(item(links.get(linkIndex)));
	}

	/** Moves to the target of the current link. */
	public SceneItem linkSelectTarget() {
		List<SceneNode> links = links();
		if (linkIndex < 0 || linkIndex >= links.size())
			return linkMade(item(current()));
		SceneNode target = end(links.get(linkIndex), !outgoing);
		return linkMade(target == null ? item(current) : go(target));
	}

	private java.util.function.Consumer<SceneItem> linkListener;

	/** The listener told of the item that each link move shows (the link, or the target reached). */
	public void setLinkListener(java.util.function.Consumer<SceneItem> listener) {
		linkListener = listener;
	}

	private SceneItem linkMade(SceneItem item) {
		if (linkListener != null)
			linkListener.accept(item);
		return item;
	}

	/** Switches between following the links that leave the current item and those that arrive at
	 *  it, and shows the first of them. */
	public SceneItem linkToggleTarget() {
		outgoing = !outgoing;
		linkIndex = -1;
		return linkShift(FeatureShift.NEXT);
	}

	/** The current item, or null when it is no longer in the scene. */
	private SceneNode current() {
		if (current != null && !items(false).contains(current)) {
			current = null;
			history.clear();
			linkIndex = -1;
		}
		return current;
	}

	private SceneItem go(SceneNode node) {
		if (current != null && current != node)
			history.push(current);
		linkIndex = -1;
		select(node);
		return item(node);
	}

	private void select(SceneNode node) {
		current = node;
		HighlightState state = control.getInteractivity().makeHighlightState();
		boolean group = level == NavigationLevel.GRAPH || level == NavigationLevel.FACET;
		List<SceneNode> shown = group ? unitOf(graphs(), node) : Collections.singletonList(node);
		state.setMultiple(items(shown), ITEM_KEY);
		List<SceneNode> links = links();
		if (level == NavigationLevel.LINK && linkIndex >= 0 && linkIndex < links.size()) {
			SceneNode link = links.get(linkIndex);
			state.setSingle(item(link), LINK_KEY);
			state.setSingle(item(end(link, !outgoing)), TARGET_KEY);
		}
		state.apply();
	}

	/** Element items of the scene in drawing order: the marks, or (links true) the link lines. */
	private List<SceneNode> items(boolean links) {
		List<SceneNode> items = new ArrayList<SceneNode>();
		SceneTree tree = control.getSceneTree();
		if (tree != null)
			for (SceneNode node : tree.getNodes())
				if ("element".equals(node.type) && "main".equals(node.subType) && SceneNode.LINE.equals(node.shape) == links)
					items.add(node);
		return items;
	}

	/** The items of each graph: the marks that are children of one node. */
	private List<List<SceneNode>> graphs() {
		List<List<SceneNode>> graphs = new ArrayList<List<SceneNode>>();
		Set<SceneNode> items = new HashSet<SceneNode>(items(false));
		SceneTree tree = control.getSceneTree();
		if (tree != null)
			for (SceneNode node : tree.getNodes()) {
				List<SceneNode> graph = new ArrayList<SceneNode>();
				for (SceneNode child : node.children)
					if (items.contains(child))
						graph.add(child);
				if (!graph.isEmpty())
					graphs.add(graph);
			}
		return graphs;
	}

	/** What a move steps over at the current level: graphs, or the single items of the current graph. */
	private List<List<SceneNode>> units() {
		if (level == NavigationLevel.GRAPH || level == NavigationLevel.FACET)
			return graphs();
		List<List<SceneNode>> units = new ArrayList<List<SceneNode>>();
		for (SceneNode node : scope())
			units.add(Collections.singletonList(node));
		return units;
	}

	private List<SceneNode> scope() {
		List<List<SceneNode>> graphs = graphs();
		if (current() != null)
			return unitOf(graphs, current);
		return graphs.isEmpty() ? new ArrayList<SceneNode>() : graphs.get(0);
	}

	private static List<SceneNode> unitOf(List<List<SceneNode>> units, SceneNode node) {
		for (List<SceneNode> unit : units)
			if (unit.contains(node))
				return unit;
		return Collections.singletonList(node);
	}

	private static Rectangle2D bounds(List<SceneNode> unit) {
		Rectangle2D r = unit.get(0).getBounds();
		for (SceneNode node : unit)
			r = r.createUnion(node.getBounds());
		return r;
	}

	/** The links leaving (or arriving at) the current item. */
	private List<SceneNode> links() {
		List<SceneNode> links = new ArrayList<SceneNode>();
		if (current() != null)
			for (SceneNode link : items(true))
				if (end(link, outgoing) == current)
					links.add(link);
		return links;
	}

	/** The item at the start (or the end) of a link line. */
	private SceneNode end(SceneNode link, boolean start) {
		Point2D p = start ? new Point2D.Double(link.x, link.y) : new Point2D.Double(link.x + link.width, link.y + link.height);
		SceneNode found = null;
		for (SceneNode node : items(false))
			if (node.getBounds().contains(p))
				found = node;
		return found;
	}

	private static SceneItem[] items(List<SceneNode> nodes) {
		SceneItem[] items = new SceneItem[nodes.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = item(nodes.get(i));
		return items;
	}

	private static SceneItem item(SceneNode node) {
		return node == null ? null : new SceneItemImpl(node);
	}
}
