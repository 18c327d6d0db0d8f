// Stand-in for the chart engine's spec utility: loads spec JSON and maps it to and from the public-field spec classes by reflection.
package com.ibm.vis.engine.internal.nativeImpl;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.spec.internal.FieldValueRefSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * A JSON object becomes an instance of a spec class by setting its public fields by key name:
 * nested objects become the field's spec class, arrays any array type (a single value becomes a
 * one-item array), numbers any numeric type (null is NaN), and a field typed Object keeps the JSON
 * value, except that a {"$ref"} object becomes a FieldValueRefSpec. The way back leaves out null
 * fields and NaN numbers (NaN array cells are null) and writes whole numbers as integers.
 * <p>
 * Keys no field takes, and values that do not fit their field's type, are kept beside the object
 * and written back while the field is null, so a JSON -> spec -> JSON trip loses nothing. When a
 * spec class hides a field of its super class under the same name (one spec family extending
 * the other), the mapper sets both; writing back takes the one a caller has changed since and
 * sets the others to it, so that both families keep reading the same spec.
 */
@SuppressWarnings("unchecked")
public class SpecUtil {

	private static final String SPEC_PACKAGE = "com.ibm.vis.spec.internal.";

	/** Marks a JSON value that does not fit the field's type. */
	private static final Object NO_FIT = new Object();

	/** Per mapped object: kept JSON entries by key name, and the value set in each hidden field. */
	private static final Map<Object, Map<Object, Object>> KEPT = Collections.synchronizedMap(new WeakHashMap<Object, Map<Object, Object>>());

