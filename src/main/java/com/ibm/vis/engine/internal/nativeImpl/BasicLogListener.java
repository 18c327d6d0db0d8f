package com.ibm.vis.engine.internal.nativeImpl;

import com.ibm.vis.monitor.LogEntry;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.LogListener;
import com.ibm.vis.monitor.internal.LogEntryImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright IBM Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class BasicLogListener extends LogListener {
	
	/**
	 * SimpleDateFormat keeps mutable state and is not thread-safe, so this shared instance assumes
	 * accept is not called from several threads at once. "HH" is the 24-hour clock.
	 */
	private final DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");

	@Override
	public void accept(LogEntry logEntry) {
		if (!tracing && logEntry.getLevel() == LogLevel.Trace)
			return;
			
		// pop out the timestamp
		HashMap params = ((LogEntryImpl)logEntry).getParameters();
		// A missing "timestamp" entry gives null here, and unboxing it for the Date throws
		// NullPointerException.
		Long time = (Long)params.get("timestamp");
		String timeStr = df.format(new Date(time));
		// The timestamp is removed so the parameter dump below shows only the caller's own
		// parameters, and an entry with nothing but a timestamp prints no map at all.
		Object timeObj = params.remove("timestamp");
		
		if (params.isEmpty())
			System.out.println(timeStr + " " + logEntry.getLevel() + ":  \t" + logEntry.getMessage());
		else
			System.out.println(timeStr + " " + logEntry.getLevel() + ":  \t" + logEntry.getMessage() + "  \t" + params);
		
		// put the timestamp back
		params.put("timestamp", timeObj);
	}
	
	public boolean isTracing() {
		return tracing;
	}
	
	public boolean tracing = false;
}
