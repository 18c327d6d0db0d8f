// Stand-in for the chart engine's LoggerImpl: hands every entry to its listeners.
package com.ibm.vis.monitor.internal;

import com.ibm.vis.monitor.LogComponent;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.LogListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggerImpl {
	private final List<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();

	public void addListener(LogListener listener) {
		listeners.add(listener);
	}

	/** Whether a listener wants Trace entries, so that callers may skip making them. */
	public boolean isTracing() {
		for (LogListener listener : listeners)
			if (listener.isTracing())
				return true;
		return false;
	}

	/** Logs a message with parameters given as name, value, name, value... */
	public void log(LogLevel level, LogComponent component, String message, Object... nameValues) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			parameters.put(String.valueOf(nameValues[i]), nameValues[i + 1]);
		logParam(level, component, message, parameters);
	}

	public void logParam(LogLevel level, LogComponent component, String message, Map<String, Object> parameters) {
		HashMap<String, Object> all = new HashMap<String, Object>(parameters);
		all.put("timestamp", Long.valueOf(System.currentTimeMillis()));
		all.put("thread", Thread.currentThread().getName());
		LogEntryImpl entry = new LogEntryImpl(level, component, message, all);
		for (LogListener listener : listeners)
			listener.accept(entry);
	}

	public void error(LogComponent component, String message) {
		log(LogLevel.Error, component, message);
	}

	public void info(LogComponent component, String message) {
		log(LogLevel.Info, component, message);
	}

	public void trace(LogComponent component, String message) {
		log(LogLevel.Trace, component, message);
	}
}
