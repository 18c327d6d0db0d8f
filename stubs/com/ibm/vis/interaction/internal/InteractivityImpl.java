// Stand-in for the chart engine's InteractivityImpl: hit tests over the control's scene nodes and
// the highlight keys that the control paints.
package com.ibm.vis.interaction.internal;

import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.Interactivity;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InteractivityImpl implements Interactivity {
	protected final VisControl control;
	private final Map<Integer, HighlightRepresentation> representations = new HashMap<Integer, HighlightRepresentation>();
	private Map<Integer, List<SceneItem>> highlights = new TreeMap<Integer, List<SceneItem>>();
	/** Per key, the highlighted items that were put singly (hover items). */
	private Map<Integer, List<SceneItem>> singles = new TreeMap<Integer, List<SceneItem>>();

	public InteractivityImpl(VisControl control) {
		this.control = control;
	}

	private final com.ibm.vis.interaction.ChangeEffects changeEffects = new com.ibm.vis.interaction.ChangeEffects();

	@Override
	public com.ibm.vis.interaction.ChangeEffects getChangeEffects() {
		return changeEffects;
	}

	@Override
	public SceneItem[] getItemsAtPoint(double x, double y) {
		java.awt.geom.Point2D p = getPanZoom().toScene(x, y);
		x = p.getX();
		y = p.getY();
		List<SceneItem> hits = new ArrayList<SceneItem>();
		for (SceneNode node : itemNodes())
			if ((node.clip == null || node.clip.contains(x, y)) && (SceneNode.LINE.equals(node.shape) ? Line2D.ptSegDist(node.x, node.y, node.x + node.width,
					node.y + node.height, x, y) <= Math.max(3, node.strokeWidth) : node.getBounds().contains(x, y)))
				hits.add(new SceneItemImpl(node));
		Collections.reverse(hits);
		return hits.toArray(new SceneItem[0]);
	}

	@Override
	public SceneItem getTooltipItem(double x, double y) {
		com.ibm.vis.engine.configuration.ContrastParameters contrast = control.getContrast();
		for (SceneItem item : getItemsAtPoint(x, y)) {
			// with contrast settings, the item as the control paints it
			SceneItem shown = contrast == null ? item : new SceneItemImpl(contrast.apply(item.getSceneNode()));
			if (shown.tooltipText() != null)
				return shown;
		}
		return null;
	}

	@Override
	public SceneItem[] getItemsInPolygonForType(double[] x, double[] y, String type) {
		java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
		for (int i = 0; i < x.length; i++)
			if (i == 0)
				path.moveTo(x[i], y[i]);
			else
				path.lineTo(x[i], y[i]);
		path.closePath();
		path.transform(getPanZoom().getInverseTransform());
		java.awt.geom.Area area = new java.awt.geom.Area(path);
		List<SceneItem> hits = new ArrayList<SceneItem>();
		for (SceneNode node : itemNodes()) {
			if (type != null && !type.equalsIgnoreCase(node.type))
				continue;
			java.awt.Shape shape = SceneNode.LINE.equals(node.shape)
					? new java.awt.BasicStroke((float) Math.max(3, node.strokeWidth)).createStrokedShape(
							new Line2D.Double(node.x, node.y, node.x + node.width, node.y + node.height))
					: SceneNode.ELLIPSE.equals(node.shape) ? new java.awt.geom.Ellipse2D.Double(node.x, node.y, node.width, node.height)
							: node.getBounds();
			java.awt.geom.Area touched = new java.awt.geom.Area(shape);
			if (node.clip != null)
				touched.intersect(new java.awt.geom.Area(node.clip));
			touched.intersect(area);
			if (!touched.isEmpty())
				hits.add(new SceneItemImpl(node));
		}
		return hits.toArray(new SceneItem[0]);
	}

	/** For the type "coordinates", the charts of the grammars under the point, whose coordinates are
	 *  the point's place in the grammar's ranges (0 to 1 per dimension, up first). */
	@Override
	public SceneItem[] getItemsAtPointForType(double x, double y, String type) {
		List<SceneItem> hits = new ArrayList<SceneItem>();
		if ("coordinates".equalsIgnoreCase(type)) {
			List<SceneNode> charts = new ArrayList<SceneNode>();
			if (control.getSceneTree() != null)
				for (SceneNode node : control.getSceneTree().getNodes())
					if ("coordinates".equals(node.type))
						charts.add(node);
			com.ibm.vis.interaction.ViewportZoom zoom = getViewportZoom();
			for (int g = 0; g < charts.size() && g < zoom.getGrammarCount(); g++)
				if (zoom.pointInChart(g, 0, x, y))
					hits.add(new SceneItemImpl(charts.get(g), zoom.screenToViewport(g, 0, x, y)));
			return hits.toArray(new SceneItem[0]);
		}
		for (SceneItem item : getItemsAtPoint(x, y))
			if (type.equalsIgnoreCase(item.getType()))
				hits.add(item);
		return hits.toArray(new SceneItem[0]);
	}

	@Override
	public SceneItem[] getItems() {
		return getAllItems(false);
	}

	@Override
	public SceneItem[] getAllItems(boolean onlyShown) {
		List<SceneItem> items = new ArrayList<SceneItem>();
		for (SceneNode node : itemNodes())
			if (!onlyShown || node.clip == null || node.clip.intersects(node.getBounds()))
				items.add(new SceneItemImpl(node));
		return items.toArray(new SceneItem[0]);
	}

	@Override
	public SceneItem[] getItemsInPolygon(double[] x, double[] y) {
		return getItemsInPolygonForType(x, y, null);
	}

	private com.ibm.vis.interaction.PanZoom panZoom;
	private com.ibm.vis.interaction.ViewportZoom viewportZoom;
	private com.ibm.vis.interaction.Popup popup;

	@Override
	public com.ibm.vis.interaction.PanZoom getPanZoom() {
		if (panZoom == null)
			panZoom = new com.ibm.vis.interaction.PanZoom(control);
		return panZoom;
	}

	@Override
	public com.ibm.vis.interaction.ViewportZoom getViewportZoom() {
		if (viewportZoom == null)
			viewportZoom = new com.ibm.vis.interaction.ViewportZoom(control);
		return viewportZoom;
	}

	@Override
	public com.ibm.vis.interaction.Popup getPopup() {
		if (popup == null)
			popup = new com.ibm.vis.interaction.Popup(control);
		return popup;
	}

	@Override
	public HighlightState makeHighlightState() {
		return new HighlightStateImpl(this);
	}

	@Override
	public void setHighlightRepresentation(int key, HighlightRepresentation representation) {
		representations.put(key, representation);
		control.repaint();
	}

	private com.ibm.vis.interaction.navigation.Navigation navigation;
	private SceneState sceneState;

	@Override
	public com.ibm.vis.interaction.navigation.Navigation getNavigation() {
		if (navigation == null)
			navigation = new com.ibm.vis.interaction.navigation.Navigation(control);
		return navigation;
	}

	public SceneState getSceneState() {
		if (sceneState == null)
			sceneState = new SceneState(control);
		return sceneState;
	}

	/** Gives the link keys a style where they have none: 87005 links (red), 87006 link targets
	 *  (green), 87007 link sources (blue). */
	public void addLinkHighlights() {
		String[] colors = { "rgba(220,0,0,1)", "rgba(0,160,0,1)", "rgba(0,0,220,1)" };
		for (int i = 0; i < colors.length; i++)
			if (!representations.containsKey(87005 + i)) {
				com.ibm.json.java.JSONObject style = new com.ibm.json.java.JSONObject();
				com.ibm.json.java.JSONObject stroke = new com.ibm.json.java.JSONObject();
				com.ibm.vis.engine.internal.nativeImpl.BasicFactory.put(stroke, "width", 3.0);
				com.ibm.vis.engine.internal.nativeImpl.BasicFactory.put(style, "outline", colors[i]);
				com.ibm.vis.engine.internal.nativeImpl.BasicFactory.put(style, "stroke", stroke);
				setHighlightRepresentation(87005 + i, new HighlightRepresentation(style));
			}
	}

	/** Runs the work at once on the caller's thread, holding the control's rendering lock. */
	public void executeInteractivity(InteractivityWrapper work) {
		synchronized (control.getRendering()) {
			work.run();
		}
	}

	/** Whether an item id is one that selection works on: labels are not. */
	public static boolean isInteresting(String id) {
		return id != null && !id.contains(".label");
	}

	private final ZOrder zOrder = new ZOrder();

	public ZOrder getZOrder() {
		return zOrder;
	}

	public com.ibm.vis.engine.internal.Vis getVisInstance() {
		return control.getVis();
	}

	/** The first main item (a mark, not a label) of the items, else the first item; null for none. */
	public SceneItem getMainHoverItem(SceneItem[] items) {
		for (SceneItem item : items)
			if ("main".equals(item.subType()))
				return item;
		return items.length > 0 ? items[0] : null;
	}

	/** The items highlighted under the key; never null. */
	public SceneItem[] getSelected(int key) {
		List<SceneItem> items = highlights.get(key);
		return items == null ? new SceneItem[0] : items.toArray(new SceneItem[0]);
	}

	/** Puts the items of one key (those of them put singly) in place of that key's highlighted items. */
	void setHighlightsForKey(int key, List<SceneItem> items, List<SceneItem> single) {
		Map<Integer, List<SceneItem>> next = new TreeMap<Integer, List<SceneItem>>(highlights);
		next.put(key, new ArrayList<SceneItem>(items));
		Map<Integer, List<SceneItem>> nextSingles = new TreeMap<Integer, List<SceneItem>>(singles);
		nextSingles.put(key, new ArrayList<SceneItem>(single));
		setHighlights(next, nextSingles);
	}

	/** The value of the field as a label: its category, or the number in plain form. */
	public String getFormattedLabel(String fieldId, double value) {
		for (com.ibm.vis.engine.internal.data.DataSet set : control.getVis().getData())
			for (com.ibm.vis.engine.internal.data.Field field : set.fields)
				if (fieldId != null && fieldId.equals(field.id)) {
					int i = (int) Math.round(value);
					if (field.categories != null)
						return i >= 0 && i < field.categories.length ? field.categories[i] : null;
				}
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/** The rows of the data set holding the fields whose values all equal the given ones; null
	 *  when no data set holds every field. */
	public int[] getMatchingRows(String[] fieldIds, double[] values) {
		com.ibm.json.java.JSONArray data = (com.ibm.json.java.JSONArray) control.getVis().getCurrentJSON().get("data");
		for (int d = 0; data != null && d < data.size(); d++) {
			com.ibm.vis.engine.internal.data.DataSet set = control.getVis().getData()[d];
			int[] columns = new int[fieldIds.length];
			for (int f = 0; f < fieldIds.length; f++) {
				columns[f] = -1;
				for (com.ibm.vis.engine.internal.data.Field field : set.fields)
					if (field.id != null && field.id.equals(fieldIds[f]))
						columns[f] = field.getIndex();
			}
			if (java.util.Arrays.stream(columns).anyMatch(c -> c < 0))
				continue;
			Object rows = ((com.ibm.json.java.JSONObject) data.get(d)).get("rows");
			List<Integer> matching = new ArrayList<Integer>();
			for (int r = 0; rows instanceof List && r < ((List<?>) rows).size(); r++) {
				List<?> row = (List<?>) ((List<?>) rows).get(r);
				boolean all = true;
				for (int f = 0; f < columns.length && all; f++)
					all = columns[f] < row.size() && row.get(columns[f]) instanceof Number
							&& ((Number) row.get(columns[f])).doubleValue() == values[f];
				if (all)
					matching.add(r);
			}
			return matching.stream().mapToInt(Integer::intValue).toArray();
		}
		return null;
	}

	/** Node positions before slices were offset or items dragged. */
	private final Map<SceneNode, double[]> laidOut = new java.util.WeakHashMap<SceneNode, double[]>();

	private void move(SceneNode node, double dx, double dy) {
		double[] at = laidOut.computeIfAbsent(node, n -> new double[] { n.x, n.y });
		node.x = at[0] + dx;
		node.y = at[1] + dy;
	}

	/** Moves each item the length away from the centre of its grammar's area (0: back). */
	public void offsetSlices(SceneItem[] items, int length) {
		SceneTree tree = control.getSceneTree();
		for (SceneItem item : items) {
			SceneNode node = item.getSceneNode();
			SceneNode area = tree == null ? null : parentOf(tree.getRoot(), node);
			double[] at = laidOut.getOrDefault(node, new double[] { node.x, node.y });
			double dx = at[0] + node.width / 2 - (area == null ? 0 : area.x + area.width / 2);
			double dy = at[1] + node.height / 2 - (area == null ? 0 : area.y + area.height / 2);
			double d = Math.hypot(dx, dy);
			move(node, d == 0 ? 0 : dx / d * length, d == 0 ? -length : dy / d * length);
		}
		control.repaint();
	}

	private static SceneNode parentOf(SceneNode from, SceneNode node) {
		for (SceneNode child : from.children) {
			if (child == node)
				return from;
			SceneNode found = parentOf(child, node);
			if (found != null)
				return found;
		}
		return null;
	}

	private SceneItem[] dragged;
	private double dragX, dragY;

	/** Starts moving the items with the pointer from the screen point. */
	public void startDrag(SceneItem[] items, int x, int y) {
		dragged = items;
		java.awt.geom.Point2D p = getPanZoom().toScene(x, y);
		dragX = p.getX();
		dragY = p.getY();
		for (SceneItem item : items)
			laidOut.put(item.getSceneNode(), new double[] { item.getSceneNode().x, item.getSceneNode().y });
	}

	/** Moves the dragged items to follow the pointer and highlights them under key 87001. */
	public void dragTo(int x, int y, HighlightState highlight) {
		if (dragged == null)
			return;
		java.awt.geom.Point2D p = getPanZoom().toScene(x, y);
		for (SceneItem item : dragged)
			move(item.getSceneNode(), p.getX() - dragX, p.getY() - dragY);
		highlight.setMultiple(dragged, 87001);
		((HighlightStateImpl) highlight).applyForKey(87001);
	}

	/** Leaves the dragged items where they are. */
	public void stopDrag() {
		dragged = null;
	}

	/** Paints the scene again after items changed. */
	public void updateScene() {
		control.repaint();
	}

	private com.ibm.vis.interaction.internal.MapPanZoomInteractivityImpl mapPanZoom;

	public com.ibm.vis.interaction.internal.MapPanZoomInteractivityImpl getMapPanZoomInteractivity() {
		if (mapPanZoom == null)
			mapPanZoom = new com.ibm.vis.interaction.internal.MapPanZoomInteractivityImpl(control);
		return mapPanZoom;
	}

	private final ScrollUnitRenderer scrollUnitRenderer = new ScrollUnitRenderer();
	/** In a controller view: the range (parts 0 to 1 across) that the main view shows, the one a
	 *  move makes, and what the press grabbed: -1 the range's start edge, 1 its end edge, 0 the
	 *  range at grabOffset from its start. */
	private double[] pendingViewport, viewport = { 0, 1 };
	private int grabbed;
	private double grabOffset;

	public void setDefenderViewport(double[] range) {
		viewport = range.clone();
		pendingViewport = null;
		control.repaint();
	}

	public double[] getDefenderViewport() {
		return viewport.clone();
	}

	/** In a controller view: the range that a press ("viewport_select") or a move ("viewport_move")
	 *  at the screen point makes. A press inside the chart area starts a scroll: on an edge of the
	 *  range (within 4 pixels) it grabs that edge, inside the range the range, elsewhere the range
	 *  by its middle; it changes nothing yet. A move during a scroll drags what was grabbed: an
	 *  edge changes the range's width, the range keeps it. */
	public double[] createDefenderViewPortEvent(int x, int y, String event) {
		java.util.List<java.awt.geom.Rectangle2D> areas = getViewportZoom().getChartAreas();
		java.awt.geom.Point2D p = getPanZoom().toScene(x, y);
		if (areas.isEmpty())
			return viewport.clone();
		java.awt.geom.Rectangle2D area = areas.get(0);
		double at = (p.getX() - area.getX()) / area.getWidth(), edge = 4 / area.getWidth();
		double[] range = viewport.clone();
		if ("viewport_select".equals(event)) {
			scrollUnitRenderer.scrolling = area.contains(p);
			grabbed = Math.abs(at - range[0]) <= edge ? -1 : Math.abs(at - range[1]) <= edge ? 1 : 0;
			grabOffset = at > range[0] && at < range[1] ? at - range[0] : (range[1] - range[0]) / 2;
		} else if (scrollUnitRenderer.scrolling && "viewport_move".equals(event)) {
			if (grabbed < 0)
				range[0] = Math.max(0, Math.min(range[1] - edge, at));
			else if (grabbed > 0)
				range[1] = Math.min(1, Math.max(range[0] + edge, at));
			else {
				double width = range[1] - range[0];
				range[0] = Math.max(0, Math.min(1 - width, at - grabOffset));
				range[1] = range[0] + width;
			}
		}
		pendingViewport = range;
		return range.clone();
	}

	/** Makes the range of the last event the one the main view shows. */
	public void fireDefenderViewPortEvent() {
		if (pendingViewport != null)
			viewport = pendingViewport;
		control.repaint();
	}

	public ScrollUnitRenderer getScrollUnitRenderer() {
		return scrollUnitRenderer;
	}

	/** In a controller view: whether the main view may show the range: it is wider than nothing
	 *  and no narrower than the range shown, or, when the main view has a zoom limit, spans at least
	 *  that many zoom units ("second",
	 *  "minute", "hour", "day", "week", "month", "year"; others: the values' own units) of the
	 *  values across (the second position of the chart's marks; of the kind the unit argument names,
	 *  e.g. "date": times in milliseconds). */
	public boolean canZoomOnDefender(double[] range, String unit) {
		if (range == null || range.length < 2 || !(range[1] > range[0]))
			return false;
		com.ibm.vis.ui.awt.VisControl target = control.getDefenderTarget();
		if (target == null || range[1] - range[0] >= viewport[1] - viewport[0] - 1e-9)
			return true;
		com.ibm.vis.ui.awt.internal.VisControlInteractivity main = (com.ibm.vis.ui.awt.internal.VisControlInteractivity) target.getInteractivity();
		double min = Double.NaN, max = Double.NaN;
		for (SceneNode node : itemNodes())
			if (node.positionCount > 1 && "main".equals(node.subType) && !Double.isNaN(node.aestheticValues[1])) {
				min = Double.isNaN(min) ? node.aestheticValues[1] : Math.min(min, node.aestheticValues[1]);
				max = Double.isNaN(max) ? node.aestheticValues[1] : Math.max(max, node.aestheticValues[1]);
			}
		double span = Double.isNaN(min) ? 1 : max - min;
		return (range[1] - range[0]) * span >= main.getZoomLimit() * unitLength(main.getZoomUnit());
	}

	private static double unitLength(String unit) {
		String[] units = { "second", "minute", "hour", "day", "week", "month", "year" };
		double[] lengths = { 1e3, 6e4, 3.6e6, 8.64e7, 6.048e8, 2.592e9, 3.1536e10 };
		for (int i = 0; i < units.length; i++)
			if (unit != null && unit.trim().toLowerCase().startsWith(units[i]))
				return lengths[i];
		return 1;
	}

	public void rendererRedrawSceneTree() {
		control.repaint();
	}

	/** The control's scene, showing across the range of its controller view (when it has one). */
	public SceneTree buildDefenderScene() {
		com.ibm.vis.ui.awt.VisControl controller = control.getDefenderController();
		if (controller != null)
			getViewportZoom().setViewport(new double[][] { { 0, 1 },
					((InteractivityImpl) controller.getInteractivity()).getDefenderViewport() });
		return control.getSceneTree();
	}

	public void setSceneTree(SceneTree tree) {
		control.setSceneTree(tree);
	}

	/** The element nodes of the control's scene, in drawing order (by z-order). */
	protected List<SceneNode> itemNodes() {
		List<SceneNode> nodes = new ArrayList<SceneNode>();
		SceneTree tree = control.getSceneTree();
		if (tree != null)
			for (SceneNode node : tree.getNodes())
				if ("element".equals(node.type))
					nodes.add(node);
		nodes.sort(java.util.Comparator.comparingInt(SceneNode::getZOrder));
		return nodes;
	}

	/** On the event thread of a showing control the highlights are painted at once, else soon. */
	void setHighlights(Map<Integer, List<SceneItem>> highlights, Map<Integer, List<SceneItem>> singles) {
		this.highlights = new TreeMap<Integer, List<SceneItem>>(highlights);
		this.singles = new TreeMap<Integer, List<SceneItem>>(singles);
		if (javax.swing.SwingUtilities.isEventDispatchThread() && control.isShowing())
			control.paintImmediately(0, 0, control.getWidth(), control.getHeight());
		else
			control.repaint();
	}

	/** The representation of a key that has none set: a plain outline. */
	private static final HighlightRepresentation PLAIN = plainRepresentation();

	private static HighlightRepresentation plainRepresentation() {
		com.ibm.json.java.JSONObject style = new com.ibm.json.java.JSONObject();
		com.ibm.json.java.JSONObject stroke = new com.ibm.json.java.JSONObject();
		com.ibm.vis.engine.internal.nativeImpl.BasicFactory.put(stroke, "width", 2.0);
		com.ibm.vis.engine.internal.nativeImpl.BasicFactory.put(style, "outline", "#ff8c00");
		com.ibm.vis.engine.internal.nativeImpl.BasicFactory.put(style, "stroke", stroke);
		return new HighlightRepresentation(style);
	}

	/** Draws the highlighted items of each key, lowest key first, in the key's representation (those
	 *  put singly as highlighted); items of an earlier scene are left out. */
	public void paintHighlights(java.awt.Graphics2D g) {
		java.util.Set<SceneNode> shown = shownNodes();
		for (Map.Entry<Integer, List<SceneItem>> e : highlights.entrySet()) {
			HighlightRepresentation representation = representations.getOrDefault(e.getKey(), PLAIN);
			for (SceneItem item : e.getValue())
				if (shown.contains(item.getSceneNode()))
					representation.paint(g, item.getSceneNode(), singles.getOrDefault(e.getKey(), new ArrayList<SceneItem>()).contains(item));
		}
	}

	/** The ids of the highlighted items that their representation draws in place of the item (one
	 *  without overlay), so that the scene leaves them out. */
	public java.util.Set<String> getReplacedIds() {
		java.util.Set<SceneNode> shown = shownNodes();
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (Map.Entry<Integer, List<SceneItem>> e : highlights.entrySet())
			if (!representations.getOrDefault(e.getKey(), PLAIN).isOverlay())
				for (SceneItem item : e.getValue())
					if (shown.contains(item.getSceneNode()))
						ids.add(item.getSceneNode().id);
		return ids;
	}

	private java.util.Set<SceneNode> shownNodes() {
		SceneTree tree = control.getSceneTree();
		return new java.util.HashSet<SceneNode>(tree == null ? new ArrayList<SceneNode>() : tree.getNodes());
	}
}