	/** Public instance fields by name, the most derived class's field first. */
	private static final ClassValue<Map<String, List<Field>>> FIELDS = new ClassValue<Map<String, List<Field>>>() {
		@Override
		protected Map<String, List<Field>> computeValue(Class<?> type) {
			Map<String, List<Field>> map = new LinkedHashMap<String, List<Field>>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isPublic(mod) && !Modifier.isStatic(mod)) {
						map.computeIfAbsent(f.getName(), k -> new ArrayList<Field>()).add(f);
					}
				}
			}
			return map;
		}
	};

	private static volatile String resourcePath = "";

	/** Sets the folder that resources named by specs are found in; '\' separators work too. */
	public static void setResourcePath(String path) {
		resourcePath = path == null ? "" : path.replace('\\', '/');
	}

	/** The folder set by setResourcePath ("" when none). */
	public static String getResourcePath() {
		return resourcePath;
	}

	/** Reads a spec JSON file (UTF-8). */
	public static JSONObject loadJSONSpec(String path) {
		try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			return JSONObject.parse(in);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read spec " + path + ": " + e.getMessage(), e);
		}
	}

	@Deprecated
	public static VisJSONSpec fromJSONObject(JSONObject json) {
		return json == null ? null : (VisJSONSpec) toObject(json, VisJSONSpec.class);
	}

	public static JSONObject toJSONObject(Object spec) {
		return spec == null ? null : toJSON(spec);
	}

	/** Returns the spec object of the class with that simple name, given alone or in either spec package. */
	@Deprecated
	public static Object createSpecObject(JSONObject json, String className) {
		String simple = className.substring(className.lastIndexOf('.') + 1);
		String prefix = className.substring(0, className.length() - simple.length());
		try {
			if (!prefix.isEmpty() && !prefix.equals(SPEC_PACKAGE) && !prefix.equals("com.ibm.vis.spec."))
				throw new ClassNotFoundException(className);
			return toObject(json, Class.forName(SPEC_PACKAGE + simple));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("No spec class " + className, e);
		}
	}

	private static Object toObject(Map<?, ?> json, Class<?> type) {
		try {
			Object obj = type.getDeclaredConstructor().newInstance();
			Map<String, List<Field>> fields = FIELDS.get(type);
			Map<Object, Object> kept = new HashMap<Object, Object>();
			for (Map.Entry<?, ?> e : json.entrySet()) {
				String name = String.valueOf(e.getKey());
				List<Field> named = fields.get(name);
				Object value = NO_FIT;
				boolean taken = false;
				for (Field f : named == null ? Collections.<Field> emptyList() : named) {
					// a hidden field shares the value when its type allows
					if (value == NO_FIT || !f.getType().isInstance(value)) {
						value = read(e.getValue(), f.getType());
					}
					if (value != NO_FIT) {
						f.set(obj, value);
						taken = true;
						if (named.size() > 1) {
							kept.put(f, value);
						}
					}
				}
				if (!taken) {
					kept.put(name, e.getValue());
				}
			}
			if (!kept.isEmpty()) {
				KEPT.put(obj, kept);
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot map JSON to " + type.getName(), e);
		}
	}

	/** Returns the JSON value as the given type, or NO_FIT. */
	private static Object read(Object v, Class<?> type) {
		if (type == boolean.class || type == Boolean.class) {
			if (v == null) {
				return type.isPrimitive() ? Boolean.FALSE : null;
			}
			return v instanceof Boolean ? v : "true".equals(v) || "false".equals(v) ? Boolean.valueOf((String) v) : NO_FIT;
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			if (v == null && !type.isPrimitive()) {
				return null;
			}
			double d = Double.NaN;
			if (v instanceof Number) {
				d = ((Number) v).doubleValue();
			} else if (v instanceof String) {
				try {
					d = Double.parseDouble(((String) v).trim());
				} catch (NumberFormatException e) {
					return NO_FIT;
				}
			} else if (v != null) {
				return NO_FIT;
			}
			if (type == int.class || type == Integer.class) {
				return (int) d;
			} else if (type == long.class || type == Long.class) {
				return (long) d;
			} else if (type == float.class || type == Float.class) {
				return (float) d;
			}
			return type == Number.class && v instanceof Number ? v : (Object) d;
		}
		if (v == null) {
			return null;
		}
		if (type.isArray()) {
			List<?> list = v instanceof List ? (List<?>) v : Collections.singletonList(v);
			Class<?> item = type.getComponentType();
			Object arr = Array.newInstance(item, list.size());
			for (int i = 0; i < list.size(); i++) {
				Object x = read(list.get(i), item);
				Array.set(arr, i, x == NO_FIT ? read(null, item) : x);
			}
			return arr;
		}
		if (type == String.class) {
			return v instanceof Map || v instanceof List ? NO_FIT : String.valueOf(v);
		}
		if (type == Object.class) {
			return v instanceof Map && ((Map<?, ?>) v).containsKey("$ref") ? toObject((Map<?, ?>) v, FieldValueRefSpec.class) : v;
		}
		if (type.isInstance(v)) {
			return v;
		}
		return v instanceof Map ? toObject((Map<?, ?>) v, type) : NO_FIT;
	}

	private static JSONObject toJSON(Object obj) {
		try {
			JSONObject json = new JSONObject();
			Map<Object, Object> kept = KEPT.get(obj);
			for (Map.Entry<String, List<Field>> e : FIELDS.get(obj.getClass()).entrySet()) {
				// of hidden fields, the first one changed since mapping, else the most derived
				List<Field> named = e.getValue();
				Field f = named.get(0);
				for (int i = 0; named.size() > 1 && i < named.size(); i++) {
					if (!Objects.equals(named.get(i).get(obj), kept == null ? null : kept.get(named.get(i)))) {
						f = named.get(i);
						break;
					}
				}
				Object v = write(f.get(obj));
				if (named.size() > 1) {
					keepInStep(obj, named, f, v);
				}
				if (v != null) {
					json.put(e.getKey(), v);
				}
			}
			if (kept != null) {
				for (Map.Entry<Object, Object> e : kept.entrySet()) {
					if (e.getKey() instanceof String && !json.containsKey(e.getKey())) {
						json.put(e.getKey(), write(e.getValue()));
					}
				}
			}
			return json;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot map " + obj.getClass().getName() + " to JSON", e);
		}
	}

	/** Sets the hidden fields other than {@code from} to its value (or its JSON form read as their type). */
	private static void keepInStep(Object obj, List<Field> named, Field from, Object json) throws IllegalAccessException {
		Object value = from.get(obj);
		Map<Object, Object> kept = KEPT.computeIfAbsent(obj, k -> new HashMap<Object, Object>());
		for (Field f : named) {
			Object x = f == from || f.getType().isInstance(value) ? value : read(json, f.getType());
			if (x != NO_FIT) {
				f.set(obj, x);
			}
			kept.put(f, f.get(obj));
		}
	}

	/** Returns a fresh JSON value: spec objects become JSON objects. */
	private static Object write(Object v) {
		if (v == null || v instanceof String || v instanceof Boolean) {
			return v;
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return null;
			}
			return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
		} else if (v instanceof Number) {
			return ((Number) v).longValue();
		} else if (v instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				json.put(String.valueOf(e.getKey()), write(e.getValue()));
			}
			return json;
		} else if (v instanceof Collection || v.getClass().isArray()) {
			JSONArray arr = new JSONArray();
			if (v instanceof Collection) {
				for (Object x : (Collection<?>) v) {
					arr.add(write(x));
				}
			} else {
				for (int i = 0; i < Array.getLength(v); i++) {
					arr.add(write(Array.get(v, i)));
				}
			}
			return arr;
		} else if (v.getClass().getName().startsWith("java.")) {
			return v.toString();
		}
		return toJSON(v);
	}
}
