// Stand-in for the chart engine's ChangeEffects: the change effects of a control per slot, played
// when its specification changes, and the listeners told of each effect's start and end.
package com.ibm.vis.interaction;

import com.ibm.vis.engine.internal.interaction.effect.Effect;
import com.ibm.vis.engine.internal.interaction.effect.RevealEffect;
import com.ibm.vis.engine.internal.interaction.effect.Transition;
import com.ibm.vis.interaction.events.RaveEvent;
import com.ibm.vis.interaction.events.RaveListener;
import com.ibm.vis.ui.VisController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeEffects {
	private final Map<Integer, ChangeEffect> effects = new ConcurrentHashMap<Integer, ChangeEffect>();
	private final List<RaveListener> listeners = new CopyOnWriteArrayList<RaveListener>();

	public ChangeEffect makeTransitionEffect(int duration) {
		return new Transition(duration);
	}

	public ChangeEffect makeGrowEffect(int duration) {
		return new Effect("grow", duration);
	}

	public ChangeEffect makeRevealEffect(int duration) {
		return new RevealEffect(duration);
	}

	public ChangeEffect makeFlyInEffect(int duration) {
		return new Effect("flyIn", duration);
	}

	public ChangeEffect makeFadeInEffect(int duration) {
		return new Effect("fadeIn", duration);
	}

	public ChangeEffect makeFadeOutEffect(int duration) {
		return new Effect("fadeOut", duration);
	}

	/** A null effect clears the slot. */
	public void setChangeEffect(ChangeEffect effect, int slot) {
		if (effect == null)
			effects.remove(slot);
		else
			effects.put(slot, effect);
	}

	/** The effect of the slot, or null. */
	public ChangeEffect getChangeEffect(int slot) {
		return effects.get(slot);
	}

	public void addEffectListener(RaveListener listener) {
		listeners.add(listener);
	}

	/** Tells every effect listener of an "EffectStartEvent" or "EffectEndEvent" of the effect,
	 *  its source (the controller when no effect is set); listeners may remove themselves meanwhile. */
	public void fireEffectEvent(String eventGroup, ChangeEffect effect, VisController controller) {
		RaveEvent event = new RaveEvent(eventGroup, effect != null ? effect : controller);
		for (RaveListener listener : listeners)
			listener.update(event, controller);
	}

	/** Both effects at once, for the longer of their durations. */
	public ChangeEffect makeSimultaneous(ChangeEffect first, ChangeEffect second) {
		return new Simultaneous(first, second);
	}

	/** "linear", "easeInOutQuad", "easeOutBack" or "easeOutBounce"; null for another name. */
	public EasingFunction getEasingFunction(String name) {
		switch (name) {
		case "linear":
			return t -> t;
		case "easeInOutQuad":
			return t -> t < 0.5 ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
		case "easeOutBack":
			return t -> 1 + 2.70158 * Math.pow(t - 1, 3) + 1.70158 * Math.pow(t - 1, 2);
		case "easeOutBounce":
			return ChangeEffects::bounce;
		default:
			return null;
		}
	}

	/** A ball dropped at t = 0 that lands at 1 after three ever smaller bounces. */
	private static double bounce(double t) {
		double n = 7.5625, d = 2.75;
		if (t < 1 / d)
			return n * t * t;
		if (t < 2 / d)
			return n * (t -= 1.5 / d) * t + 0.75;
		if (t < 2.5 / d)
			return n * (t -= 2.25 / d) * t + 0.9375;
		return n * (t -= 2.625 / d) * t + 0.984375;
	}

	/** Two effects played together; settings apply to both. */
	private static final class Simultaneous extends Effect {
		private final ChangeEffect first, second;

		Simultaneous(ChangeEffect first, ChangeEffect second) {
			super("simultaneous", Math.max(first.getDuration(), second.getDuration()));
			this.first = first;
			this.second = second;
		}

		@Override
		public void setEasingFunction(EasingFunction easing) {
			super.setEasingFunction(easing);
			first.setEasingFunction(easing);
			second.setEasingFunction(easing);
		}

		/** Each effect shows the node at its own part of its own duration; a node either targets is
		 *  painted when every effect that targets it paints it. */
		@Override
		public Boolean show(java.awt.Graphics2D g, com.ibm.vis.scenetree.provisional.SceneNode node, Map<String, Integer> place,
				com.ibm.vis.scenetree.provisional.SceneNode other, boolean old, double t, java.awt.geom.Rectangle2D area) {
			Boolean a = part(first, g, node, place, other, old, t, area), b = part(second, g, node, place, other, old, t, area);
			if (a == null || b == null)
				return a == null ? b : a;
			return a && b;
		}

		private Boolean part(ChangeEffect effect, java.awt.Graphics2D g, com.ibm.vis.scenetree.provisional.SceneNode node,
				Map<String, Integer> place, com.ibm.vis.scenetree.provisional.SceneNode other, boolean old, double t,
				java.awt.geom.Rectangle2D area) {
			double own = Math.min(1, t * getDuration() / Math.max(1, effect.getDuration()));
			return ((Effect) effect).show(g, node, place, other, old, own, area);
		}

		@Override
		public String toString() {
			return first + " with " + second;
		}
	}
}
