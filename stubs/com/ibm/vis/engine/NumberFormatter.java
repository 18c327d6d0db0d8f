// Stand-in for the chart engine's NumberFormatter: turns the numbers of the chart's texts into the
// text shown.
package com.ibm.vis.engine;

public interface NumberFormatter {
	String formatNumber(Number value, int index, String fieldName, double widthPixels, double maximum, String formatId, String attributeName);
}
