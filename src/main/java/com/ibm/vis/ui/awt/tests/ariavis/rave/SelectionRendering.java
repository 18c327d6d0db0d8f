/*
 * Turns mouse drags on an AriaVisComponent into row selections and draws the selection area. A
 * press starts a corner-to-corner rectangle, or a freehand polygon with Ctrl, or a box centred on
 * the pointer with Shift. Each drag changes the shape, collects the matching "element" items
 * inside it and, when their original rows change, sends the rows to the component and highlights
 * those items. Release sends the final selection and clears the shape. The constructor registers a
 * yellow 2px outline as highlight representation 0, which showHighlighting applies.
 */
package com.ibm.vis.ui.awt.tests.ariavis.rave;

import com.ibm.vis.engine.internal.struct.Dim;
import com.ibm.vis.engine.internal.struct.Poly;
import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.spec.StrokeSpec;
import com.ibm.vis.spec.StyleSpec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class SelectionRendering extends MouseAdapter {

	protected com.ibm.vis.engine.internal.struct.Point down;
	protected com.ibm.vis.engine.internal.struct.Point last;
	protected Poly poly;
	protected int method;
	/**
	 * The box's half size carries over between gestures: a Shift box uses the half size left by
	 * the last plain rectangle drag, or 20 by 20 before any such drag.
	 */
	private Dim boxHalfSize = new Dim(20.0,20.0);
	private final AriaVisComponent component;
	private TreeSet<Integer> lastSelection = new TreeSet<Integer>();
	
	public SelectionRendering(AriaVisComponent component) {
		this.component = component;
		StyleSpec style = createStyleForHighlight();
		HighlightRepresentation hr = new HighlightRepresentation(style);
		component.getInteractivity().setHighlightRepresentation(0, hr);
	}

	private StyleSpec createStyleForHighlight() {
		StyleSpec style = new StyleSpec();
		style.outline="yellow";
		final StrokeSpec stroke = new StrokeSpec();
		stroke.width="2px";
		style.stroke = stroke;
		return style;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Shift is tested after Ctrl, so Shift wins when both are held.
		int method = 1;
		if (e.isControlDown()) {
			method = 2;
		}
		if (e.isShiftDown()) {
			method = 3;
		}
		start(e.getX(), e.getY(), method);
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		if (poly==null) { 
			return;
		}
		// Clearing the previous result forces the final selection to be sent with fromFullOnly
		// true even if it equals the last drag result. An empty selection is not sent, because it
		// equals the cleared set.
		lastSelection.clear();
		doSelection(true);
		stop();
	}

	private void doSelection(boolean fromFullOnly) {
		final SceneItem[] items = component.getInteractivity().getItemsInPolygonForType(poly.x, poly.y, "element");
		List<SceneItem> chosen = new ArrayList<SceneItem>();
		TreeSet<Integer> rows = new TreeSet<Integer>();
		for (SceneItem item : items) {
			// Only items whose first aesthetic field starts with "f" and whose subtype is "main"
			// count toward the selection.
			if (item.aestheticFields()[0].startsWith("f") && "main".equals(item.subType())) {
				chosen.add(item);
				for (int index : item.getOriginalRows()) {
					rows.add(index);
				}
			}
		}
		// An unchanged row set skips both the store filtering and the highlighting, so small drags
		// inside the same items cost little.
		if (different(rows,lastSelection)) {
			lastSelection = rows;
			component.selectRows(rows,fromFullOnly);
			showHighlighting(chosen);
		}
	}

	private void showHighlighting(List<SceneItem> items) {
		final HighlightState hs =  component.getInteractivity().makeHighlightState();
		for(SceneItem item : items) {
			hs.setSingle(item,0);
		}
		hs.apply();
	}

	private boolean different(TreeSet<Integer> rows,TreeSet<Integer> rows2) {
		// Both sets are TreeSets and iterate in ascending order, so equal sizes and equal elements
		// pair by pair mean equal contents.
		if (rows2.size()!=rows.size()) {
			return true;
		}
		Iterator<Integer> i1 = rows.iterator();
		Iterator<Integer> i2 = rows2.iterator();
		while (i1.hasNext()) {
			if (!i1.next().equals(i2.next())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// doSelection runs even when definePoint ignores a small move, but then the row set is
		// unchanged and nothing is sent.
		definePoint(e.getX(),e.getY());
		doSelection(false);
		component.repaint();
	}
	
	public void definePoint(double x, double y) {
		if (poly==null) {
			return;
		}
		// Moves whose summed x and y distance is under 5 pixels are ignored; for example, a move
		// of (3, 1) totals 4 and is dropped. This keeps the freehand polygon from gaining a point
		// for every pixel.
		if (Math.abs(x-last.x)+Math.abs(y-last.y)<5.0D) {
			return;
		}
		last = new com.ibm.vis.engine.internal.struct.Point(x,y);
		// The freehand polygon is copied into arrays one element longer, with the new point at the
		// end.
		if (method==2) {
			int j = poly.length();
			double ax[] = new double[j + 1];
			double ay[] = new double[j + 1];
			for (int i = 0; i < j; i++) {
				ax[i] = poly.x[i];
				ay[i] = poly.y[i];
			}
			ax[j] = x;
			ay[j] = y;
			poly = new Poly(ax, ay, poly.filled,poly.pathMaker);
		}
		else {
			poly = makeRectanglePolygon();
		}
	}

	public void show(Graphics2D g) {
		if (poly==null) {
			return;
		}
		GeneralPath path = new GeneralPath();
		for (int i=0;i<poly.x.length;i++) {
			double px = poly.x[i];
			double py = poly.y[i];
			if (i==0) {
				path.moveTo(px, py);
			}
			else {
				path.lineTo(px, py);
			}
		}
		path.closePath();
		// The fill is yellow with alpha 40 so the vis shows through, and the outline is dashed 5
		// on, 5 off.
		g.setPaint(new Color(0xFF, 0xFF, 0, 40));
		g.fill(path);
		g.setPaint(new Color(0x80, 0x80, 0));
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 3f, new float[] { 5f, 5f }, 0f));
		g.draw(path);
	}
	
	
	public void start(double x, double y,int method) {
		down = new com.ibm.vis.engine.internal.struct.Point(x,y);
		last = down;
		this.method = method;
		// The freehand shape begins as a single point. The rectangle forms begin degenerate,
		// because down and last are the same point.
		if (this.method == 2) {
			poly = new Poly(new double[] {down.x}, new double[] {down.y},true,null);
		}
		else {
			poly = makeRectanglePolygon();
		}
	}
	
	/**
	 * A null poly makes show, definePoint and mouseReleased do nothing until the next press.
	 */
	public void stop() {
		last = null;
		down = null;
		poly = null;
		component.repaint();
	}

	private Poly makeRectanglePolygon() {
		// Mode 1 spans from the press point to the current point and records its half size. Other
		// modes centre a box of the stored half size on the current point.
		if (method==1) {
			// For example, a 100x30 drag gives boxHalfSize 50x20, since 15 is raised to the minimum of 20.
			boxHalfSize = new Dim(diff(down.x,last.x),diff(down.y,last.y));
			return new Poly(new double[] {down.x,down.x,last.x,last.x}, 
					new double[] {down.y,last.y,last.y,down.y},true,null);
		}
		else {
			return new Poly(new double[] {last.x-boxHalfSize.width,last.x-boxHalfSize.width,last.x+boxHalfSize.width,last.x+boxHalfSize.width}, 
					new double[] {last.y-boxHalfSize.height,last.y+boxHalfSize.height,last.y+boxHalfSize.height,last.y-boxHalfSize.height},true,null);
		}
	}
	
	private double diff(double a, double b) {
		// Half the distance between the two values, but never less than 20.
		return Math.max(20, Math.abs(a-b)/2);
	}

}
