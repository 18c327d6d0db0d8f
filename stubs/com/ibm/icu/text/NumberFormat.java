// Stand-in for ICU's NumberFormat: hands on to java.text.NumberFormat of the default locale.
package com.ibm.icu.text;

public class NumberFormat {
	private final java.text.NumberFormat format;

	private NumberFormat(java.text.NumberFormat format) {
		this.format = format;
	}

	public static NumberFormat getInstance() {
		return new NumberFormat(java.text.NumberFormat.getInstance());
	}

	public static NumberFormat getIntegerInstance() {
		return new NumberFormat(java.text.NumberFormat.getIntegerInstance());
	}

	public void setMaximumFractionDigits(int digits) {
		format.setMaximumFractionDigits(digits);
	}

	public String format(long number) {
		return format.format(number);
	}

	public String format(double number) {
		return format.format(number);
	}
}
