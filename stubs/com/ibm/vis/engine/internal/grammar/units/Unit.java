// Stand-in for the chart engine's Unit: the time unit a date value is shown in, by its id.
package com.ibm.vis.engine.internal.grammar.units;

public class Unit {
	private final String pattern;

	private Unit(String pattern) {
		this.pattern = pattern;
	}

	/** "year", "month", "day", "hour", "minute", "second" (or their plurals); another or a null id
	 *  gives the unit of full date and time. The second argument names a locale and is not needed. */
	public static Unit get(String id, String locale) {
		String u = id == null ? "" : id.toLowerCase().replaceAll("s$", "");
		switch (u) {
		case "year":
			return new Unit("yyyy");
		case "month":
			return new Unit("MMM yyyy");
		case "day":
			return new Unit("yyyy-MM-dd");
		case "hour":
			return new Unit("yyyy-MM-dd HH:00");
		case "minute":
			return new Unit("yyyy-MM-dd HH:mm");
		default:
			return new Unit("yyyy-MM-dd HH:mm:ss");
		}
	}

	/** The java.text.SimpleDateFormat pattern of the unit. */
	public String getPattern() {
		return pattern;
	}
}
