// Stand-in for the chart engine's PanZoom: the scale and pan of a control's chart, applied to its
// painting and its hit tests (screen point = scene point * scale * the contrast's growth + pan).
package com.ibm.vis.interaction;

import com.ibm.vis.geom.Dim;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class PanZoom {
	private final VisControl control;
	private double scale = 1;
	private double panX, panY;

	public PanZoom(VisControl control) {
		this.control = control;
	}

	/** Scales around the control's top left corner. */
	public void scaleBy(double factor) {
		scaleAroundAPoint(factor, 0, 0);
	}

	public void scaleAroundCenter(double factor) {
		scaleAroundAPoint(factor, control.getWidth() / 2.0, control.getHeight() / 2.0);
	}

	/** Scales so that what is drawn at the screen point stays there. */
	public void scaleAroundAPoint(double factor, double x, double y) {
		panX = x - (x - panX) * factor;
		panY = y - (y - panY) * factor;
		scale *= factor;
		control.repaint();
	}

	/** Moves what is drawn by the screen distance. */
	public void panBy(double dx, double dy) {
		panX += dx;
		panY += dy;
		control.repaint();
	}

	/** Scales the scene to the largest size that fits the control and centres it. */
	public void fitToCanvas() {
		SceneTree tree = control.getSceneTree();
		if (tree == null)
			return;
		Dim size = tree.getSize();
		scale = Math.min(control.getWidth() / size.getWidth(), control.getHeight() / size.getHeight());
		panX = (control.getWidth() - size.getWidth() * scale) / 2;
		panY = (control.getHeight() - size.getHeight() * scale) / 2;
		control.repaint();
	}

	public void reset() {
		scale = 1;
		panX = panY = 0;
		control.repaint();
	}

	/** Sets the scale, around the control's top left corner. */
	public void setScale(double scale) {
		scaleBy(scale / this.scale);
	}

	public void panAndScaleBy(double dx, double dy, double factor) {
		panBy(dx, dy);
		scaleBy(factor);
	}

	/** Pans so that the scene point is drawn at the control's centre. */
	public void centerAroundPoint(double x, double y) {
		panX = control.getWidth() / 2.0 - x * scale;
		panY = control.getHeight() / 2.0 - y * scale;
		control.repaint();
	}

	/** Pans by parts (0 to 1) of the control's width and height. */
	public void panByProportion(double partX, double partY) {
		panBy(partX * control.getWidth(), partY * control.getHeight());
	}

	/** The screen point the scene's origin is drawn at. */
	public com.ibm.vis.geom.Point getPanValue() {
		return new com.ibm.vis.geom.Point(panX, panY);
	}

	public double getScaleValue() {
		return scale;
	}

	/** The scale with the growth of the control's contrast settings. */
	private double grownScale() {
		return control.getContrast() == null ? scale : scale * control.getContrast().getChartGrowth();
	}

	/** From scene to screen. */
	public AffineTransform getTransform() {
		AffineTransform t = AffineTransform.getTranslateInstance(panX, panY);
		t.scale(grownScale(), grownScale());
		return t;
	}

	/** From screen to scene. */
	public AffineTransform getInverseTransform() {
		AffineTransform t = AffineTransform.getScaleInstance(1 / grownScale(), 1 / grownScale());
		t.translate(-panX, -panY);
		return t;
	}

	/** The scene point drawn at the screen point. */
	public Point2D toScene(double x, double y) {
		return new Point2D.Double((x - panX) / grownScale(), (y - panY) / grownScale());
	}
}
