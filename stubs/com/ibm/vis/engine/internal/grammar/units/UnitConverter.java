// Stand-in for the chart engine's UnitConverter: lengths in CSS-like units to pixels.
package com.ibm.vis.engine.internal.grammar.units;

public class UnitConverter {

	/** "12", "12px", "9pt", "1in", "2cm", "5mm" in pixels (96 a inch); "10%" is a part of the first
	 *  reference length, "10%%" of the second. Anything else is a NumberFormatException. */
	public static double convertLength(String length, double reference, double secondReference) {
		String t = length.trim().toLowerCase();
		if (t.endsWith("%%"))
			return number(t, 2) / 100 * secondReference;
		if (t.endsWith("%"))
			return number(t, 1) / 100 * reference;
		if (t.endsWith("px"))
			return number(t, 2);
		if (t.endsWith("pt"))
			return number(t, 2) * 96 / 72;
		if (t.endsWith("in"))
			return number(t, 2) * 96;
		if (t.endsWith("cm"))
			return number(t, 2) * 96 / 2.54;
		if (t.endsWith("mm"))
			return number(t, 2) * 96 / 25.4;
		return Double.parseDouble(t);
	}

	private static double number(String t, int unitLength) {
		return Double.parseDouble(t.substring(0, t.length() - unitLength).trim());
	}
}
