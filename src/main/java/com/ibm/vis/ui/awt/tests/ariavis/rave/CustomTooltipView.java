/*
 * Shows tooltips for scene items in a borderless, non-focusable, slightly transparent dialog
 * shaped like a speech bubble. The notch of the bubble points at the item's top centre. On each
 * mouse move it asks the interactivity for the item under the pointer. Only when that item differs
 * from the previous one does it change the text, resize, move and reshape the dialog, or hide it.
 * The panel is the dialog's content pane and outlines the same polygon that is used as the window
 * shape.
 */
package com.ibm.vis.ui.awt.tests.ariavis.rave;

import com.ibm.vis.engine.internal.struct.Rect;
import com.ibm.vis.engine.internal.util.SceneUtil;
import com.ibm.vis.interaction.Interactivity;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.SceneItemImpl;
import com.ibm.vis.ui.awt.VisControl;
import com.sun.awt.AWTUtilities;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CustomTooltipView extends JPanel implements MouseMotionListener {

	private static final long serialVersionUID = 7153704036775201022L;

	private JDialog window;
	private final Interactivity interactivity;
	private final JLabel label;
	private final VisControl component;
	/**
	 * CUT_SIZE is the notch height in pixels. It sets the notch geometry in makeShape, the
	 * placement in mouseMoved and the label's extra bottom padding.
	 */
	public static int CUT_SIZE = 12;
	private Shape borderShape;
	private SceneItem lastItem;

	public CustomTooltipView(VisControl component) {
		super(new BorderLayout());
		this.component = component;
		setOpaque(true);
		setBackground(Color.white);
		this.interactivity = component.getInteractivity();
		label = new JLabel();
		add(label, BorderLayout.CENTER);
		// With CUT_SIZE 12 the bottom inset is 17, which keeps the text above the notch area.
		label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5+CUT_SIZE, 5));
	}

	public void mouseDragged(MouseEvent e) {
	}


	@Override
	protected void paintBorder(Graphics g) {
		super.paintBorder(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(2f));
		g2.draw(borderShape);
	}

	public void mouseMoved(MouseEvent e) {
		// The dialog is created on the first move, owned by whatever window holds the component at
		// that time. It is not focusable, so it never takes focus from the frame.
		if (window == null) {
			window = new JDialog(
					SwingUtilities.windowForComponent(component),
					Dialog.ModalityType.MODELESS);
			window.setUndecorated(true);
			window.setContentPane(this);
			window.setFocusableWindowState(false);
			window.setFocusable(false);
		} 
		SceneItem item = interactivity.getTooltipItem(e.getX(),
				e.getY());
		// A null item with no previous item changes nothing. A null item after a real one falls
		// through, which clears lastItem and hides the dialog.
		if (item==null) {
			// Either a new null or lastItem already null
			if (lastItem==null) {
				return;
			}
		}
		else {
			// Compare 
			if (lastItem!=null && ((SceneItemImpl)item).sceneItem == ((SceneItemImpl)lastItem).sceneItem) {
				return;
			}
		}
		lastItem = item;
		if (item != null) {
			label.setText(modify(item.tooltipText()));
			// Packing first gives the window its new size, which the placement below and makeShape
			// both use.
			window.pack();
			Rect rect = SceneUtil.getBounds(((SceneItemImpl) item).sceneItem);
			Point p = new Point((int) (rect.x + rect.width / 2.0),
					(int) rect.y);
			SwingUtilities.convertPointToScreen(p, component);
			// Places the notch tip at the item's top centre. With CUT_SIZE 12 the tip sits at x
			// offset 18, and the window is moved so the bubble lies above the point.
			window.setLocation(p.x-3*CUT_SIZE/2, p.y - window.getHeight());
			borderShape = makeShape();
			// The AWTUtilities API clips the dialog to the bubble polygon and makes it 90 percent
			// opaque.
			AWTUtilities.setWindowShape(window, borderShape);
			AWTUtilities.setWindowOpacity(window, 0.9f);
		}
		window.setVisible(item!=null);
	}

	private String modify(String text) {
		// Text that already starts with "<html" is kept as it is. Other text is wrapped so the
		// label shows line breaks; for example, "a\nb" becomes "<html>a<br>b</html>".
		if (text.startsWith("<html")) {
			return text;
		}
		return "<html>"+text.replaceAll("\n", "<br>")+"</html>";
	}

	private Shape makeShape() {
		// The polygon is the rectangle above h-CUT_SIZE plus a bottom-left triangle. With CUT_SIZE
		// 12 the triangle's base runs from x 12 to 24 and its tip is at (18, h).
		final int w = window.getWidth();
		final int h = window.getHeight();
		final int[] xs = { 0, w, w, 2*CUT_SIZE, 3*CUT_SIZE/2, CUT_SIZE, 0 };
		final int[] ys = { 0, 0, h-CUT_SIZE, h-CUT_SIZE, h, h-CUT_SIZE, h-CUT_SIZE };
		return new Polygon(xs, ys, xs.length);
	}

}
