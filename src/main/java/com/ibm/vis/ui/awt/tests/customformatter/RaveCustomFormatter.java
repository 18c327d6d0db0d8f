/*
 * Turns dates, numbers and strings into display text for the visualization engine, choosing a
 * reply for missing values and logging a trace line for each value it formats. For each kind, a
 * response of "NULLASNULL" returns null and "NULLASCUSTOM" returns that kind's custom text. Any
 * other response lets the missing value go on to normal formatting. Dates are rendered through
 * DateUtil and then passed through formatString, so the string null policy and a second trace line
 * apply to them too.
 */
package com.ibm.vis.ui.awt.tests.customformatter;

import com.ibm.vis.engine.DataFormatter;
import com.ibm.vis.engine.internal.VisContext;
import com.ibm.vis.engine.internal.grammar.units.Unit;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.DateUtil;
import com.ibm.vis.engine.internal.nativeImpl.LocaleUtil;
import com.ibm.vis.monitor.LogComponent;

/**
 * A formatter that log data to the logger
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class RaveCustomFormatter implements DataFormatter {
	private String dateCustom;
	private String numberCustom;
	private String stringCustom;
	/**
	 * Each response must be set before a missing value of its kind is formatted, because it is
	 * compared with equals.
	 */
	private String dateResponseToNull;
	private String numberResponseToNull;
	private String stringResponseToNull;
	private VisContext visContext;

	public void setDateResponseToNull(String dateResponseToNull) {
		this.dateResponseToNull = dateResponseToNull;
	}

	public void setNumberResponseToNull(String numberResponseToNull) {
		this.numberResponseToNull = numberResponseToNull;
	}

	public void setStringResponseToNull(String stringResponseToNull) {
		this.stringResponseToNull = stringResponseToNull;
	}

	public void setNumberCustom(String numberCustom) {
		this.numberCustom = numberCustom;
	}

	public void setStringCustom(String stringCustom) {
		this.stringCustom = stringCustom;
	}

	public void setVisContext(VisContext visContext) {
		this.visContext = visContext;
	}

	public String formatDate(Object value, int index, String fieldName, String formatId, String attributeName) {
		// The attributeName argument fills the format parameter of formatLocalizedDate, and the
		// date is rendered in the default locale and the GMT time zone.
		return formatLocalizedDate(value, index, fieldName, formatId, attributeName, LocaleUtil.getDefaultLocale(), "GMT");
	}

	public String formatLocalizedDate(Object value, int index, String fieldName, String formatId, String format, String locale, String timezoneID) {
		if (value == null) {
			if (dateResponseToNull.equals("NULLASNULL")) {
				return null;
			} else if (dateResponseToNull.equals("NULLASCUSTOM")) { return dateCustom; }
		}
		// formatId picks the date unit; a null value whose response matches neither keyword still
		// reaches DateUtil here.
		Unit u = Unit.get(formatId, null);
		String s = DateUtil.INSTANCE.formatDate(value, u, null, locale, timezoneID);
		visContext.getLogger().trace(LogComponent.AppVisBoard, "The field \"" + fieldName + "\" is using to format \"" + s + "\"");

		return formatString(s, index, fieldName, format);
	}

	public String formatNumber(Number value, int index, String fieldName, double widthPixels, double maximum, String formatId, String attributeName) {
		return formatLocalizedNumber(value, index, fieldName, widthPixels, maximum, formatId, attributeName, LocaleUtil.getDefaultLocale());
	}

	public String formatLocalizedNumber(Number value, int index, String fieldName, double widthPixels, double maximum, String formatId, String attributeName,
			String locale) {

		// NaN counts as a missing number: Double.NaN with "NULLASCUSTOM" returns numberCustom, and
		// with any other response it falls through and comes back as the text "NaN".
		if (Double.isNaN(value.doubleValue())) {
			if (numberResponseToNull.equals("NULLASNULL")) {
				return null;
			} else if (numberResponseToNull.equals("NULLASCUSTOM")) { return numberCustom; }
		}

		if (!Double.isNaN(value.doubleValue())) {
			visContext.getLogger().trace(LogComponent.AppVisBoard, "The field \"" + fieldName + "\" is using to format \"" + value.toString() + "\"");
		}

		// Concatenation yields the number's toString, so Integer 7 gives "7" and Double 3.5 gives
		// "3.5".
		return value + "";
	}

	public String formatString(String value, int index, String fieldName, String format) {
		if (value == null) {
			if (stringResponseToNull.equals("NULLASNULL")) {
				return null;
			} else if (stringResponseToNull.equals("NULLASCUSTOM")) { return stringCustom; }
		}
		// A null that neither keyword claims is logged as "null" and returned as null.
		visContext.getLogger().trace(LogComponent.AppVisBoard, "The field \"" + fieldName + "\" is using to format \"" + value + "\"");

		return value;
	}

	public void setDateCustom(String dateCustom) {
		this.dateCustom = dateCustom;
	}

}
