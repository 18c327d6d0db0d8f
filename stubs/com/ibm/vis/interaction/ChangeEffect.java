// Stand-in for the chart engine's ChangeEffect: an effect played when a control's specification
// changes, made by ChangeEffects.
package com.ibm.vis.interaction;

public interface ChangeEffect {
	/** Milliseconds the effect plays for. */
	int getDuration();

	/** The kind of scene items the effect applies to; 0 is all of them. */
	void setTarget(int target);

	/** The kind of scene items and, per target, which of them the effect applies to. */
	void setTargets(int target, EffectTarget[] targets);

	/** 0 left to right, 1 right to left, 2 top to bottom, 3 bottom to top. */
	void setDirection(int direction);

	/** Null: linear. */
	EasingFunction getEasingFunction();

	void setEasingFunction(EasingFunction easing);

	/** Start and end of the fade-in phase, as parts of the duration. */
	void setFadeInDuration(double start, double end);

	/** Start and end of the morph phase, as parts of the duration. */
	void setMorphDuration(double start, double end);

	/** Start and end of the fade-out phase, as parts of the duration. */
	void setFadeOutDuration(double start, double end);
}
