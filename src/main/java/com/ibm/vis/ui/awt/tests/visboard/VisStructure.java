/*
 * Turns an arbitrary JSON spec into a second spec that draws that JSON as a left-to-right tree.
 * addItems walks the input depth first and appends one Item per JSON object, and one per palette
 * array, each pointing at its parent. makeData then turns the item list into six numeric columns,
 * replacing strings with indexes into sorted category lists built by Mapping. makeGrammar adds a
 * tree-positioned node element and a link element that read the same id and parent fields, so
 * boxes and connecting curves line up. create runs these steps in order, and main drives it from a
 * file.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.spec.internal.AestheticSpec;
import com.ibm.vis.spec.internal.CoordinatesSpec;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.DimensionSpec;
import com.ibm.vis.spec.internal.ElementLabelSpec;
import com.ibm.vis.spec.internal.ElementsSpec;
import com.ibm.vis.spec.internal.FieldRefSpec;
import com.ibm.vis.spec.internal.FieldSpec;
import com.ibm.vis.spec.internal.FieldValueRefSpec;
import com.ibm.vis.spec.internal.FontSpec;
import com.ibm.vis.spec.internal.GrammarSpec;
import com.ibm.vis.spec.internal.LayoutSpec;
import com.ibm.vis.spec.internal.SizeSpec;
import com.ibm.vis.spec.internal.StrokeSpec;
import com.ibm.vis.spec.internal.StyleSpec;
import com.ibm.vis.spec.internal.TooltipSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.template.JSONSerialization;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a tree visualization spec that shows the structure of a spec.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright IBM Corp. 2011, 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class VisStructure {

	private final JSONObject base;

	public VisStructure(final JSONObject base) {
		this.base = base;
	}

	/**
	 * Walks the object from a root item named "vis", then sizes the spec from the item count, so
	 * the walk has to finish before makeBaseSpec runs. The spec is printed as well as returned,
	 * and a serialization IOException is rethrown unchecked.
	 */
	public static VisJSONSpec create(final JSONObject object) {
		final VisStructure struct = new VisStructure(object);
		final List<Item> items = new ArrayList<Item>();
		struct.addItems("vis", object, null, items);
		VisJSONSpec spec = struct.makeBaseSpec(items.size());
		spec.data = struct.makeData(items);
		spec.grammar = struct.makeGrammar();
		spec.version = "4.0";
		try {
			System.out.println(spec.toJSON().serialize(true));
			return spec;
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gives each item one 16-pixel row of height: a walk that yields 25 items makes an 800 by 400
	 * spec.
	 */
	private VisJSONSpec makeBaseSpec(final int numItems) {
		final VisJSONSpec spec = new VisJSONSpec();
		spec.size = new SizeSpec();
		spec.size.width = 800;
		spec.size.height = 16 * numItems;
		spec.style = new StyleSpec();
		spec.style.fill = "#88a";
		return spec;
	}

	/** Returns the grammar to embed in the spec. */
	private GrammarSpec[] makeGrammar() {
		final GrammarSpec grammar = new GrammarSpec();
		grammar.coordinates = new CoordinatesSpec();
		grammar.coordinates.dimensions = new DimensionSpec[] { new DimensionSpec(), new DimensionSpec() };
		grammar.elements = new ElementsSpec[] { this.makeNodeElementSpec(), this.makeLinkElementSpec() };
		grammar.style = new StyleSpec();
		grammar.style.location = "fit";
		grammar.style.fill = "#fff0";
		grammar.style.padding = 15;
		return new GrammarSpec[] { grammar };
	}

	/** Returns the element to embed in the grammar. */
	private ElementsSpec makeNodeElementSpec() {
		// Lays the boxes out as a tree by joining each row's parent field to another row's id
		// field; the root row has a NaN parent.
		final ElementsSpec elem = new ElementsSpec();
		elem.positioning = new LayoutSpec();
		elem.positioning.from = this.makeReferenceSpec("parent");
		elem.positioning.to = this.makeReferenceSpec("id");
		elem.positioning.id = this.makeReferenceSpec("id");
		elem.positioning.method = "tree";
		elem.positioning.orientation = "left-to-right";
		// labels
		final ElementLabelSpec lab0 = new ElementLabelSpec();
		// The first label puts keyValue inside the box and the second puts name outside it, at the
		// start. Items whose name was moved into keyValue (see Item) have a NaN name, so their
		// outer label has no value.
		lab0.style = new StyleSpec();
		lab0.style.location = "fit";
		lab0.style.fill = "navy";
		lab0.style.font = new FontSpec();
		lab0.style.font.size = 12;
		lab0.content = new Object[] { this.makeReferenceSpec("keyValue") };
		final ElementLabelSpec lab1 = new ElementLabelSpec();
		lab1.style = new StyleSpec();
		lab1.style.location = "outside";
		lab1.style.valign = "start";
		lab1.style.fill = "white";
		lab1.style.font = new FontSpec();
		lab1.style.font.size = 10;
		lab1.content = new Object[] { this.makeReferenceSpec("name") };
		elem.label = new ElementLabelSpec[] { lab0, lab1 };
		// tooltip
		final TooltipSpec tool = new TooltipSpec();
		elem.tooltip = new TooltipSpec[] { tool };
		tool.content = new Object[] { this.makeReferenceSpec("info") };
		// aesthetic
		final AestheticSpec aes = new AestheticSpec();
		// Colours boxes by the categorical type field, so each distinct getType code gets its own
		// colour.
		elem.color = new AestheticSpec[] { aes };
		aes.field = this.makeFVReferenceSpec("type");
		// style
		elem.style = new StyleSpec();
		elem.style.width = 60;
		elem.style.height = 16;
		elem.style.symbol = "rect";
		elem.style.fill = "white";
		elem.style.outline = "black";
		elem.style.stroke = new StrokeSpec();
		elem.style.stroke.width = 0.5;
		return elem;
	}
	/**
	 * Draws one curved arrow per row, from its parent's node to its own. It uses the same from, to
	 * and id fields as the node element, so the ends meet the boxes.
	 */
	private ElementsSpec makeLinkElementSpec() {
		final ElementsSpec elem = new ElementsSpec();
		elem.positioning = new LayoutSpec();
		elem.positioning.from = this.makeReferenceSpec("parent");
		elem.positioning.to = this.makeReferenceSpec("id");
		elem.positioning.id = this.makeReferenceSpec("id");
		elem.positioning.method = "link";
		elem.positioning.attachmentPoint = "center";
		// style
		elem.style = new StyleSpec();
		elem.style.endArrow = "filledArrow";
		elem.style.symbol = "curved";
		elem.style.fill = "#0048";
		elem.style.stroke = new StrokeSpec();
		elem.style.stroke.width = 2;
		return elem;
	}

	/**
	 * The string must equal one of the field ids set in makeData.
	 */
	private FieldRefSpec makeReferenceSpec(final String id) {
		final FieldRefSpec fr = new FieldRefSpec();
		fr.$ref = id;
		return fr;
	}

	private FieldValueRefSpec makeFVReferenceSpec(final String id) {
		final FieldValueRefSpec fr = new FieldValueRefSpec();
		fr.$ref = id;
		return fr;
	}

	/** Returns the data to embed in the spec. */
	private DataSpec[] makeData(final List<Item> items) {
		// Field order is the column order of every row built below: id, parent, name, keyValue,
		// info, type.
		final DataSpec data = new DataSpec();
		// fields
		data.fields = new FieldSpec[] { new FieldSpec(), new FieldSpec(),
				new FieldSpec(), new FieldSpec(), new FieldSpec(),
				new FieldSpec() };
		data.fields[0].id = "id";
		data.fields[1].id = "parent";
		data.fields[2].id = "name";
		data.fields[3].id = "keyValue";
		data.fields[4].id = "info";
		data.fields[5].id = "type";
		// data
		final Mapping name = new Mapping();
		final Mapping key = new Mapping();
		final Mapping info = new Mapping();
		// Each Mapping gathers the distinct non-null strings of one column. getCategories has to
		// run before getIndex, because it is what fills the index map.
		for (int i = 0; i < items.size(); i++) {
			final Item item = items.get(i);
			name.add(item.name);
			key.add(item.keyValue);
			info.add(item.info);
		}
		data.fields[2].categories = name.getCategories();
		data.fields[3].categories = key.getCategories();
		data.fields[4].categories = info.getCategories();
		// type has no category list; its cells are the numeric codes from getType.
		data.fields[5].unit = "categorical";
		// Rows hold numbers only: ids as doubles, strings as category indexes, and NaN where a
		// string is absent. For example, an item with a null name and keyValue "style" gets NaN in
		// column 2 and the index of "style" among the keyValue categories in column 3.
		data.rows = new double[items.size()][];
		for (int i = 0; i < data.rows.length; i++) {
			final Item item = items.get(i);
			data.rows[i] = new double[] {
					item.getID(),
					item.getParentID(),
					item.name == null ? Double.NaN : name.getIndex(item.name),
							item.keyValue == null ? Double.NaN : key.getIndex(item.keyValue),
									item.info == null ? Double.NaN : info.getIndex(item.info),
											item.getType() };
		}
		return new DataSpec[] { data };
	}

	/**
	 * One node of the tree: a JSON object, or a palette array summarised as a single node. id is
	 * the item's position in the list at the moment it was added.
	 */
	private static final class Item {

		final int id;
		final Item parent;
		final String name;
		final String keyValue;
		String info;

		/**
		 * When no key value was found, the name takes its place and name becomes null. A "style"
		 * object with no id gives keyValue "style" and a null name, while an object with id "bars"
		 * under key "elements" keeps name "elements" and keyValue "bars".
		 */
		public Item(final int id, final String name, final Item parent,
				final String keyValue, final String info) {
			super();
			this.id = id;
			this.info = info;
			this.parent = parent;
			if (keyValue != null) {
				this.keyValue = keyValue;
				this.name = name;
			} else {
				this.keyValue = name;
				this.name = null;
			}
		}

		/**
		 * Classifies the lower-cased name, or keyValue when name is null, by the first substring
		 * that matches in this order. "legendStyle" returns 1 because "style" is tested before
		 * "legend"; a string matching none returns NaN.
		 */
		public double getType() {
			final String str = (this.name == null ? this.keyValue : this.name).toLowerCase();
					if (str.indexOf("style") >= 0) {
						return 1;
					} else if (str.indexOf("fill") >= 0) {
						return 1;
					} else if (str.indexOf("font") >= 0) {
						return 1;
					} else if (str.indexOf("outline") >= 0) {
						return 1;
					} else if (str.indexOf("stroke") >= 0) {
						return 1;
					} else if (str.indexOf("padding") >= 0) {
						return 1;
					} else if (str.indexOf("mapping") >= 0) {
						return 2;
					} else if (str.indexOf("palette") >= 0) {
						return 2;
					} else if (str.indexOf("field") >= 0) {
						return 3;
					} else if (str.indexOf("position") >= 0) {
						return 3;
					} else if (str.indexOf("element") >= 0) {
						return 4;
					} else if (str.indexOf("aesthetic") >= 0) {
						return 4;
					} else if (str.indexOf("grammar") >= 0) {
						return 4;
					} else if (str.indexOf("coord") >= 0) {
						return 4;
					} else if (str.indexOf("dimension") >= 0) {
						return 4;
					} else if (str.indexOf("legend") >= 0) {
						return 5;
					} else if (str.indexOf("axis") >= 0) {
						return 5;
					}
					return Double.NaN;
		}
		public double getParentID() {
			return this.parent == null ? Double.NaN : this.parent.getID();
		}
		/**
		 * Negative ids map to NaN; ids from addItems are list sizes, so they start at 0.
		 */
		public double getID() {
			return this.id >= 0 ? this.id : Double.NaN;
		}
	}

	/**
	 * Turns strings into numeric codes. building keeps each distinct string once, and map holds
	 * their positions once getCategories has sorted them.
	 */
	private static final class Mapping {
		final Map<String, Object> building = new HashMap<String, Object>();
		final Map<String, Integer> map = new HashMap<String, Integer>();
		String[] categories;

		Mapping() {
			// nothing
		}
		void add(final String name) {
			if (name != null) {
				this.building.put(name, name);
			}
		}

		Integer getIndex(final String name) {
			return name != null ? this.map.get(name) : new Integer(-1);
		}

		/**
		 * Copies the distinct strings, sorts them with BasicFactory.sortArray and records each
		 * one's position. If the sort yields {"a","b"}, then "a" maps to 0 and "b" to 1.
		 */
		String[] getCategories() {
			this.categories = new String[this.building.size()];
			{
				int i = 0;
				for (final String str : this.building.keySet()) {
					this.categories[i++] = str;
				}
			}
			BasicFactory.sortArray(this.categories);
			for (int i = 0; i < this.categories.length; i++) {
				this.map.put(this.categories[i], i);
			}
			return this.categories;
		}
	}

	/**
	 * Recursive pre-order walk: an object's item is appended before any of its children, so a
	 * parent's id is lower than its children's. Array levels add no node of their own; each
	 * element is added under the array's key with the same parent. Scalar values add no item and
	 * show up only in the parent's info text.
	 */
	public void addItems(final String name, final Object json,
			final Item parent, final List<Item> items) {
		if (BasicFactory.isArray(json)) {
			final JSONArray arr = (JSONArray) json;
			final int len = BasicFactory.size(arr);
			// A palette array becomes one leaf that summarises its length, e.g. five colours give
			// keyValue "5 items", and its elements are not walked.
			if (name.equals("palette")) {
				items.add(new Item(items.size(), name, parent, len
						+ " items", null));
			} else {
				// Empty arrays add nothing; the one-element branch does the same as the loop
				// would.
				if (len == 0) {
					// ok
				} else if (len == 1) {
					this.addItems(name, BasicFactory.getArrayItem(arr, 0),
							parent, items);
				} else {
					for (int i = 0; i < BasicFactory.size(arr); i++) {
						this.addItems(name, BasicFactory.getArrayItem(arr, i),
								parent, items);
					}
				}
			}
		} else if (BasicFactory.isObject(json)) {
			final String keyVal = this.getKeyValue((JSONObject) json, name, parent);
			final Item item = new Item(items.size(), name, parent, keyVal,
					this.getInfo((JSONObject) json));
			items.add(item);
			final JSONObject obj = (JSONObject) json;
			// process alphabetically
			final String[] keys = BasicFactory.keySet(obj);
			// Sorting the keys fixes the order in which children are numbered, rather than leaving
			// it to the object's key order.
			BasicFactory.sortArray(keys);
			for (final String key : keys) {
				final Object jsonItem = BasicFactory.getItem(obj, key);
				this.addItems(key, jsonItem, item, items);
			}
		}
	}

	/**
	 * Joins each scalar entry as "key: value", one per line, in sorted key order; nested arrays
	 * and objects are left to addItems. An object with only nested entries gives an empty string.
	 */
	private String getInfo(final JSONObject json) {
		String ret = "";
		// process alphabetically
		final String[] keys = BasicFactory.keySet(json);
		BasicFactory.sortArray(keys);
		for (final String key : keys) {
			final Object jsonItem = BasicFactory.getItem(json, key);
			if (!BasicFactory.isArray(jsonItem)
					&& !BasicFactory.isObject(jsonItem)) {
				if (ret.length() > 0) {
					ret += "\n";
				}
				ret += key + ": " + jsonItem.toString();
			}
		}
		return ret;
	}

	/**
	 * Returns the text of the first of id, $ref, method and type present in the object. Null makes
	 * Item fall back to the name.
	 */
	private String getKeyValue(final JSONObject json, final String name,
			final Item parent) {
		Object obj = BasicFactory.getItem(json, "id");
		if (obj != null) {
			return obj.toString();
		}
		obj = BasicFactory.getItem(json, "$ref");
		if (obj != null) {
			return obj.toString();
		}
		obj = BasicFactory.getItem(json, "method");
		if (obj != null) {
			return obj.toString();
		}
		obj = BasicFactory.getItem(json, "type");
		if (obj != null) {
			return obj.toString();
		}
		return null;
	}

	/**
	 * Expects the spec file path as the first argument. create prints its own serialization, so
	 * the structure spec is printed twice, the second time formatted by forVizJSONDisplay(80).
	 */
	public static void main(final String[] args) throws Exception {
		final File specFile = new File(args[0]);
		System.out.println("Reading " + specFile.getName());
		final JSONObject json;
		try (FileReader fr = new FileReader(specFile)) {
			json = (JSONObject) JSON.parse(fr);
		}
		final VisJSONSpec spec = VisStructure.create(json);
		final JSONObject node = spec.toJSON();
		final String ser = JSONSerialization.forVizJSONDisplay(80).serialize(node);
		System.out.println("Resulting spec");
		System.out.println("--------------");
		System.out.println(ser);
		System.out.println("--------------");
	}
}
