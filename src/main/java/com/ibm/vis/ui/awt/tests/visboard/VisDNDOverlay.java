/*
 * A transparent overlay panel that shows two colored drop zones during drag and drop: the upper
 * one takes the template from the dropped item and the lower one takes its data. The drag handler
 * calls showEvent for each drag event; it thickens the border of the zone under the cursor and, on
 * the first event, sizes the overlay to its parent and shows it. A null event hides it again. The
 * two isMerge methods test a point against a zone's bounds.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A clear overlay to display drop targets for "advances" drop
 * 
 */
@Copyright("\r\n\r\n" + "Licensed Materials - Property of IBM\r\n\r\n" + "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n"
		+ "(C) Copyright IBM Corp. 2011\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or\r\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class VisDNDOverlay extends JPanel {

	private static final long serialVersionUID = -2347560694154460936L;
	private final JComponent useData;
	private final JComponent useGrammar;

	/**
	 * Creates this overlay
	 */
	public VisDNDOverlay() {
		// A null layout keeps the zones at the absolute positions set below.
		super(null);
		this.setOpaque(false);

		useData = makeZone("<html><center>Drop here to use <b>data</b> from the dropped item with displayed template</html>", Color.cyan);
		useGrammar = makeZone("<html><center>Drop here to use the <b>template</b> from the dropped item with displayed data</html>", Color.yellow);

		add(useGrammar);
		add(useData);

		useGrammar.setLocation(10, 10);
		// The data zone goes 10 pixels below the grammar zone, which spans y 10 to 130, so the
		// data zone starts at y 140.
		useData.setLocation(10, (int) (10 + useGrammar.getBounds().getMaxY()));

		// This placeholder size holds only until showEvent resizes the overlay to its parent.
		setSize(50000, 50000);
		setVisible(false);
	}

	/**
	 * A colored drop zone label
	 */
	private JComponent makeZone(final String txt, Color color) {
		JLabel l = new JLabel(txt, JLabel.CENTER);
		l.setSize(120, 120);
		l.setBackground(color);
		l.setOpaque(true);
		Font f = l.getFont();
		l.setFont(f.deriveFont(f.getSize2D() * 1.2f));
		setBorder(l, 1);
		return l;
	}

	private void setBorder(JComponent j, int b) {
		// The line width b plus an empty inset of 8 - b always makes an 8 pixel border, so the
		// text does not shift between widths 1 and 5. This works only while b is at most 8.
		j.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(j.getBackground().darker(), b), BorderFactory.createEmptyBorder(
				8 - b, 8 - b, 8 - b, 8 - b)));
	}

	/**
	 * Nice background
	 */
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Composite c = g2.getComposite();
		// The composite stays set while super.paint draws the zones, so they are also 65% opaque;
		// restoring it keeps the caller's Graphics unchanged.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .65f));
		g2.setColor(Color.white);
		g2.fill(getBounds());
		super.paint(g);
		g2.setComposite(c);
	}

	/**
	 * Updates drop targets
	 * 
	 * @param e
	 *            drop event (null to hide the overlay)
	 */
	public void showEvent(DropTargetDragEvent e) {
		if (e == null) {
			if (isVisible()) {
				setVisible(false);
				// The parent must repaint the area the overlay covered.
				getParent().repaint();
			}
		} else {
			if (isMergeDataDrop(e.getLocation()))
				setBorder(useData, 5);
			else
				setBorder(useData, 1);
			if (isMergeGrammarDrop(e.getLocation()))
				setBorder(useGrammar, 5);
			else
				setBorder(useGrammar, 1);
			if (!isVisible()) {
				setSize(getParent().getSize());
				setVisible(true);
				getParent().repaint();
			}
		}
	}

	/**
	 * @param location
	 * @return true if the given point is on the grammar drop
	 */
	public boolean isMergeGrammarDrop(Point location) {
		return useGrammar.getBounds().contains(location);
	}

	/**
	 * @param location
	 * @return true if the given point is on the data drop
	 */
	public boolean isMergeDataDrop(Point location) {
		return useData.getBounds().contains(location);
	}
}
