// Stand-in for the chart engine's LogEntryImpl: level, component, message and parameters, among
// them "timestamp" (a Long of milliseconds) and "thread".
package com.ibm.vis.monitor.internal;

import com.ibm.vis.monitor.LogComponent;
import com.ibm.vis.monitor.LogEntry;
import com.ibm.vis.monitor.LogLevel;

import java.util.HashMap;

public class LogEntryImpl implements LogEntry {
	private final LogLevel level;
	private final LogComponent component;
	private final String message;
	private final HashMap<String, Object> parameters;

	public LogEntryImpl(LogLevel level, LogComponent component, String message, HashMap<String, Object> parameters) {
		this.level = level;
		this.component = component;
		this.message = message;
		this.parameters = parameters;
	}

	@Override
	public LogLevel getLevel() {
		return level;
	}

	@Override
	public LogComponent getComponent() {
		return component;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Object getParameterValue(String name) {
		return parameters.get(name);
	}

	public HashMap<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		return level + " " + component + ": " + message + " " + parameters;
	}
}
