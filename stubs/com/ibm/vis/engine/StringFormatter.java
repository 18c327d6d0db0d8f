// Stand-in for the chart engine's StringFormatter: turns the string values of the chart's texts
// (null for a missing value) into the text shown.
package com.ibm.vis.engine;

public interface StringFormatter {
	String formatString(String value, int eltId, String scaleId, String idsInEnvironment);
}
