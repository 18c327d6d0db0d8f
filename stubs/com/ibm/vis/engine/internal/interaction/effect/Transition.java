// Stand-in for the chart engine's Transition: the effect that morphs the old scene into the new one,
// fading out what goes and fading in what comes.
package com.ibm.vis.engine.internal.interaction.effect;

public class Transition extends Effect {

	public Transition(int duration) {
		super("transition", duration);
	}
}
