// Stand-in for the chart engine's Template: a spec with a "parameters" array (id, label,
// description, type, value); resolving gives the spec text with each "$(id)" string replaced by
// the parameter's value.
package com.ibm.vis.template;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Template {
	private final JSONObject spec;
	private final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

	private Template(JSONObject spec) {
		this.spec = spec;
	}

	/** Reads the "parameters" array; "type" is one of string, boolean, color, length, size, font,
	 *  colorPalette, styleByPalette, integer (or long), double (or number). An unknown type, an
	 *  entry without an id or a "parameters" that is no array is an IllegalArgumentException. */
	public static Template createTemplateFromJSON(JSONObject spec) {
		Template template = new Template(spec);
		Object declared = spec.get("parameters");
		if (!(declared instanceof JSONArray))
			throw new IllegalArgumentException("A template's \"parameters\" must be an array");
		int order = 0;
		for (Object o : (JSONArray) declared) {
			JSONObject p = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
			Object id = p.get("id");
			if (!(id instanceof String))
				throw new IllegalArgumentException("A template parameter needs an id: " + o);
			Parameter parameter = make(String.valueOf(p.get("type")), (String) id, (String) p.get("label"),
					(String) p.get("description"), order++);
			if (p.get("value") != null)
				parameter.setValue(p.get("value"));
			template.parameters.put((String) id, parameter);
		}
		return template;
	}

	private static Parameter make(String type, String id, String label, String description, int order) {
		switch (type) {
		case "string":
			return new StringParameter(id, label, description, order);
		case "boolean":
			return new BooleanParameter(id, label, description, order);
		case "color":
			return new ColorParameter(id, label, description, order);
		case "length":
			return new LengthParameter(id, label, description, order);
		case "size":
			return new SizeParameter(id, label, description, order);
		case "font":
			return new FontParameter(id, label, description, order);
		case "colorPalette":
			return new ColorPaletteParameter(id, label, description, order);
		case "styleByPalette":
			return new StyleByPaletteParameter(id, label, description, order);
		case "integer":
		case "long":
			return new LongIntegerParameter(id, label, description, order);
		case "double":
		case "number":
			return new DoubleParameter(id, label, description, order);
		default:
			throw new IllegalArgumentException("Unknown type \"" + type + "\" of template parameter " + id);
		}
	}

	/** The parameters in the order of the template. */
	public Collection<Parameter> getParameters() {
		return Collections.unmodifiableCollection(new ArrayList<Parameter>(parameters.values()));
	}

	/** True when every parameter has a value. */
	public boolean canBeResolved() {
		for (Parameter p : parameters.values())
			if (p.getValue() == null)
				return false;
		return true;
	}

	/** The spec without its "parameters", as JSON text: a string that is exactly "$(id)" becomes
	 *  the parameter's JSON value, and "$(id)" inside a longer string its value's text. A
	 *  parameter without a value is an IllegalStateException. */
	public String resolve() {
		if (!canBeResolved())
			throw new IllegalStateException("Every template parameter needs a value");
		JSONObject resolved = (JSONObject) replace(BasicFactory.deepClone(spec));
		resolved.remove("parameters");
		try {
			return resolved.serialize();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private Object replace(Object value) {
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			for (Object key : new ArrayList<Object>(o.keySet()))
				if (!"parameters".equals(key))
					o.put(key, replace(o.get(key)));
			return o;
		}
		if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			for (int i = 0; i < a.size(); i++)
				a.set(i, replace(a.get(i)));
			return a;
		}
		if (value instanceof String) {
			String s = (String) value;
			for (Parameter p : parameters.values()) {
				String marker = "$(" + p.getId() + ")";
				if (s.equals(marker))
					return p.getResolvedValue();
				if (s.contains(marker))
					s = s.replace(marker, String.valueOf(p.getResolvedValue()));
			}
			return s;
		}
		return value;
	}
}
