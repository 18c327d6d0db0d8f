// Stand-in for the chart engine's RevealEffect: the effect that uncovers the new scene in a direction.
package com.ibm.vis.engine.internal.interaction.effect;

import com.ibm.vis.scenetree.provisional.SceneNode;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

public class RevealEffect extends Effect {

	public RevealEffect(int duration) {
		super("reveal", duration);
	}

	/** The targeted nodes of the new scene show only inside the part of the chart uncovered so far,
	 *  which grows from the side the direction starts at. */
	@Override
	public Boolean show(Graphics2D g, SceneNode node, Map<String, Integer> place, SceneNode other, boolean old, double t,
			Rectangle2D area) {
		if (!isTarget(node, place))
			return null;
		if (old)
			return false;
		double p = Math.max(0, Math.min(1, ease(t)));
		double w = area.getWidth() * p, h = area.getHeight() * p;
		if (direction == 1)
			g.clip(new Rectangle2D.Double(area.getMaxX() - w, area.getY(), w, area.getHeight()));
		else if (direction == 2)
			g.clip(new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth(), h));
		else if (direction == 3)
			g.clip(new Rectangle2D.Double(area.getX(), area.getMaxY() - h, area.getWidth(), h));
		else
			g.clip(new Rectangle2D.Double(area.getX(), area.getY(), w, area.getHeight()));
		return true;
	}
}
