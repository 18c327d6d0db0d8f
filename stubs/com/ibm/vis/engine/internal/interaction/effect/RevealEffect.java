// Stand-in for the chart engine's RevealEffect: the effect that uncovers the new scene in a direction.
package com.ibm.vis.engine.internal.interaction.effect;

public class RevealEffect extends Effect {

	public RevealEffect(int duration) {
		super("reveal", duration);
	}
}
