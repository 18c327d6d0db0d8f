// Stand-in for the chart engine's TooltipPanel: a see-through layer on top of a control that draws
// a tooltip box with the given text beside the given point.
package com.ibm.vis.ui.awt.internal.render;

import com.ibm.vis.ui.awt.VisControl;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public class TooltipPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final int GAP = 12, PAD = 4;

	private String text;
	private double x, y;

	/** Adds itself to the control's popup layer, hidden, at the control's size. */
	public TooltipPanel(VisControl control) {
		setOpaque(false);
		setVisible(false);
		setSize(control.getSize());
		control.add(this, JLayeredPane.POPUP_LAYER);
	}

	/** The text (lines split at "\n"; null: none) to show beside the point. */
	public void showTooltipText(String text, double x, double y) {
		this.text = text;
		this.x = x;
		this.y = y;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (text == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		FontMetrics fm = g2.getFontMetrics();
		String[] lines = text.split("\n");
		int w = 0;
		for (String line : lines)
			w = Math.max(w, fm.stringWidth(line));
		int h = lines.length * fm.getHeight();
		// kept inside the panel where it fits
		int bx = (int) Math.min(x + GAP, Math.max(0, getWidth() - w - 2 * PAD - 1));
		int by = (int) Math.min(y + GAP, Math.max(0, getHeight() - h - 2 * PAD - 1));
		g2.setColor(new Color(255, 255, 225));
		g2.fillRect(bx, by, w + 2 * PAD, h + 2 * PAD);
		g2.setColor(Color.DARK_GRAY);
		g2.drawRect(bx, by, w + 2 * PAD, h + 2 * PAD);
		for (int i = 0; i < lines.length; i++)
			g2.drawString(lines[i], bx + PAD, by + PAD + fm.getAscent() + i * fm.getHeight());
		g2.dispose();
	}
}
