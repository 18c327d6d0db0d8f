// Stand-in for the chart engine's Renderer: paints a scene tree through an AWTGraphicsRenderer.
package com.ibm.vis.internal.renderer;

import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.internal.render.AWTGraphicsRenderer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class Renderer {

	/** Paints every node of the tree (nothing for a null tree), limited to the clip when one is
	 *  given (null: the renderer's whole area). */
	public static void render(AWTGraphicsRenderer renderer, SceneTree tree, Rectangle2D clip) {
		if (tree == null)
			return;
		Graphics2D g = (Graphics2D) renderer.getGraphics().create();
		try {
			if (clip != null)
				g.clip(clip);
			tree.getRoot().paint(g);
		} finally {
			g.dispose();
		}
	}
}
