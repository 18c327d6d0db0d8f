// Stand-in for the chart engine's LogListener: receives every entry of the loggers it is added to.
package com.ibm.vis.monitor;

public abstract class LogListener {
	public abstract void accept(LogEntry entry);

	/** Whether the listener wants Trace entries; it receives them either way and may skip them. */
	public boolean isTracing() {
		return false;
	}
}
