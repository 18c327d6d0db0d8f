// Stand-in for the chart engine's LocaleUtil: the locale texts are formatted for.
package com.ibm.vis.engine.internal.nativeImpl;

import java.util.Locale;

public class LocaleUtil {

	/** The JVM's default locale as a language tag, e.g. "en-US". */
	public static String getDefaultLocale() {
		return Locale.getDefault().toLanguageTag();
	}
}
