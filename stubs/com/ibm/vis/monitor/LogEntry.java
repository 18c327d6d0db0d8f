// Stand-in for the chart engine's LogEntry: one logged message.
package com.ibm.vis.monitor;

public interface LogEntry {
	LogLevel getLevel();

	LogComponent getComponent();

	String getMessage();

	/** The parameter of that name ("timestamp", "thread", ...), or null. */
	Object getParameterValue(String name);
}
