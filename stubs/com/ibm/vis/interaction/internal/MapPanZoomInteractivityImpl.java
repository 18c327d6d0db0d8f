// Stand-in for the chart engine's MapPanZoomInteractivityImpl: zooming and panning of a map chart in
// zoom levels (each level doubles the scale), done through the control's PanZoom.
package com.ibm.vis.interaction.internal;

import com.ibm.vis.interaction.PanZoom;
import com.ibm.vis.ui.awt.VisControl;

public class MapPanZoomInteractivityImpl {
	private final VisControl control;

	public MapPanZoomInteractivityImpl(VisControl control) {
		this.control = control;
	}

	private PanZoom panZoom() {
		return control.getInteractivity().getPanZoom();
	}

	public void mapZoomIn() {
		panZoom().scaleAroundCenter(2);
	}

	public void mapZoomOut() {
		panZoom().scaleAroundCenter(0.5);
	}

	/** Zooms in by the number of levels around the screen point. */
	public void mapZoomInAroundCenter(double levels, int x, int y) {
		panZoom().scaleAroundAPoint(Math.pow(2, levels), x, y);
	}

	/** Zooms in so that the box given as parts (0 to 1) of the control's width (first pair) and
	 *  height (second pair) fills the control; the parts may come in either order. */
	public void mapZoomInMarquee(double x1, double x2, double y1, double y2) {
		double w = Math.abs(x2 - x1), h = Math.abs(y2 - y1);
		if (w == 0 || h == 0)
			return;
		double factor = Math.min(1 / w, 1 / h);
		double cx = (x1 + x2) / 2 * control.getWidth(), cy = (y1 + y2) / 2 * control.getHeight();
		panZoom().scaleAroundAPoint(factor, cx, cy);
		panZoom().panBy(control.getWidth() / 2.0 - cx, control.getHeight() / 2.0 - cy);
	}

	/** Pans the map by the percent of the control's width or height; west shows more of the
	 *  east, north more of the south. */
	public void mapPanWest(int percent) {
		mapPan(-percent / 100.0, 0);
	}

	public void mapPanEast(int percent) {
		mapPan(percent / 100.0, 0);
	}

	public void mapPanNorth(int percent) {
		mapPan(0, -percent / 100.0);
	}

	public void mapPanSouth(int percent) {
		mapPan(0, percent / 100.0);
	}

	/** Pans by parts (0 to 1) of the control's width and height. */
	public void mapPan(double partX, double partY) {
		panZoom().panBy(partX * control.getWidth(), partY * control.getHeight());
	}
}
