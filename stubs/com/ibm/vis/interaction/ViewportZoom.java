// Stand-in for the chart engine's ViewportZoom: the part of each grammar's ranges that the chart
// shows. A viewport holds a [min, max] pair per dimension in proportions of the dimension's range
// (0 its start, 1 its end); dimension 0 runs up the screen and dimension 1 across. The element
// nodes of each grammar are moved to show their part inside the grammar's chart area, and drawn
// and hit only inside it.
package com.ibm.vis.interaction;

import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewportZoom {
	/** The plain layout is two-dimensional: one chart per grammar, values up, slots across. */
	private static final int DIMENSIONS = 2;

	private final VisControl control;
	private final List<double[][]> grammarViewports = new ArrayList<double[][]>();
	/** The viewport last set for all grammars, or null. */
	private double[][] viewport;
	private double[][] startingViewport;
	/** Each moved node's place in the full view: x, y, width, height. */
	private final Map<SceneNode, double[]> fullView = new WeakHashMap<SceneNode, double[]>();

	public ViewportZoom(VisControl control) {
		this.control = control;
	}

	public void setViewport(double[][] viewport) {
		double[][] checked = check(viewport);
		for (int g = 0; g < getGrammarCount(); g++)
			grammarViewports.set(g, copy(checked));
		this.viewport = checked;
		apply();
	}

	/** The plain layout keeps every shape of the chart, so a pan viewport is shown like any other. */
	public void setPanViewport(double[][] viewport) {
		setViewport(viewport);
	}

	public void setGrammarViewport(double[][] viewport, int grammar) {
		grammarViewports.set(grammar(grammar), check(viewport));
		apply();
	}

	/** The viewport set for all grammars (also as the starting viewport), or null. */
	public double[][] getViewPort() {
		return viewport == null ? null : copy(viewport);
	}

	public double[][] getGrammarViewport(int grammar) {
		return copy(grammarViewports.get(grammar(grammar)));
	}

	public double[][] getGrammarViewPort(int grammar) {
		return getGrammarViewport(grammar);
	}

	/** Moves every grammar's viewport by the amounts (one per dimension). */
	public void panBy(double[] amounts) {
		for (int g = 0; g < getGrammarCount(); g++)
			pan(g, amounts, false);
		apply();
	}

	/** Moves every grammar's viewport by the proportions of its ranges' widths. */
	public void panByProportion(double[] proportions) {
		for (int g = 0; g < getGrammarCount(); g++)
			pan(g, proportions, true);
		apply();
	}

	public void panGrammarBy(double[] amounts, int grammar) {
		pan(grammar(grammar), amounts, false);
		apply();
	}

	public void panGrammarByProportion(double[] proportions, int grammar) {
		pan(grammar(grammar), proportions, true);
		apply();
	}

	public int getGrammarCount() {
		return coordinates().size();
	}

	public int getGrammarDimension(int grammar) {
		grammar(grammar);
		return DIMENSIONS;
	}

	public int getGrammarChartCount(int grammar) {
		grammar(grammar);
		return 1;
	}

	public boolean pointInChart(int grammar, int chart, double x, double y) {
		Point2D p = chart(grammar, chart, x, y);
		return chartArea(coordinates().get(grammar)).contains(p);
	}

	/** The viewport values (dimension 0 first) at a point of the screen. */
	public double[] screenToViewport(int grammar, int chart, double x, double y) {
		Point2D p = chart(grammar, chart, x, y);
		Rectangle2D area = chartArea(coordinates().get(grammar));
		double[][] v = grammarViewports.get(grammar);
		return new double[] { v[0][0] + (area.getMaxY() - p.getY()) / area.getHeight() * (v[0][1] - v[0][0]),
				v[1][0] + (p.getX() - area.getX()) / area.getWidth() * (v[1][1] - v[1][0]) };
	}

	/** The viewport that the next specification starts with (null: the full view); the plain
	 *  layout keeps every shape, so shapes for panning need no making beforehand. */
	public void setStartingViewport(double[][] viewport, boolean generateForPanning) {
		startingViewport = viewport == null ? null : check(viewport);
	}

	/** A new specification starts with the starting viewport. */
	public void reset() {
		grammarViewports.clear();
		viewport = startingViewport == null ? null : copy(startingViewport);
	}

	/** Moves the element nodes of each grammar to show its viewport. */
	public void apply() {
		List<SceneNode> coordinates = coordinates();
		for (int g = 0; g < coordinates.size(); g++) {
			double[][] v = grammarViewports.get(g);
			Rectangle2D area = chartArea(coordinates.get(g));
			double sy = 1 / (v[0][1] - v[0][0]), sx = 1 / (v[1][1] - v[1][0]);
			boolean full = v[0][0] == 0 && v[0][1] == 1 && v[1][0] == 0 && v[1][1] == 1;
			for (SceneNode node : coordinates.get(g).children) {
				if (!"element".equals(node.type))
					continue;
				double[] o = fullView.computeIfAbsent(node, n -> new double[] { n.x, n.y, n.width, n.height });
				node.x = full ? o[0] : area.getX() + (o[0] - area.getX() - v[1][0] * area.getWidth()) * sx;
				node.width = o[2] * sx;
				node.y = full ? o[1] : area.getMaxY() - (area.getMaxY() - o[1] - v[0][0] * area.getHeight()) * sy;
				node.height = o[3] * sy;
				node.clip = full ? null : area;
			}
		}
		control.repaint();
	}

	/** The coordinates nodes of the scene, one per grammar; grammars without a viewport get the
	 *  viewport set for all, else the full view. */
	private List<SceneNode> coordinates() {
		List<SceneNode> nodes = new ArrayList<SceneNode>();
		SceneTree tree = control.getSceneTree();
		if (tree != null)
			for (SceneNode node : tree.getNodes())
				if ("coordinates".equals(node.type))
					nodes.add(node);
		while (grammarViewports.size() < nodes.size())
			grammarViewports.add(viewport != null ? copy(viewport) : new double[][] { { 0, 1 }, { 0, 1 } });
		return nodes;
	}

	/** The plot area of each grammar, in scene coordinates. */
	public List<Rectangle2D> getChartAreas() {
		List<Rectangle2D> areas = new ArrayList<Rectangle2D>();
		for (SceneNode coordinates : coordinates())
			areas.add(chartArea(coordinates));
		return areas;
	}

	/** The plot area: inside the axes, else the whole grammar. */
	private static Rectangle2D chartArea(SceneNode coordinates) {
		double left = coordinates.x, top = coordinates.y;
		double right = left + coordinates.width, bottom = top + coordinates.height;
		for (SceneNode axis : coordinates.children)
			if ("axis".equals(axis.type) && axis.height == 0) {
				left = axis.x;
				right = axis.x + axis.width;
				bottom = axis.y;
			} else if ("axis".equals(axis.type)) {
				top = Math.min(axis.y, axis.y + axis.height);
			}
		return new Rectangle2D.Double(left, top, right - left, bottom - top);
	}

	/** The scene point of a screen point in a chart of the grammar. */
	private Point2D chart(int grammar, int chart, double x, double y) {
		grammar(grammar);
		if (chart != 0)
			throw new IllegalArgumentException("Grammar " + grammar + " has no chart " + chart);
		return control.getInteractivity().getPanZoom().toScene(x, y);
	}

	private void pan(int grammar, double[] amounts, boolean proportional) {
		if (amounts.length < DIMENSIONS)
			throw new IllegalArgumentException("A pan needs an amount for each of the " + DIMENSIONS + " dimensions");
		double[][] v = grammarViewports.get(grammar);
		for (int i = 0; i < DIMENSIONS; i++) {
			double d = proportional ? amounts[i] * (v[i][1] - v[i][0]) : amounts[i];
			v[i][0] += d;
			v[i][1] += d;
		}
	}

	private int grammar(int grammar) {
		if (grammar < 0 || grammar >= getGrammarCount())
			throw new IllegalArgumentException("No grammar " + grammar + "; the chart has " + getGrammarCount());
		return grammar;
	}

	/** The first pair per dimension (further ones are left out); each min must be below its max. */
	private static double[][] check(double[][] viewport) {
		if (viewport == null || viewport.length < DIMENSIONS)
			throw new IllegalArgumentException("A viewport needs a [min, max] pair for each of the " + DIMENSIONS + " dimensions");
		double[][] v = new double[DIMENSIONS][];
		for (int i = 0; i < DIMENSIONS; i++) {
			if (viewport[i].length != 2 || !(viewport[i][0] < viewport[i][1]))
				throw new IllegalArgumentException("Dimension " + (i + 1) + ": the min must be below the max");
			v[i] = viewport[i].clone();
		}
		return v;
	}

	private static double[][] copy(double[][] viewport) {
		double[][] v = new double[viewport.length][];
		for (int i = 0; i < v.length; i++)
			v[i] = viewport[i].clone();
		return v;
	}
}
