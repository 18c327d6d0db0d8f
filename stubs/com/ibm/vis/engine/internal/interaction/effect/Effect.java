// Stand-in for the chart engine's Effect: a change effect of a kind ("transition", "grow", "reveal",
// "flyIn", "fadeIn", "fadeOut") played for a duration with an easing, on the targets it is given.
package com.ibm.vis.engine.internal.interaction.effect;

import com.ibm.vis.interaction.ChangeEffect;
import com.ibm.vis.interaction.EasingFunction;
import com.ibm.vis.interaction.EffectTarget;

public class Effect implements ChangeEffect {
	private final String kind;
	private final int duration;
	private EasingFunction easing;
	/** The kind of scene items the effect applies to; 0 is all of them. */
	private int target = 1;
	private EffectTarget[] targets;
	/** 0 left to right, 1 right to left, 2 top to bottom, 3 bottom to top. */
	private int direction;
	/** Start and end of the fade-in, morph and fade-out phases, as parts of the duration. */
	private final double[] timing = { 0, 1, 0, 1, 0, 1 };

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
}
