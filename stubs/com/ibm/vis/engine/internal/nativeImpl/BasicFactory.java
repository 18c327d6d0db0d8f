// Stand-in for the chart engine's BasicFactory: small helpers over the JSON library, a deep
// clone, number parsing and the system timer.
package com.ibm.vis.engine.internal.nativeImpl;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

public class BasicFactory {

	public static JSONObject createJSONObject() {
		return new JSONObject();
	}

	/** Returns an empty array with room for the given number of items. */
	public static JSONArray createSizedJSONArray(int size) {
		JSONArray array = new JSONArray();
		array.ensureCapacity(size);
		return array;
	}

	/** The object of the JSON text; null for empty or blank text. */
	public static JSONObject parse(String text) throws IOException {
		return text.trim().isEmpty() ? null : JSONObject.parse(text);
	}

	public static JSONObject parse(InputStream stream) throws IOException {
		return JSONObject.parse(stream);
	}

	public static boolean isArray(Object o) {
		return o instanceof JSONArray;
	}

	public static boolean isObject(Object o) {
		return o instanceof JSONObject;
	}

	public static boolean isString(Object o) {
		return o instanceof String;
	}

	/** Returns the item of an object, or null when the argument is no object. */
	public static Object getItem(Object object, String key) {
		return object instanceof JSONObject ? ((JSONObject) object).get(key) : null;
	}

	@SuppressWarnings("unchecked")
	public static void put(Object object, String key, Object value) {
		((JSONObject) object).put(key, value);
	}

	public static Object getArrayItem(Object array, int index) {
		return ((JSONArray) array).get(index);
	}

	/** The number of items of an array or object. */
	public static int size(Object o) {
		return o instanceof JSONArray ? ((JSONArray) o).size() : ((JSONObject) o).size();
	}

	@SuppressWarnings("unchecked")
	public static String[] keySet(Object object) {
		return (String[]) ((JSONObject) object).keySet().toArray(new String[0]);
	}

	public static void sortArray(String[] array) {
		Arrays.sort(array);
	}

	/** Copies objects and arrays all the way down; other values are shared. */
	@SuppressWarnings("unchecked")
	public static Object deepClone(Object o) {
		if (o instanceof JSONObject) {
			JSONObject copy = new JSONObject();
			for (Object e : ((JSONObject) o).entrySet())
				copy.put(((Map.Entry<Object, Object>) e).getKey(), deepClone(((Map.Entry<Object, Object>) e).getValue()));
			return copy;
		}
		if (o instanceof JSONArray) {
			JSONArray copy = new JSONArray();
			for (Object item : (JSONArray) o)
				copy.add(deepClone(item));
			return copy;
		}
		return o;
	}

	public static double parseDouble(String s) {
		return Double.parseDouble(s.trim());
	}

	/** Milliseconds of the system clock. */
	public static long getSystemTimer() {
		return System.currentTimeMillis();
	}
}
