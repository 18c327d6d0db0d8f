/*
 * A vis component that rebuilds its scene tree on one background thread whenever its spec or its
 * bounds change. Its default mouse-motion handling is replaced by a custom tooltip and by
 * SelectionRendering, which also draws the drag shape during paintComponent. Row selections go to
 * the AriaVis frame together with the row count of the first data set in the current spec.
 */
package com.ibm.vis.ui.awt.tests.ariavis.rave;

import com.ibm.json.java.JSONArray;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.struct.Dim;
import com.ibm.vis.spec.VisJSONSpec;
import com.ibm.vis.ui.awt.VisComponent;
import com.ibm.vis.ui.awt.tests.ariavis.AriaVis;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseMotionListener;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AriaVisComponent extends VisComponent {

	private static final long serialVersionUID = 6394894576224365352L;

	// For building scene trees in the background
	private final ExecutorService builder = Executors.newSingleThreadExecutor();

	private final SelectionRendering selectionRendering;

	private final AriaVis ariaVis;
	
	public AriaVisComponent(final String name,AriaVis ariaVis) {
		// The Vis name is the same for every instance; only the component name uses the
		// constructor argument.
		super(new Vis("ariavis-main-vis"), name+"-component");
		this.ariaVis = ariaVis;
		setOpaque(true);
		setBackground(Color.white);
		// Every mouse-motion listener installed so far is removed, so only the tooltip and
		// selection handlers below react to movement. Plain mouse listeners are kept.
		MouseMotionListener[] listeners = getMouseMotionListeners();
		for (MouseMotionListener l : listeners) {
			removeMouseMotionListener(l);
		}
		addMouseMotionListener(new CustomTooltipView(this));
		selectionRendering=new SelectionRendering(this);
		addMouseMotionListener(selectionRendering);
		addMouseListener(selectionRendering);
	}
	
	public void setSpec(VisJSONSpec spec) {
		getVis().setVisJSONSpec(spec);
		buildSceneFromSpec();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		selectionRendering.show((Graphics2D)g);
	}

	private void buildSceneFromSpec() {
		// The single-thread executor runs builds one at a time in submission order, so the last
		// queued build sets the final scene.
		builder.submit(new Runnable() {
			public void run() {
				final VisJSONSpec spec = getVis().getCurrentSpec();
				if (spec == null) {
					return;
				}
				// Before layout the size is zero, so the build is skipped; the later setBounds
				// call queues another.
				if (getWidth() == 0 || getHeight() == 0) {
					return;
				}
				final JSONArray scene = getVis()
						.makeSceneTree(
								new Dim(AriaVisComponent.this.getWidth(),
										AriaVisComponent.this.getHeight()));
				setScene(scene);
			}
		});
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Every bounds change, including a move with the same size, queues a rebuild.
		super.setBounds(x, y, width, height);
		buildSceneFromSpec();
	}

	public void selectRows(Set<Integer> rows,boolean fromFullOnly) {
		ariaVis.selectRows(rows,getVis().getCurrentSpec().data[0].rows.length,fromFullOnly);
	}

	public void refreshForSpec() {
		// Passing the current spec back in forces a fresh scene build, so rows changed in place in
		// the spec's data are drawn.
		setSpec(getVis().getCurrentSpec());
	}
	
}
