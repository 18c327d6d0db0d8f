// Stand-in for the chart engine's scroll unit renderer of a controller view: whether a press in the
// view has started a scroll of the main view's range, and the drawing of that range.
package com.ibm.vis.interaction.internal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ScrollUnitRenderer {
	boolean scrolling;

	public boolean isBlnScroll() {
		return scrolling;
	}

	/** Draws the range (parts 0 to 1 of the area's width) that the main view shows: the rest of the
	 *  area greyed, the range outlined, with a handle at each edge. */
	public void paint(Graphics2D g, Rectangle2D area, double[] range) {
		double from = area.getX() + range[0] * area.getWidth(), to = area.getX() + range[1] * area.getWidth();
		g.setColor(new Color(128, 128, 128, 110));
		g.fill(new Rectangle2D.Double(area.getX(), area.getY(), from - area.getX(), area.getHeight()));
		g.fill(new Rectangle2D.Double(to, area.getY(), area.getMaxX() - to, area.getHeight()));
		g.setColor(new Color(40, 70, 160));
		g.setStroke(new BasicStroke(2));
		g.draw(new Rectangle2D.Double(from, area.getY(), to - from, area.getHeight()));
		for (double x : new double[] { from, to })
			g.fill(new Rectangle2D.Double(x - 3, area.getCenterY() - 10, 6, 20));
	}
}
