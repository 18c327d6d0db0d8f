// Stand-in for the chart engine's template SizeParameter: a parameter whose value is a width and a
// height as text, "len,len" (e.g. "500px,400px").
package com.ibm.vis.template;

import com.ibm.json.java.JSONObject;

public class SizeParameter extends Parameter {

	public SizeParameter(String id, String label, String description, int order) {
		super(id, label, description, order);
	}

	/** A size object ({"width", "height"}) is kept as its "width,height" text. */
	@Override
	public void setValue(Object value) {
		if (value instanceof JSONObject)
			value = ((JSONObject) value).get("width") + "," + ((JSONObject) value).get("height");
		this.value = value;
	}

	/** {"width", "height"}: plain or pixel lengths become numbers, other lengths stay text. */
	@SuppressWarnings("unchecked")
	@Override
	Object getResolvedValue() {
		String[] parts = String.valueOf(value).split(",");
		JSONObject size = new JSONObject();
		size.put("width", length(parts[0]));
		size.put("height", length(parts.length > 1 ? parts[1] : parts[0]));
		return size;
	}

	private static Object length(String text) {
		String t = text.trim();
		try {
			double d = Double.parseDouble(t.endsWith("px") ? t.substring(0, t.length() - 2) : t);
			return d == Math.rint(d) ? (Object) Long.valueOf((long) d) : (Object) Double.valueOf(d);
		} catch (NumberFormatException e) {
			return t;
		}
	}
}
