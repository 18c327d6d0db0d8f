// Stand-in for the chart engine's Effect: a change effect of a kind ("transition", "grow", "reveal",
// "flyIn", "fadeIn", "fadeOut") played for a duration with an easing, on the targets it is given.
package com.ibm.vis.engine.internal.interaction.effect;

import com.ibm.vis.interaction.ChangeEffect;
import com.ibm.vis.interaction.EasingFunction;
import com.ibm.vis.interaction.EffectTarget;
import com.ibm.vis.scenetree.provisional.SceneNode;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Effect implements ChangeEffect {
	private final String kind;
	private final int duration;
	private EasingFunction easing;
	/** The kind of scene items the effect applies to; 0 is all of them. */
	private int target = 1;
	private EffectTarget[] targets;
	/** 0 left to right, 1 right to left, 2 top to bottom, 3 bottom to top. */
	protected int direction;
	/** Start and end of the fade-in, morph and fade-out phases, as parts of the duration. */
	protected final double[] timing = { 0, 1, 0, 1, 0, 1 };

	public Effect(String kind, int duration) {
		this.kind = kind;
		this.duration = duration;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public void setTarget(int target) {
		this.target = target;
		this.targets = null;
	}

	@Override
	public void setTargets(int target, EffectTarget[] targets) {
		this.target = target;
		this.targets = targets == null ? null : targets.clone();
	}

	@Override
	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public EasingFunction getEasingFunction() {
		return easing;
	}

	/** Null: linear. */
	@Override
	public void setEasingFunction(EasingFunction easing) {
		this.easing = easing;
	}

	@Override
	public void setFadeInDuration(double start, double end) {
		timing[0] = start;
		timing[1] = end;
	}

	@Override
	public void setMorphDuration(double start, double end) {
		timing[2] = start;
		timing[3] = end;
	}

	@Override
	public void setFadeOutDuration(double start, double end) {
		timing[4] = start;
		timing[5] = end;
	}

	@Override
	public String toString() {
		return kind + " " + duration + "ms target " + target;
	}

	/** Paints the change from the old scene (null: none) to the new one at the elapsed part t (0 to 1)
	 *  of the duration: the old scene's nodes, then the new one's, each alone as the effect shows it. */
	public void paintChange(Graphics2D g, SceneNode from, SceneNode to, double t) {
		Rectangle2D area = to.getBounds();
		Map<String, SceneNode> before = new HashMap<String, SceneNode>(), after = new HashMap<String, SceneNode>();
		List<Placed> old = place(from, before), now = place(to, after);
		for (Placed node : old)
			paintNode(g, node.node, node.place, after.get(node.node.id), true, t, area);
		for (Placed node : now)
			paintNode(g, node.node, node.place, before.get(node.node.id), false, t, area);
	}

	private void paintNode(Graphics2D g, SceneNode node, Map<String, Integer> place, SceneNode other, boolean old, double t,
			Rectangle2D area) {
		SceneNode alone = alone(node);
		Graphics2D ng = (Graphics2D) g.create();
		Boolean shown = show(ng, alone, place, other, old, t, area);
		if (shown == null ? !old : shown)
			alone.paint(ng);
		ng.dispose();
	}

	/** Sets up the graphics (and the node, a copy) to paint a node of the old or new scene as the
	 *  effect shows it at the elapsed part t; other is the node of the same id in the other scene.
	 *  Returns whether to paint it, or null when the effect does not target the node (then only the
	 *  new scene's node is painted, as it is). */
	public Boolean show(Graphics2D g, SceneNode node, Map<String, Integer> place, SceneNode other, boolean old, double t,
			Rectangle2D area) {
		if (!isTarget(node, place))
			return null;
		double p = ease(t);
		if ("fadeOut".equals(kind)) {
			if (old)
				fade(g, 1 - p);
			return old;
		}
		if (old)
			return false;
		Rectangle2D b = node.getBounds();
		if ("fadeIn".equals(kind)) {
			fade(g, p);
		} else if ("grow".equals(kind)) {
			double s = Math.max(0.001, p);
			double ax = SceneNode.LINE.equals(node.shape) ? node.x : b.getCenterX();
			double ay = SceneNode.LINE.equals(node.shape) ? node.y : SceneNode.RECT.equals(node.shape) ? b.getMaxY() : b.getCenterY();
			g.translate(ax, ay);
			g.scale(SceneNode.RECT.equals(node.shape) ? 1 : s, s);
			g.translate(-ax, -ay);
		} else if ("flyIn".equals(kind)) {
			double q = 1 - p;
			if (direction == 1)
				g.translate(q * (area.getMaxX() - b.getX()), 0);
			else if (direction == 2)
				g.translate(0, -q * (b.getMaxY() - area.getY()));
			else if (direction == 3)
				g.translate(0, q * (area.getMaxY() - b.getY()));
			else
				g.translate(-q * (b.getMaxX() - area.getX()), 0);
		}
		return true;
	}

	/** The eased part of the change shown at the elapsed part t. */
	protected double ease(double t) {
		return easing == null ? t : easing.ease(t);
	}

	/** Whether the effect applies to the node: by its target kind (0 all, 1 elements, 2 other
	 *  items, -1 none), then, when targets are given, by one of them. */
	protected boolean isTarget(SceneNode node, Map<String, Integer> place) {
		boolean element = "element".equals(node.type);
		if (target < 0 || target == 1 && !element || target == 2 && element)
			return false;
		if (targets == null || targets.length == 0)
			return true;
		for (EffectTarget t : targets)
			if (t.matches(place))
				return true;
		return false;
	}

	/** Multiplies the graphics' opacity by alpha (0 to 1). */
	protected static void fade(Graphics2D g, double alpha) {
		Composite c = g.getComposite();
		float a = c instanceof AlphaComposite ? ((AlphaComposite) c).getAlpha() : 1f;
		g.setComposite(AlphaComposite.SrcOver.derive((float) (a * Math.max(0, Math.min(1, alpha)))));
	}

	/** The part (0 to 1) of the phase from start to end reached at p. */
	protected static double phase(double p, double start, double end) {
		return end <= start ? (p >= end ? 1 : 0) : Math.max(0, Math.min(1, (p - start) / (end - start)));
	}

	/** Every node of the scene (parents first, children by z-order) with the indexes of the grammar
	 *  ("G"), facet ("F"), element ("E") and legend ("L") it belongs to (-1: none), kept by id. */
	private static List<Placed> place(SceneNode root, Map<String, SceneNode> byId) {
		List<Placed> nodes = new ArrayList<Placed>();
		if (root != null)
			place(root, -1, nodes, byId);
		return nodes;
	}

	private static void place(SceneNode node, int grammar, List<Placed> nodes, Map<String, SceneNode> byId) {
		if ("coordinates".equals(node.type) && node.id != null && node.id.startsWith("coordinates"))
			grammar = number(node.id.substring("coordinates".length()));
		int element = -1;
		String[] id = node.id == null ? new String[0] : node.id.split("\\.");
		if ("element".equals(node.type) && id.length > 1)
			element = number(id[1]);
		Map<String, Integer> place = new HashMap<String, Integer>();
		place.put("G", grammar);
		place.put("F", grammar < 0 ? -1 : 0);
		place.put("E", element);
		place.put("L", -1);
		nodes.add(new Placed(node, place));
		if (node.id != null)
			byId.put(node.id, node);
		List<SceneNode> children = new ArrayList<SceneNode>(node.children);
		children.sort(java.util.Comparator.comparingInt(SceneNode::getZOrder));
		for (SceneNode child : children)
			place(child, grammar, nodes, byId);
	}

	private static final class Placed {
		final SceneNode node;
		final Map<String, Integer> place;

		Placed(SceneNode node, Map<String, Integer> place) {
			this.node = node;
			this.place = place;
		}
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The node's own drawing settings, without its children. */
	private static final List<Field> FIELDS = new ArrayList<Field>();
	static {
		for (Field f : SceneNode.class.getFields())
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
				FIELDS.add(f);
	}

	private static SceneNode alone(SceneNode node) {
		SceneNode copy = new SceneNode(node.id, node.type, node.subType);
		try {
			for (Field f : FIELDS)
				f.set(copy, f.get(node));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return copy;
	}
}
