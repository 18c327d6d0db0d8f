// Stand-in for the chart engine's VisContext: the settings a Vis lays out and paints text with.
package com.ibm.vis.engine.internal;

public class VisContext {
	private final boolean fractionalMetrics;

	private final Vis vis;

	VisContext(boolean fractionalMetrics) {
		this(fractionalMetrics, null);
	}

	VisContext(boolean fractionalMetrics, Vis vis) {
		this.fractionalMetrics = fractionalMetrics;
		this.vis = vis;
	}

	/** The logger of the Vis the context belongs to. */
	public com.ibm.vis.monitor.internal.LoggerImpl getLogger() {
		return vis == null ? new com.ibm.vis.monitor.internal.LoggerImpl() : vis.getLogger();
	}

	/** Whether text is measured in fractions of pixels, as the plain layout places it. */
	public boolean usesFractionalMetrics() {
		return fractionalMetrics;
	}
}
