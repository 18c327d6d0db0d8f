// Stand-in for the chart engine's AWTGraphicsRenderer: the Graphics2D target (and its size) that
// Renderer paints a scene tree onto.
package com.ibm.vis.ui.awt.internal.render;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class AWTGraphicsRenderer {
	private final Graphics2D graphics;
	private final int width;
	private final int height;

	/** Paints on a copy of the graphics, clipped to width by height, with antialiasing and
	 *  fractional text metrics as asked. */
	public AWTGraphicsRenderer(Graphics2D graphics, int width, int height, boolean fractionalMetrics) {
		this.graphics = (Graphics2D) graphics.create();
		this.width = width;
		this.height = height;
		this.graphics.clipRect(0, 0, width, height);
		this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		this.graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				fractionalMetrics ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
	}

	public Graphics2D getGraphics() {
		return graphics;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Releases the copy of the graphics; the caller's graphics stays usable. */
	public void dispose() {
		graphics.dispose();
	}
}
