// Stand-in for the chart engine's CustomControlPanel: the see-through panel over a map chart that
// draws the rectangle being dragged out for a marquee zoom.
package com.ibm.vis.ui.awt.internal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class CustomControlPanel extends JComponent {
	private static final long serialVersionUID = 1L;

	private Rectangle2D selection;
	private int zoomLevel;

	public CustomControlPanel() {
		setOpaque(false);
	}

	/** The rectangle (width and height may be negative) to draw; null: none. */
	public void setSelectionRectangle(Rectangle2D selection) {
		this.selection = selection;
	}

	/** Reads the zoom level (the number of zoom-ins since the start, as a power of two) again
	 *  from the scale the panel's parent is shown at. */
	public void recomputeZoomLevel() {
		double scale = getParent() instanceof com.ibm.vis.ui.awt.VisControl
				? ((com.ibm.vis.ui.awt.VisControl) getParent()).getInteractivity().getPanZoom().getScaleValue() : 1;
		zoomLevel = (int) Math.round(Math.log(scale) / Math.log(2));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.DARK_GRAY);
		g2.drawString("zoom " + zoomLevel, 5, getHeight() - 5);
		if (selection != null) {
			double x = Math.min(selection.getX(), selection.getX() + selection.getWidth());
			double y = Math.min(selection.getY(), selection.getY() + selection.getHeight());
			g2.draw(new Rectangle2D.Double(x, y, Math.abs(selection.getWidth()), Math.abs(selection.getHeight())));
		}
	}
}
