/*
 * Panel that parses a JSON specification into a scene tree and paints it with an AWT renderer.
 * openFile replaces the tree and requests a repaint, and paintComponent draws the latest tree at
 * the panel's current size.
 */
package com.ibm.vis.ui.awt.tests.sceneTreeRendererDemo;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.internal.renderer.Renderer;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.internal.render.AWTGraphicsRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JPanel;

@Copyright()
public class SceneTreeRendererView extends JPanel {
    /**
     * One Vis serves every opened file; each openFile sets a new specification on it.
     */
    private Vis vis = new Vis(null);
    private SceneTree tree = null;

    SceneTreeRendererView() {
    }

    void openFile(File selectedFile) throws Exception {
        JSONObject spec;
        try (FileInputStream in = new FileInputStream(selectedFile)) {
            spec = JSONObject.parse(in);
        }
        VisState visState = vis.setSpecification(spec);
        tree = vis.makeSceneTree(null, visState).getSceneTree();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(500, 500);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Until a file loads, only the panel background is painted.
        if (tree == null) {
            return;
        }
        // A new renderer is made for each paint, takes the fractional-metrics flag from the Vis
        // context, and is disposed in finally even if rendering throws.
        AWTGraphicsRenderer renderer = new AWTGraphicsRenderer((Graphics2D) g, getWidth(), getHeight(), vis.getVisContext().usesFractionalMetrics());
        try {
            Renderer.render(renderer, tree, null);
        } finally {
            renderer.dispose();
        }
    }
}
