// Stand-in for the chart engine's Transition: the effect that morphs the old scene into the new one,
// fading out what goes and fading in what comes.
package com.ibm.vis.engine.internal.interaction.effect;

import com.ibm.vis.scenetree.provisional.SceneNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

public class Transition extends Effect {

	public Transition(int duration) {
		super("transition", duration);
	}

	/** Every node takes part: a node of both scenes moves, resizes and recolours from the old one in
	 *  the morph phase; a node only of the old scene fades out in the fade-out phase, one only of
	 *  the new scene fades in in the fade-in phase. */
	@Override
	public Boolean show(Graphics2D g, SceneNode node, Map<String, Integer> place, SceneNode other, boolean old, double t,
			Rectangle2D area) {
		double p = ease(t);
		if (old) {
			if (other != null)
				return false;
			fade(g, 1 - phase(p, timing[4], timing[5]));
			return true;
		}
		if (other == null) {
			fade(g, phase(p, timing[0], timing[1]));
			return true;
		}
		double m = phase(p, timing[2], timing[3]);
		node.x = other.x + (node.x - other.x) * m;
		node.y = other.y + (node.y - other.y) * m;
		node.width = other.width + (node.width - other.width) * m;
		node.height = other.height + (node.height - other.height) * m;
		if (node.fill != null && other.fill != null)
			node.fill = mix(other.fill, node.fill, m);
		return true;
	}

	private static Color mix(Color a, Color b, double m) {
		return new Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * m),
				(int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * m),
				(int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * m),
				(int) Math.round(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * m));
	}
}
