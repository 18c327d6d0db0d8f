// Stand-in for the chart engine's DateUtil: formats date values (milliseconds since 1970).
package com.ibm.vis.engine.internal.nativeImpl;

import com.ibm.vis.engine.internal.grammar.units.Unit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	public static final DateUtil INSTANCE = new DateUtil();

	/** The value in the unit's pattern (or the given one), locale and time zone; a null or
	 *  non-numeric value gives null. */
	public String formatDate(Object value, Unit unit, String pattern, String locale, String timeZone) {
		if (!(value instanceof Number))
			return null;
		SimpleDateFormat format = new SimpleDateFormat(pattern != null ? pattern : unit != null ? unit.getPattern()
				: Unit.get(null, locale).getPattern(), locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale));
		format.setTimeZone(TimeZone.getTimeZone(timeZone == null ? "GMT" : timeZone));
		return format.format(new Date(((Number) value).longValue()));
	}
}
