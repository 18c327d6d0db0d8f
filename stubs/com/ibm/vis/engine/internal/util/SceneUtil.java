// Stand-in for the chart engine's older scene helpers: the bounds of a scene node.
package com.ibm.vis.engine.internal.util;

import com.ibm.vis.engine.internal.struct.Rect;
import com.ibm.vis.scenetree.provisional.SceneNode;

import java.awt.geom.Rectangle2D;

public class SceneUtil {

	public static Rect getBounds(SceneNode node) {
		Rectangle2D r = node.getBounds();
		return new Rect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}
}
