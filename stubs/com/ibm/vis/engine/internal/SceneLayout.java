// Part of the chart engine stand-in: the plain layout that turns a spec JSON into a scene tree
// (one coordinates node per grammar, one mark per data row, labels, axes and a title).
package com.ibm.vis.engine.internal;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SceneLayout {
	static final String[] PALETTE = { "#4178be", "#f0a030", "#5aa700", "#d74108", "#9855d4", "#00a6a0",
			"#e6c35a", "#7f1c7d" };
	private static final double MARGIN_LEFT = 45, MARGIN_BOTTOM = 35, TITLE_HEIGHT = 30;

	private final JSONObject spec;
	private int zOrder;
	/** Node centres of tree and dag elements, per data id then per id value, for the links. */
	private final Map<String, Map<Double, double[]>> nodeCentres = new HashMap<String, Map<Double, double[]>>();
	private com.ibm.vis.engine.StringFormatter stringFormatter;
	private com.ibm.vis.engine.NumberFormatter numberFormatter;
	private com.ibm.vis.engine.DataFormatter dateFormatter;
	/** The index of the element being laid out, handed to the formatters. */
	private int elementIndex;

	SceneLayout(JSONObject spec) {
		this.spec = spec == null ? new JSONObject() : spec;
	}

	SceneTree layout(Dim size) {
		if (size == null) {
			JSONObject s = obj(spec.get("size"));
			size = s != null && s.get("width") instanceof Number && s.get("height") instanceof Number
					? new Dim(num(s.get("width")), num(s.get("height"))) : new Dim(800, 600);
		}
		SceneNode root = node("root", "root", null, SceneNode.GROUP);
		root.width = size.getWidth();
		root.height = size.getHeight();
		root.fill = color(styleOf(spec).get("fill"));
		double top = 0;
		String title = title(spec.get("title"));
		if (title != null) {
			SceneNode t = root.add(node("title", "title", "main", SceneNode.TEXT));
			t.width = size.getWidth();
			t.height = TITLE_HEIGHT;
			t.text = title;
			t.fontSize = 16;
			top = TITLE_HEIGHT;
		}
		JSONArray grammars = arr(spec.get("grammar"));
		int n = grammars.size();
		boolean sideBySide = size.getWidth() >= size.getHeight();
		for (int g = 0; g < n; g++) {
			double w = sideBySide ? size.getWidth() / n : size.getWidth();
			double h = (sideBySide ? size.getHeight() - top : (size.getHeight() - top) / n);
			double x = sideBySide ? g * w : 0;
			double y = top + (sideBySide ? 0 : g * h);
			layoutGrammar(root, obj(grammars.get(g)), g, x, y, w, h);
		}
		return new SceneTree(root, size);
	}

	private void layoutGrammar(SceneNode root, JSONObject grammar, int g, double x, double y, double w, double h) {
		JSONObject style = styleOf(grammar);
		SceneNode coords = root.add(node("coordinates" + g, "coordinates", "main", SceneNode.GROUP));
		coords.x = x;
		coords.y = y;
		coords.width = w;
		coords.height = h;
		coords.fill = color(style.get("fill"));
		double pad = style.get("padding") instanceof Number ? num(style.get("padding")) : 10;
		JSONArray dims = arr(obj(grammar.get("coordinates")) == null ? null : obj(grammar.get("coordinates")).get("dimensions"));
		double left = x + pad + (dims.size() > 0 ? MARGIN_LEFT : 0);
		double bottom = y + h - pad - (dims.size() > 1 ? MARGIN_BOTTOM : 0);
		double[] plot = { left, y + pad, Math.max(1, x + w - pad - left), Math.max(1, bottom - y - pad) };
		// dimension 0 runs up, dimension 1 across
		for (int d = 0; d < dims.size() && d < 2; d++) {
			SceneNode axis = coords.add(node("axis" + g + "." + d, "axis", "line", SceneNode.LINE));
			axis.x = plot[0];
			axis.y = plot[1] + plot[3];
			if (d == 1)
				axis.width = plot[2];
			else
				axis.height = -plot[3];
			// line and title colours from the fills of the axis's lineStyle and titleStyle
			Color line = color(fillOf(axis(obj(dims.get(d))), "lineStyle"));
			axis.outline = line != null ? line : Color.DARK_GRAY;
			axis.fill = color(fillOf(axis(obj(dims.get(d))), "titleStyle"));
			axis.text = axisTitle(obj(dims.get(d)));
		}
		JSONArray elements = arr(grammar.get("elements"));
		// tree and dag elements first, so that the links find the nodes they join
		for (int pass = 0; pass < 2; pass++)
			for (int e = 0; e < elements.size(); e++) {
				JSONObject element = obj(elements.get(e));
				String method = method(element);
				boolean graph = "tree".equals(method) || "dag".equals(method);
				if ((pass == 0) == graph)
					layoutElement(coords, element, g, e, method, plot);
			}
	}

	private void layoutElement(SceneNode coords, JSONObject element, int g, int e, String method, double[] plot) {
		elementIndex = e;
		int dataIndex = dataIndex(element);
		if (dataIndex < 0)
			return;
		JSONObject data = obj(arr(spec.get("data")).get(dataIndex));
		JSONArray fields = arr(data.get("fields"));
		List<int[]> groups = new ArrayList<int[]>();
		JSONArray rows = summarize(element, fields, arr(data.get("rows")), groups);
		JSONObject style = styleOf(element);
		JSONObject positioning = obj(element.get("positioning"));
		String dataId = String.valueOf(data.get("id"));
		String symbol = String.valueOf(style.get("symbol"));
		String shape = "link".equals(method) ? SceneNode.LINE
				: "circle".equals(symbol) || "ellipse".equals(symbol) ? SceneNode.ELLIPSE : SceneNode.RECT;
		double[][] boxes = new double[rows.size()][];
		if ("link".equals(method)) {
			Map<Double, double[]> centres = nodeCentres.get(dataId);
			int from = fieldIndex(fields, positioning.get("from")), to = fieldIndex(fields, positioning.get("to"));
			for (int r = 0; r < rows.size() && centres != null && from >= 0 && to >= 0; r++) {
				double[] a = centres.get(cell(rows, r, from)), b = centres.get(cell(rows, r, to));
				if (a != null && b != null)
					boxes[r] = new double[] { a[0], a[1], b[0] - a[0], b[1] - a[1] };
			}
		} else if ("tree".equals(method) || "dag".equals(method)) {
			boxes = graphBoxes(rows, fields, positioning, style, plot, dataId);
		} else {
			JSONArray position = arr(element.get("position"));
			// position 0 runs up, position 1 across
			int valueField = position.isEmpty() ? fields.size() - 1
					: fieldIndex(fields, obj(position.get(0)).get("field"));
			double max = 0;
			for (int r = 0; r < rows.size(); r++)
				if (!Double.isNaN(cell(rows, r, valueField)))
					max = Math.max(max, Math.abs(cell(rows, r, valueField)));
			double[] valueSpan = span(g, element, position.isEmpty() ? -1 : 0);
			double slot = plot[2] / Math.max(1, rows.size());
			// for dots: a field in the second position places them across, a size aesthetic sizes them
			int acrossField = position.size() > 1 ? fieldIndex(fields, obj(position.get(1)).get("field")) : -1;
			JSONObject sizeBy = arr(element.get("size")).isEmpty() ? null : obj(arr(element.get("size")).get(0));
			int sizeField = fieldIndex(fields, sizeBy == null ? null : sizeBy.get("field"));
			double[] acrossSpan = span(g, element, 1);
			double[] acrossRange = acrossField >= 0 && position.size() > 1 && acrossSpan != null ? acrossSpan : range(rows, acrossField);
			double[] sizeRange = range(rows, sizeField);
			for (int r = 0; r < rows.size(); r++) {
				double v = cell(rows, r, valueField);
				double bh = valueSpan != null ? Math.max(0, Math.min(1, (v - valueSpan[0]) / (valueSpan[1] - valueSpan[0]))) * plot[3]
						: max > 0 && v > 0 ? v / max * plot[3] : 0;
				if (Double.isNaN(bh))
					bh = 0;
				boxes[r] = new double[] { plot[0] + r * slot + slot * 0.1, plot[1] + plot[3] - bh, slot * 0.8, bh };
				if (SceneNode.ELLIPSE.equals(shape)) {
					// a dot sits where the top of the bar would be, or for a categorical field in the
					// middle of its category's band
					double d = Math.min(slot * 0.6, 30);
					if (sizeField >= 0)
						d = diameter(sizeBy, cell(rows, r, sizeField), sizeRange, d);
					double cx = acrossField < 0 ? plot[0] + (r + 0.5) * slot
							: plot[0] + plot[2] * share(obj(fields.get(acrossField)), cell(rows, r, acrossField), acrossRange);
					double cy = valueField >= 0 && !arr(obj(fields.get(valueField)).get("categories")).isEmpty()
							? plot[1] + plot[3] * (1 - share(obj(fields.get(valueField)), v, null)) : boxes[r][1];
					// kept whole inside the plot area
					cy = Math.max(plot[1] + d / 2, Math.min(plot[1] + plot[3] - d / 2, cy));
					boxes[r] = new double[] { cx - d / 2, cy - d / 2, d, d };
				}
			}
		}
		Color fill = color(style.get("fill"));
		Color outline = color(style.get("outline"));
		JSONObject stroke = obj(style.get("stroke"));
		for (int r = 0; r < rows.size(); r++) {
			if (boxes[r] == null)
				continue;
			SceneNode mark = coords.add(node(g + "." + e + "." + r, "element", "main", shape));
			mark.dataIndex = dataIndex;
			mark.rows = groups.isEmpty() ? new int[] { r } : groups.get(r);
			mark.x = boxes[r][0];
			mark.y = boxes[r][1];
			mark.width = boxes[r][2];
			mark.height = boxes[r][3];
			// a fill object without r, g and b sets the alpha of the aesthetic's colour
			mark.fill = fill != null ? fill : tint(colorByAesthetic(element, rows, fields, r, e), obj(style.get("fill")));
			if (mark.fill != null)
				new Fill(mark.fill);
			gradient(mark, obj(style.get("fill")));
			mark.outline = SceneNode.LINE.equals(shape) ? (outline != null ? outline : mark.fill) : outline;
			if (stroke != null && stroke.get("width") != null)
				mark.strokeWidth = length(stroke.get("width"));
			mark.tooltip = tooltip(element, rows, fields, r);
			mark.aestheticFields = aestheticFields(element);
			mark.aestheticValues = aestheticValues(mark.aestheticFields, fields, rows, r);
			mark.positionCount = arr(element.get("position")).size();
			JSONArray labels = arr(element.get("label"));
			for (int l = 0; l < labels.size(); l++) {
				String text = content(obj(labels.get(l)), rows, fields, r);
				if (text == null)
					continue;
				SceneNode label = coords.add(node(mark.id + ".label" + l, "element", "label", SceneNode.TEXT));
				label.dataIndex = dataIndex;
				label.rows = mark.rows;
				label.aestheticFields = mark.aestheticFields;
				label.aestheticValues = mark.aestheticValues;
				label.positionCount = mark.positionCount;
				label.text = text;
				label.x = mark.x;
				label.width = mark.width;
				label.height = 14;
				label.y = SceneNode.RECT.equals(shape) && l == 0 ? mark.y - 16 : mark.y + mark.height / 2 - 7 + 14 * l;
				JSONObject labelStyle = styleOf(obj(labels.get(l)));
				label.fill = color(labelStyle.get("fill"));
				JSONObject font = obj(labelStyle.get("font"));
				if (font != null && font.get("size") instanceof Number)
					label.fontSize = num(font.get("size"));
			}
			if ("tree".equals(method) || "dag".equals(method))
				metaParts(coords, mark, element, fields, rows, r);
		}
	}

	/** The parts of a tree or dag node that the element's meta fields name: the first at the node's
	 *  left edge, the second at its right, each a small box showing "+" when its cell is 1 (the
	 *  node's neighbours on that side are hidden) and "-" else, with the field's id as its meta
	 *  text; a missing cell gives no part. */
	private void metaParts(SceneNode coords, SceneNode mark, JSONObject element, JSONArray fields, JSONArray rows, int r) {
		JSONArray metas = arr(element.get("meta"));
		for (int m = 0; m < metas.size() && m < 2; m++) {
			JSONObject field = obj(obj(metas.get(m)) == null ? null : obj(metas.get(m)).get("field"));
			double v = cell(rows, r, fieldIndex(fields, field));
			if (Double.isNaN(v))
				continue;
			SceneNode part = coords.add(node(mark.id + ".meta" + m, "element", "part", SceneNode.RECT));
			part.meta = String.valueOf(field.get("$ref"));
			part.dataIndex = mark.dataIndex;
			part.rows = mark.rows;
			part.aestheticFields = mark.aestheticFields;
			part.aestheticValues = mark.aestheticValues;
			part.x = (m == 0 ? mark.x : mark.x + mark.width) - 5;
			part.y = mark.y + mark.height / 2 - 5;
			part.width = part.height = 10;
			part.fill = Color.WHITE;
			part.outline = Color.DARK_GRAY;
			part.text = v == 1 ? "+" : "-";
			part.fontSize = 10;
		}
	}

	/** The range {min, max} of an element's position (by index) from the position's span, else from the
	 *  scale of the grammar's dimension of that index; null when neither gives a min below a max. A
	 *  fit of "nice" (or true) widens the range to whole steps of a power of ten. */
	private double[] span(int g, JSONObject element, int index) {
		if (index < 0)
			return null;
		JSONArray position = arr(element.get("position"));
		JSONObject span = index < position.size() ? obj(obj(position.get(index)) == null ? null : obj(position.get(index)).get("span")) : null;
		if (span == null || !(span.get("min") instanceof Number) || !(span.get("max") instanceof Number)) {
			JSONObject coordinates = obj(obj(arr(spec.get("grammar")).get(g)).get("coordinates"));
			JSONArray dims = arr(coordinates == null ? null : coordinates.get("dimensions"));
			JSONObject scale = index < dims.size() && obj(dims.get(index)) != null ? obj(obj(dims.get(index)).get("scale")) : null;
			JSONArray spans = arr(scale == null ? null : scale.get("spans"));
			span = spans.isEmpty() ? null : obj(spans.get(0));
		}
		if (span == null || !(span.get("min") instanceof Number) || !(span.get("max") instanceof Number) || num(span.get("min")) >= num(span.get("max")))
			return null;
		double min = num(span.get("min")), max = num(span.get("max"));
		if ("nice".equals(span.get("fit")) || Boolean.TRUE.equals(span.get("fit"))) {
			double step = Math.pow(10, Math.floor(Math.log10(max - min)));
			min = Math.floor(min / step) * step;
			max = Math.ceil(max / step) * step;
		}
		return new double[] { min, max };
	}

	/** When the field reference of the element's first position names a summary function known to
	 *  the registry ({"$ref": id, "summary": name}), one row per value of the second position's field
	 *  (with one position, one row in all): the group's first row with the value cell replaced by the
	 *  function's result over the group's values; groups gets the rows of each. Else the rows. */
	private static JSONArray summarize(JSONObject element, JSONArray fields, JSONArray rows, List<int[]> groups) {
		JSONArray position = arr(element.get("position"));
		JSONObject ref = position.isEmpty() || obj(position.get(0)) == null ? null : obj(obj(position.get(0)).get("field"));
		com.ibm.vis.engine.data.transform.SummaryFunction function = ref == null || ref.get("summary") == null ? null
				: com.ibm.vis.engine.data.transform.SummaryFunctionService.getInstance().getSummaryFunction(String.valueOf(ref.get("summary")));
		int valueField = fieldIndex(fields, ref);
		if (function == null || valueField < 0)
			return rows;
		int byField = position.size() > 1 ? fieldIndex(fields, obj(position.get(1))) : -1;
		Map<Double, List<Integer>> byValue = new java.util.LinkedHashMap<Double, List<Integer>>();
		for (int r = 0; r < rows.size(); r++)
			byValue.computeIfAbsent(byField < 0 ? 0 : cell(rows, r, byField), k -> new ArrayList<Integer>()).add(r);
		JSONArray summarized = new JSONArray();
		for (List<Integer> group : byValue.values()) {
			List<Number> values = new ArrayList<Number>();
			for (int r : group)
				if (!Double.isNaN(cell(rows, r, valueField)))
					values.add(cell(rows, r, valueField));
			Number[] args = values.toArray(new Number[0]);
			double[] opArgs = new double[0];
			Number result = function.compute(args, opArgs, function.precomputeData(args, opArgs));
			JSONArray row = new JSONArray();
			row.addAll(arr(rows.get(group.get(0))));
			while (row.size() <= valueField)
				row.add(null);
			row.set(valueField, result == null ? null : (Object) result.doubleValue());
			summarized.add(row);
			groups.add(group.stream().mapToInt(Integer::intValue).toArray());
		}
		return summarized;
	}

	/** Places the rows of a tree or dag in columns by their depth below the roots; hidden rows are
	 *  left out, and a row's depth counts only its shown ancestors. */
	private double[][] graphBoxes(JSONArray rows, JSONArray fields, JSONObject positioning, JSONObject style,
			double[] plot, String dataId) {
		int idField = fieldIndex(fields, positioning.get("id"));
		int fromField = fieldIndex(fields, positioning.get("from"));
		if (idField < 0)
			idField = fieldIndex(fields, positioning.get("to"));
		Map<Double, Integer> rowOfId = new HashMap<Double, Integer>();
		for (int r = 0; r < rows.size(); r++)
			rowOfId.put(cell(rows, r, idField), r);
		java.util.Set<Integer> hidden = hiddenRows.getOrDefault(dataId, new java.util.HashSet<Integer>());
		int[] depth = new int[rows.size()];
		int maxDepth = 0;
		for (int r = 0; r < rows.size(); r++) {
			Integer p = fromField < 0 ? null : rowOfId.get(cell(rows, r, fromField));
			for (int guard = 0; p != null && p != r && guard < rows.size(); guard++) {
				if (!hidden.contains(p))
					depth[r]++;
				p = rowOfId.get(cell(rows, p, fromField));
			}
			if (!hidden.contains(r))
				maxDepth = Math.max(maxDepth, depth[r]);
		}
		List<List<Integer>> columns = new ArrayList<List<Integer>>();
		for (int d = 0; d <= maxDepth; d++)
			columns.add(new ArrayList<Integer>());
		for (int r = 0; r < rows.size(); r++)
			if (!hidden.contains(r))
				columns.get(depth[r]).add(r);
		double colWidth = plot[2] / (maxDepth + 1);
		double w = style.get("width") instanceof Number ? num(style.get("width")) : Math.min(60, colWidth * 0.8);
		double h = style.get("height") instanceof Number ? num(style.get("height")) : 16;
		Map<Double, double[]> centres = new HashMap<Double, double[]>();
		double[][] boxes = new double[rows.size()][];
		for (int d = 0; d <= maxDepth; d++) {
			List<Integer> column = columns.get(d);
			double rowHeight = plot[3] / Math.max(1, column.size());
			for (int i = 0; i < column.size(); i++) {
				int r = column.get(i);
				double cx = plot[0] + colWidth * (d + 0.5), cy = plot[1] + rowHeight * (i + 0.5);
				boxes[r] = new double[] { cx - w / 2, cy - h / 2, w, h };
				centres.put(cell(rows, r, idField), new double[] { cx, cy });
			}
		}
		nodeCentres.put(dataId, centres);
		return boxes;
	}

	/** The field ids that the element's position, color, size and meta name, in that order. */
	private static String[] aestheticFields(JSONObject element) {
		List<String> ids = new ArrayList<String>();
		for (String aesthetic : new String[] { "position", "color", "size", "meta" })
			for (Object a : arr(element.get(aesthetic))) {
				JSONObject field = obj(obj(a) == null ? null : obj(a).get("field"));
				if (field != null && field.get("$ref") != null)
					ids.add(String.valueOf(field.get("$ref")));
			}
		return ids.toArray(new String[0]);
	}

	/** The row's cells of the fields with those ids (NaN where missing). */
	private static double[] aestheticValues(String[] ids, JSONArray fields, JSONArray rows, int r) {
		double[] values = new double[ids.length];
		for (int a = 0; a < ids.length; a++) {
			JSONObject ref = new JSONObject();
			ref.put("$ref", ids[a]);
			values[a] = cell(rows, r, fieldIndex(fields, ref));
		}
		return values;
	}

	private Color colorByAesthetic(JSONObject element, JSONArray rows, JSONArray fields, int r, int e) {
		JSONArray colors = arr(element.get("color"));
		JSONObject aesthetic = colors.isEmpty() ? null : obj(colors.get(0));
		if (aesthetic == null)
			return color(PALETTE[e % PALETTE.length]);
		JSONArray palette = arr(aesthetic.get("palette"));
		int f = fieldIndex(fields, aesthetic.get("field"));
		double v = f < 0 ? r : cell(rows, r, f);
		int index = Double.isNaN(v) ? 0 : (int) Math.abs(Math.round(v));
		Color c = palette.isEmpty() ? null : color(palette.get(index % palette.size()));
		return c != null ? c : color(PALETTE[index % PALETTE.length]);
	}

	private String tooltip(JSONObject element, JSONArray rows, JSONArray fields, int r) {
		JSONArray tooltips = arr(element.get("tooltip"));
		if (!tooltips.isEmpty())
			return content(obj(tooltips.get(0)), rows, fields, r);
		StringBuilder b = new StringBuilder();
		for (int f = 0; f < fields.size(); f++) {
			JSONObject field = obj(fields.get(f));
			Object label = field.get("label") != null ? field.get("label") : field.get("id");
			b.append(f == 0 ? "" : "\n").append(label).append(": ").append(format(field, rows, r, f));
		}
		return b.toString();
	}

	/** Joins the texts and field values of a label or tooltip's content array. */
	private String content(JSONObject spec, JSONArray rows, JSONArray fields, int r) {
		JSONArray content = arr(spec == null ? null : spec.get("content"));
		if (content.isEmpty())
			return null;
		StringBuilder b = new StringBuilder();
		for (Object item : content) {
			int f = fieldIndex(fields, item);
			b.append(f >= 0 ? format(obj(fields.get(f)), rows, r, f) : item instanceof String ? (String) item : "");
		}
		return b.toString();
	}

	/** The rows of the tree and dag data sets (by data id) that are not laid out. */
	private Map<String, java.util.Set<Integer>> hiddenRows = new HashMap<String, java.util.Set<Integer>>();

	void setHiddenRows(Map<String, java.util.Set<Integer>> hidden) {
		hiddenRows = hidden;
	}

	void setFormatters(com.ibm.vis.engine.StringFormatter strings, com.ibm.vis.engine.NumberFormatter numbers, com.ibm.vis.engine.DataFormatter dates) {
		stringFormatter = strings;
		numberFormatter = numbers;
		dateFormatter = dates;
	}

	/** A categorical cell gives its category, a missing one null, through the string formatter when
	 *  one is set (else as an empty text); numbers (dates: fields with a timeZone or the unit "timestamp") go
	 *  through the number (date) formatter when one is set, else print plainly (dates as date and
	 *  time in the field's time zone, GMT when none). A formatter's null gives no text. */
	private String format(JSONObject field, JSONArray rows, int r, int f) {
		double v = cell(rows, r, f);
		String id = String.valueOf(field.get("id"));
		JSONArray categories = arr(field.get("categories"));
		String text;
		boolean date = categories.isEmpty() && (field.get("timeZone") != null || "timestamp".equalsIgnoreCase(String.valueOf(field.get("unit"))));
		if (date && dateFormatter != null)
			text = dateFormatter.formatDate(Double.isNaN(v) ? null : (Object) (long) v, elementIndex, id, null, null);
		else if (date && !Double.isNaN(v))
			return com.ibm.vis.engine.internal.nativeImpl.DateUtil.INSTANCE.formatDate((long) v, null, null, null,
					field.get("timeZone") == null ? null : String.valueOf(field.get("timeZone")));
		else if (categories.isEmpty() && numberFormatter != null)
			text = numberFormatter.formatNumber(v, elementIndex, id, 0, 0, null, null);
		else if (categories.isEmpty() && !Double.isNaN(v))
			return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
		else {
			int i = Double.isNaN(v) ? -1 : (int) Math.round(v);
			String value = i >= 0 && i < categories.size() ? String.valueOf(categories.get(i)) : null;
			if (stringFormatter == null)
				return value == null ? "" : value;
			text = stringFormatter.formatString(value, elementIndex, id, null);
		}
		return text == null ? "" : text;
	}

	private int dataIndex(JSONObject element) {
		JSONArray data = arr(spec.get("data"));
		if (data.isEmpty())
			return -1;
		JSONObject ref = obj(element.get("data"));
		Object id = ref == null ? null : ref.get("$ref");
		for (int i = 0; i < data.size() && id != null; i++)
			if (id.equals(obj(data.get(i)).get("id")))
				return i;
		return 0;
	}

	/** The index of the field that a {"$ref": id} (or {"field": {"$ref": id}}) names, or -1. */
	private static int fieldIndex(JSONArray fields, Object ref) {
		JSONObject o = obj(ref);
		if (o == null)
			return -1;
		if (o.get("$ref") == null && o.get("field") != null)
			return fieldIndex(fields, o.get("field"));
		for (int i = 0; i < fields.size(); i++)
			if (o.get("$ref") != null && o.get("$ref").equals(obj(fields.get(i)).get("id")))
				return i;
		return -1;
	}

	private static double cell(JSONArray rows, int r, int f) {
		JSONArray row = arr(rows.get(r));
		return f < 0 || f >= row.size() || !(row.get(f) instanceof Number) ? Double.NaN : num(row.get(f));
	}

	private SceneNode node(String id, String type, String subType, String shape) {
		SceneNode node = new SceneNode(id, type, subType);
		node.shape = shape;
		node.zOrder = zOrder++;
		return node;
	}

	private static String method(JSONObject element) {
		JSONObject positioning = obj(element.get("positioning"));
		return positioning == null || positioning.get("method") == null ? null : String.valueOf(positioning.get("method"));
	}

	private static String title(Object title) {
		if (title instanceof String)
			return (String) title;
		JSONArray content = arr(obj(title) == null ? null : obj(title).get("content"));
		return content.isEmpty() ? null : String.valueOf(content.get(0));
	}

	private static String axisTitle(JSONObject dimension) {
		JSONObject axis = axis(dimension);
		JSONArray titles = arr(axis == null ? null : axis.get("title"));
		return titles.isEmpty() ? null : String.valueOf(titles.get(0));
	}

	/** The dimension's first axis; a single axis object stands for a one-entry array. */
	private static JSONObject axis(JSONObject dimension) {
		Object axis = dimension == null ? null : dimension.get("axis");
		return axis instanceof JSONObject ? (JSONObject) axis : arr(axis).isEmpty() ? null : obj(arr(axis).get(0));
	}

	/** The fill of the style that o holds under key, or null. */
	private static Object fillOf(JSONObject o, String key) {
		JSONObject style = o == null ? null : obj(o.get(key));
		return style == null ? null : style.get("fill");
	}

	/** The smallest and largest number in a field's cells (NaN when it has none). */
	private static double[] range(JSONArray rows, int f) {
		double[] range = { Double.NaN, Double.NaN };
		for (int r = 0; r < rows.size() && f >= 0; r++) {
			double v = cell(rows, r, f);
			range[0] = Double.isNaN(range[0]) || v < range[0] ? v : range[0];
			range[1] = Double.isNaN(range[1]) || v > range[1] ? v : range[1];
		}
		return range;
	}

	/** Where a value falls along an axis, from 0 to 1: a category in the middle of its band, a
	 *  number between the field's smallest and largest (range), with a margin at either end. */
	private static double share(JSONObject field, double v, double[] range) {
		JSONArray categories = arr(field.get("categories"));
		if (!categories.isEmpty())
			return (v + 0.5) / categories.size();
		return range[1] > range[0] ? 0.05 + 0.9 * (v - range[0]) / (range[1] - range[0]) : 0.5;
	}

	/** A dot's diameter from its size aesthetic: the value's place between the field's smallest and
	 *  largest picks a size between the first and last of the mapping's sizes, taken as an area
	 *  (diameter 2 * sqrt(size)); without a mapping, from a third of the plain diameter to all of it. */
	private static double diameter(JSONObject sizeBy, double v, double[] range, double plain) {
		double t = range[1] > range[0] ? (v - range[0]) / (range[1] - range[0]) : 1;
		JSONArray mapping = arr(sizeBy.get("mapping"));
		Object from = mapping.size() < 2 ? null : obj(mapping.get(0)).get("size");
		Object to = mapping.size() < 2 ? null : obj(mapping.get(mapping.size() - 1)).get("size");
		if (!(from instanceof Number) || !(to instanceof Number))
			return plain * (1 + 2 * t) / 3;
		return 2 * Math.sqrt(Math.max(0, num(from) + t * (num(to) - num(from))));
	}

	/** Gives the node the radial gradient of a fill {"type": "radial", "colors": [{"offset", "color"}]}
	 *  with increasing offsets from 0 to 1; a stop colour without r, g and b is the node's fill with
	 *  that alpha. */
	private static void gradient(SceneNode mark, JSONObject fill) {
		JSONArray stops = arr(fill == null || !"radial".equals(fill.get("type")) ? null : fill.get("colors"));
		float[] offsets = new float[stops.size()];
		Color[] colors = new Color[stops.size()];
		for (int i = 0; i < stops.size(); i++) {
			JSONObject stop = obj(stops.get(i));
			Object offset = stop == null ? null : stop.get("offset");
			if (!(offset instanceof Number) || num(offset) < 0 || num(offset) > 1 || (i > 0 && (float) num(offset) <= offsets[i - 1]))
				return;
			offsets[i] = (float) num(offset);
			colors[i] = color(stop.get("color")) != null ? color(stop.get("color")) : tint(mark.fill, obj(stop.get("color")));
			if (colors[i] == null)
				return;
		}
		if (stops.size() >= 2) {
			mark.gradientOffsets = offsets;
			mark.gradientColors = colors;
			new Gradient(offsets, colors);
		}
	}

	private static JSONObject styleOf(JSONObject o) {
		JSONObject style = o == null ? null : obj(o.get("style"));
		return style == null ? new JSONObject() : style;
	}

	/** A colour string, or an {r, g, b, a} object (channels 0 to 255, a from 0 to 1); an object
	 *  without r, g and b only sets an alpha (see tint) and gives null here. */
	private static Color color(Object value) {
		JSONObject o = obj(value);
		if (o != null && (o.get("r") instanceof Number || o.get("g") instanceof Number || o.get("b") instanceof Number))
			return tint(new Color(channel(o.get("r")), channel(o.get("g")), channel(o.get("b"))), o);
		return value instanceof String ? ColorUtil.createColorFromString((String) value) : null;
	}

	/** The colour with the alpha of the object's "a" (0 to 1), when it has one. */
	private static Color tint(Color c, JSONObject o) {
		if (c == null || o == null || !(o.get("a") instanceof Number))
			return c;
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) Math.round(Math.max(0, Math.min(1, num(o.get("a")))) * 255));
	}

	private static int channel(Object v) {
		return v instanceof Number ? (int) Math.max(0, Math.min(255, Math.round(num(v)))) : 0;
	}

	/** A number, or a length string such as "2px". */
	private static double length(Object value) {
		if (value instanceof Number)
			return num(value);
		try {
			return Double.parseDouble(String.valueOf(value).replaceAll("[a-z%\\s]", ""));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static double num(Object value) {
		return ((Number) value).doubleValue();
	}

	private static JSONObject obj(Object value) {
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	private static JSONArray arr(Object value) {
		return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
	}
}
