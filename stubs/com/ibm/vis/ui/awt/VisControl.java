// Stand-in for the chart engine's AWT control: a JLayeredPane that paints the scene tree of its Vis.
package com.ibm.vis.ui.awt;

import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.monitor.LogComponent;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.internal.LoggerImpl;
import com.ibm.vis.scenetree.provisional.SceneTree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLayeredPane;

public class VisControl extends JLayeredPane {
	private static final long serialVersionUID = 1L;

	private final Vis vis;
	private final com.ibm.vis.ui.awt.internal.VisControlInteractivity interactivity = new com.ibm.vis.ui.awt.internal.VisControlInteractivity(this);
	private SceneTree sceneTree;

	/** With a null Vis the control makes its own, named after the control. */
	public VisControl(Vis vis, String name) {
		this.vis = vis != null ? vis : new Vis(name);
		setName(name);
		setOpaque(true);
		setBackground(Color.WHITE);
	}

	public Vis getVis() {
		return vis;
	}

	/** The control logs through its Vis's logger. */
	public LoggerImpl getLogger() {
		return vis.getLogger();
	}

	public void setLogger(LoggerImpl logger) {
		vis.setLogger(logger);
	}

	public VisControlInteractivity getInteractivity() {
		return interactivity;
	}

	public void setSceneTree(SceneTree sceneTree) {
		this.sceneTree = sceneTree;
		repaint();
	}

	public SceneTree getSceneTree() {
		return sceneTree;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (sceneTree != null) {
			getLogger().log(LogLevel.Detail, LogComponent.AppVisBoard, "VisControl: Rendering Image");
			sceneTree.getRoot().paint(g2);
			interactivity.paintHighlights(g2);
		}
		g2.dispose();
	}
}
