// Stand-in for the chart engine's colour parser: CSS-like colour strings to colours.
package com.ibm.vis.engine.internal;

import java.util.HashMap;
import java.util.Map;

public class ColorUtil {
	private static final Map<String, Integer> NAMES = new HashMap<String, Integer>();
	static {
		String[] names = { "black", "000000", "white", "ffffff", "red", "ff0000", "green", "008000",
				"blue", "0000ff", "yellow", "ffff00", "orange", "ffa500", "purple", "800080",
				"navy", "000080", "gray", "808080", "grey", "808080", "silver", "c0c0c0",
				"lime", "00ff00", "cyan", "00ffff", "aqua", "00ffff", "magenta", "ff00ff",
				"fuchsia", "ff00ff", "maroon", "800000", "olive", "808000", "teal", "008080",
				"pink", "ffc0cb", "brown", "a52a2a", "lightgray", "d3d3d3", "darkgray", "a9a9a9",
				"steelblue", "4682b4", "gold", "ffd700", "indigo", "4b0082", "coral", "ff7f50" };
		for (int i = 0; i < names.length; i += 2)
			NAMES.put(names[i], Integer.parseInt(names[i + 1], 16));
	}

	/** Parses "#rgb", "#rgba", "#rrggbb", "#rrggbbaa", "rgb(..)", "rgba(..)", a colour name or
	 *  "none"/"transparent"; returns null for anything else. */
	public static ColorNew createColorFromString(String s) {
		if (s == null)
			return null;
		String t = s.trim().toLowerCase();
		try {
			if (t.startsWith("#")) {
				String h = t.substring(1);
				if (h.length() == 3 || h.length() == 4) {
					StringBuilder b = new StringBuilder();
					for (char c : h.toCharArray())
						b.append(c).append(c);
					h = b.toString();
				}
				if (h.length() != 6 && h.length() != 8)
					return null;
				int a = h.length() == 8 ? Integer.parseInt(h.substring(6), 16) : 255;
				return new ColorNew(Integer.parseInt(h.substring(0, 2), 16),
						Integer.parseInt(h.substring(2, 4), 16), Integer.parseInt(h.substring(4, 6), 16), a);
			}
			if (t.startsWith("rgb")) {
				String[] p = t.substring(t.indexOf('(') + 1, t.lastIndexOf(')')).split(",");
				int a = p.length > 3 ? (int) Math.round(Double.parseDouble(p[3].trim()) * 255) : 255;
				return new ColorNew(channel(p[0]), channel(p[1]), channel(p[2]), a);
			}
		} catch (RuntimeException e) {
			return null;
		}
		if (t.equals("none") || t.equals("transparent"))
			return new ColorNew(0, 0, 0, 0);
		Integer rgb = NAMES.get(t);
		return rgb == null ? null : new ColorNew((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, 255);
	}

	/** The name of the named colour nearest to the colour. */
	public static String nameOf(java.awt.Color c) {
		String nearest = null;
		double best = Double.MAX_VALUE;
		for (Map.Entry<String, Integer> e : NAMES.entrySet()) {
			int rgb = e.getValue();
			double d = Math.pow(c.getRed() - ((rgb >> 16) & 255), 2) + Math.pow(c.getGreen() - ((rgb >> 8) & 255), 2)
					+ Math.pow(c.getBlue() - (rgb & 255), 2);
			if (d < best || (d == best && e.getKey().compareTo(nearest) < 0)) {
				best = d;
				nearest = e.getKey();
			}
		}
		return nearest;
	}

	private static int channel(String v) {
		return (int) Math.round(Double.parseDouble(v.trim()));
	}
}
