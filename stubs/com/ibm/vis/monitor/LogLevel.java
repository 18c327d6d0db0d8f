// Stand-in for the chart engine's log levels, most severe first.
package com.ibm.vis.monitor;

public enum LogLevel {
	Error, GrammarError, Warning, GrammarWarning, Info, GrammarInfo, Detail, Trace
}
