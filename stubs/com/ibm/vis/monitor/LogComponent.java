// Stand-in for the chart engine's log components: the part of the program that logged an entry.
package com.ibm.vis.monitor;

public enum LogComponent {
	AppVisBoard
}
