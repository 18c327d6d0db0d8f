// Stand-in for the chart engine's DataFormatter: one formatter for the numbers, dates and strings
// of the chart's texts.
package com.ibm.vis.engine;

public interface DataFormatter extends NumberFormatter, StringFormatter {
	/** Formats a date value (milliseconds since 1970, or null when missing). */
	String formatDate(Object value, int index, String fieldName, String formatId, String attributeName);
}
