// Stand-in for the chart engine's Version: a spec version "major.minor[.micro]".
package com.ibm.vis.engine.internal.util;

public class Version {
	private final int[] parts;

	private Version(int[] parts) {
		this.parts = parts;
	}

	/** Reads "1.2", "2.0", "4.0.1"; anything else (null, "2", "1.x", "1..2") is an
	 *  IllegalArgumentException. */
	public static Version parseVersion(String text) {
		if (text == null || !text.trim().matches("\\d+(\\.\\d+){1,2}"))
			throw new IllegalArgumentException("Not a version: " + text);
		String[] s = text.trim().split("\\.");
		int[] parts = new int[s.length];
		for (int i = 0; i < s.length; i++)
			parts[i] = Integer.parseInt(s[i]);
		return new Version(parts);
	}
}
