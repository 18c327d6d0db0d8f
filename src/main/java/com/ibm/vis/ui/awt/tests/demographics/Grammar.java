package com.ibm.vis.ui.awt.tests.demographics;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.template.JSONSerialization;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
@SuppressWarnings("unchecked")
public class Grammar {
	JSONObject spec;
	JSONObject grammar;

	boolean debug = false;

	String debugName;

	/**
	 * The spec must hold a non-empty "grammar" array; every setter edits its first entry, which
	 * shares objects with spec.
	 */
	public Grammar(JSONObject spec) {
		this.spec = spec;
		// get the list of charts; only the first one is used
		JSONArray grammars = (JSONArray) this.spec.get("grammar");

		this.grammar = (JSONObject) grammars.get(0);
	}

	public void setDebug(String fileName) {
		debug = true;
		debugName = fileName;

	}

	public JSONObject getSpec() {
		if (debug) {
			// Writes the file on every call while debug is on, overwriting the previous dump.
			dump(debugName);
		}

		return spec;
	}

	public void dump(String fileName) {
		try {
			File file = new File(fileName);
			// The writer is closed only on success; an exception during write leaves it open.
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			String s = JSONSerialization.forVizJSONDisplay(60).serialize(spec);
			out.write(s);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setData(JSONArray data) {

		// Replaces any existing data, and the first element refers to the id of the first data
		// entry, so data must be non-empty.
		spec.put("data", data);

		// only the first element is used
		JSONArray elements = (JSONArray) grammar.get("elements");
		JSONObject element = (JSONObject) elements.get(0);

		// add a new data reference
		JSONObject dataReference = new JSONObject();
		dataReference.put("$ref", ((JSONObject) data.get(0)).get("id"));
		element.put("data", dataReference);

	}

	public void setSize(Dimension size) {

		JSONObject bounds = new JSONObject();
		bounds.put("top", 0);
		bounds.put("left", 0);
		// Width and height are stored as doubles, while top and left are stored as ints.
		bounds.put("width", size.getWidth());
		bounds.put("height", size.getHeight());
		grammar.put("bounds", bounds);

	}

	public void setVariable(String name, int varNum) {
		// we assume the first element
		JSONArray elements = (JSONArray) grammar.get("elements");
		JSONObject element = (JSONObject) elements.get(0);

		JSONArray position = (JSONArray) element.get("position");
		if (position == null) {
			position = new JSONArray();
			element.put("position", position);
		}
		// need to pad if necessary
		while ((position.size() - 1) < varNum) {
			position.add(new JSONObject());
		}

		// either clear or set the var
		if (name == null) {
			// The entry stays, emptied, so later variables keep their index.
			((JSONObject) position.get(varNum)).remove("field");
		} else {
			JSONObject pos = (JSONObject) position.get(varNum);
			JSONObject field = new JSONObject();
			field.put("$ref", name);
			pos.put("field", field);
		}
	}

	public void setAxisTitle(String title, int dim) {
		JSONObject coords = (JSONObject) grammar.get("coordinates");
		JSONArray dimensions = (JSONArray) coords.get("dimensions");
		// Throws if dimension dim or its axis object is absent.
		JSONObject dimension = (JSONObject) dimensions.get(dim);
		JSONObject axis = (JSONObject) dimension.get("axis");

		if (title == null) {
			// reset to auto titles
			axis.remove("title");
		} else {
			// The title is stored as a one-entry array, replacing any earlier titles.
			JSONArray titles = new JSONArray();
			axis.put("title", titles);
			titles.add(title);
		}
	}

	public void setSizeBy(String field, float min, float max) {
		// we assume the first element
		JSONArray elements = (JSONArray) grammar.get("elements");
		JSONObject element = (JSONObject) elements.get(0);
		JSONArray sizes = (JSONArray) element.get("size");

		// An empty list is added first even when field is null, and is then removed together with
		// any earlier entries.
		if (sizes == null) {
			sizes = new JSONArray();
			element.put("size", sizes);
		}

		// if field is null, remove size
		if (field == null) {
			element.remove("size");
		} else {
			// the var replaces any earlier one
			JSONObject size = new JSONObject();
			sizes.clear();
			sizes.add(size);

			JSONObject fieldRef = new JSONObject();
			size.put("field", fieldRef);
			fieldRef.put("$ref", field);

			JSONArray mapping = new JSONArray();
			size.put("mapping", mapping);
			JSONObject m = new JSONObject();
			mapping.add(m);
			// Maps data position 0 to min and 1 to max.
			m.put("at", 0.0d);
			m.put("size", min);
			m = new JSONObject();
			mapping.add(m);
			m.put("at", 1.0d);
			m.put("size", max);
		}
	}

	public void setColorBy(String field) {
		// we assume the first element
		JSONArray elements = (JSONArray) grammar.get("elements");
		JSONObject element = (JSONObject) elements.get(0);
		JSONArray colors = (JSONArray) element.get("color");

		// Same pattern as setSizeBy: null clears all colors, and otherwise a new entry replaces
		// them.
		if (colors == null) {
			colors = new JSONArray();
			element.put("color", colors);
		}

		// if field is null, remove color
		if (field == null) {
			element.remove("color");
		} else {
			// the var replaces any earlier one
			JSONObject color = new JSONObject();
			colors.clear();
			colors.add(color);
			JSONObject fieldRef = new JSONObject();
			color.put("field", fieldRef);
			fieldRef.put("$ref", field);
		}
	}

}
