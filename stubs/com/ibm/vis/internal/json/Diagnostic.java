// Stand-in for the chart engine's Diagnostic: the result of validating a spec, a tree of messages
// with their severity and the place in the spec ("source") they are about.
package com.ibm.vis.internal.json;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Diagnostic {
	public static final int OK = 0, WARNING = 1, ERROR = 2;

	/** The keys of each kind of object of the plain spec format; objects of other kinds (style,
	 *  palette entries, titles) are not checked. */
	private static final Map<String, Set<String>> KEYS = new HashMap<String, Set<String>>();
	/** The kind of object that a key holds, per kind of the object holding it. */
	private static final Map<String, String> KINDS = new HashMap<String, String>();

	static {
		kind("spec", "version", "description", "size:size", "style", "title", "data:data", "grammar:grammar", "legends");
		kind("size", "width", "height");
		kind("data", "id", "fields:field", "rows", "provider", "path", "count");
		kind("field", "id", "label", "unit", "timeZone", "categories");
		kind("grammar", "coordinates:coordinates", "elements:element", "style", "facet:facet", "title");
		kind("coordinates", "dimensions:dimension");
		kind("dimension", "axis:axis", "scale:scale", "defender:span");
		kind("axis", "title");
		kind("scale", "spans:span");
		kind("span", "min", "max", "fit");
		kind("facet", "fields:facetField");
		kind("facetField", "field:ref");
		kind("element", "position:position", "color:aesthetic", "size:aesthetic", "dashing:aesthetic", "meta:aesthetic",
				"split:aesthetic", "styleBy:aesthetic", "symbol:aesthetic", "visibility:aesthetic", "label:label",
				"tooltip:tooltip", "style", "data:dataRef", "positioning:positioning");
		kind("position", "field:ref", "span:span");
		kind("aesthetic", "field:ref", "palette");
		kind("label", "content", "style", "color:aesthetic", "size:aesthetic");
		kind("tooltip", "content");
		kind("positioning", "method", "from:ref", "to:ref", "id:ref", "orientation", "attachmentPoint");
		kind("ref", "$ref", "summary");
		kind("dataRef", "$ref");
	}

	private static void kind(String kind, String... keys) {
		Set<String> names = new HashSet<String>();
		for (String key : keys) {
			String[] parts = key.split(":");
			names.add(parts[0]);
			if (parts.length > 1)
				KINDS.put(kind + "." + parts[0], parts[1]);
		}
		KEYS.put(kind, names);
	}

	private final int severity;
	private final String message;
	private final String source;
	private final List<Diagnostic> children;

	public Diagnostic(int severity, String message, String source, List<Diagnostic> children) {
		this.severity = severity;
		this.message = message;
		this.source = source;
		this.children = children;
	}

	/** 0: no finding, 1: a warning, 2: an error. */
	public int getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}

	/** The path in the spec, e.g. "grammar[0].elements[1]"; null for the whole spec. */
	public String getSource() {
		return source;
	}

	public List<Diagnostic> getChildren() {
		return children;
	}

	/** One line per finding, e.g. "WARNING grammar[0].elements[0]: unknown property 'colour'"; the
	 *  whole spec's diagnostic gives the lines of its findings. */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		if (source != null || children.isEmpty())
			b.append(severity == ERROR ? "ERROR " : severity == WARNING ? "WARNING " : "").append(source == null ? "" : source + ": ")
					.append(message == null ? "" : message);
		for (Diagnostic child : children)
			b.append(b.length() == 0 ? "" : "\n").append(child.toString());
		return b.toString();
	}

	/** Checks a spec against the plain spec format: properties the format does not know, field
	 *  references to no field and data references to no data set are warnings. The whole spec's
	 *  diagnostic holds one child per finding and the message of a single finding. */
	public static Diagnostic validate(JSONObject spec) {
		List<Diagnostic> findings = new ArrayList<Diagnostic>();
		Set<String> fieldIds = new HashSet<String>(), dataIds = new HashSet<String>();
		for (Object data : arr(spec.get("data"))) {
			if (data instanceof JSONObject) {
				dataIds.add(String.valueOf(((JSONObject) data).get("id")));
				for (Object field : arr(((JSONObject) data).get("fields")))
					if (field instanceof JSONObject)
						fieldIds.add(String.valueOf(((JSONObject) field).get("id")));
			}
		}
		check(spec, "spec", null, fieldIds, dataIds, findings);
		int severity = OK;
		for (Diagnostic d : findings)
			severity = Math.max(severity, d.severity);
		return new Diagnostic(severity, findings.size() == 1 ? findings.get(0).message : null, null, findings);
	}

	private static void check(Object value, String kind, String path, Set<String> fieldIds, Set<String> dataIds,
			List<Diagnostic> findings) {
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.size(); i++)
				check(array.get(i), kind, path + "[" + i + "]", fieldIds, dataIds, findings);
			return;
		}
		if (!(value instanceof JSONObject))
			return;
		JSONObject object = (JSONObject) value;
		String where = path == null ? "spec" : path;
		if ("ref".equals(kind) || "dataRef".equals(kind)) {
			Object ref = object.get("$ref");
			if (!("ref".equals(kind) ? fieldIds : dataIds).contains(String.valueOf(ref)))
				findings.add(new Diagnostic(WARNING, ("ref".equals(kind) ? "unknown field '" : "unknown data '") + ref + "'",
						where, new ArrayList<Diagnostic>()));
		}
		Set<String> keys = KEYS.get(kind);
		for (Object k : object.keySet()) {
			String key = String.valueOf(k);
			String child = path == null ? key : path + "." + key;
			if (!keys.contains(key))
				findings.add(new Diagnostic(WARNING, "unknown property '" + key + "'", where, new ArrayList<Diagnostic>()));
			else if (KINDS.containsKey(kind + "." + key))
				check(object.get(key), KINDS.get(kind + "." + key), child, fieldIds, dataIds, findings);
			else if (Arrays.asList("content", "title").contains(key))
				// texts and field references mixed
				for (Object item : arr(object.get(key)))
					if (item instanceof JSONObject && ((JSONObject) item).containsKey("$ref"))
						check(item, "ref", child, fieldIds, dataIds, findings);
		}
	}

	private static JSONArray arr(Object value) {
		return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
	}
}
