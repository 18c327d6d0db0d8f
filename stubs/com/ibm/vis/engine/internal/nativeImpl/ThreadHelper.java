// Stand-in for the chart engine's thread helper: the background work of one Vis, ended by dispose.
package com.ibm.vis.engine.internal.nativeImpl;

public class ThreadHelper {
	/** Ends the engine's background work. The plain engine lays out and paints on the caller's
	 *  thread and keeps no thread of its own, so nothing is left running. */
	public void dispose() {
	}
}
