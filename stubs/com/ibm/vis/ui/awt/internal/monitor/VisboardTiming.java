// Stand-in for the chart engine's VisboardTiming: a logger that also times named steps (start and
// end entries with the elapsed milliseconds) and logs the system's details.
package com.ibm.vis.ui.awt.internal.monitor;

import com.ibm.vis.monitor.LogComponent;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.internal.LoggerImpl;

import java.util.HashMap;
import java.util.Map;

public class VisboardTiming extends LoggerImpl {
	private final Map<String, Long> starts = new HashMap<String, Long>();
	private long firstStart = -1;

	/** Forgets the steps started so far. */
	public synchronized void resetTimingData() {
		starts.clear();
		firstStart = -1;
	}

	public synchronized void logStartTime(LogComponent component, String step) {
		long now = System.currentTimeMillis();
		starts.put(step, now);
		if (firstStart < 0)
			firstStart = now;
		log(LogLevel.Info, component, step + " started");
	}

	/** Logs the milliseconds since the step's start ("elapsed") and since the first step started
	 *  after the last reset ("total"). */
	public synchronized void logEndTime(LogComponent component, String step) {
		long now = System.currentTimeMillis();
		Long start = starts.remove(step);
		if (start == null)
			log(LogLevel.Warning, component, step + " ended without a start");
		else
			log(LogLevel.Info, component, step + " ended", "elapsed", Long.valueOf(now - start), "total",
					Long.valueOf(now - firstStart));
	}

	public void logSystemInfo(LogComponent component) {
		Runtime r = Runtime.getRuntime();
		log(LogLevel.Info, component, "System information", "java", System.getProperty("java.version"), "os",
				System.getProperty("os.name") + " " + System.getProperty("os.version"), "processors",
				Integer.valueOf(r.availableProcessors()), "maxMemory", Long.valueOf(r.maxMemory()));
	}
}
