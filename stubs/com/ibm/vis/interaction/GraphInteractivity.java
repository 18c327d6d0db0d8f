// Stand-in for the chart engine's GraphInteractivity: which nodes of a tree or dag chart are shown,
// changed by expanding and collapsing around given rows. The graph is the first tree or dag element
// of the control's spec: its data rows are the nodes, "positioning.from" names each row's parent.
package com.ibm.vis.interaction;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.ui.awt.VisControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphInteractivity {
	private final VisControl control;
	/** The rows shown; null: all of them. */
	private Set<Integer> shown;

	public GraphInteractivity(VisControl control) {
		this.control = control;
	}

	/** Shows the center row and the rows at most levels steps away from it. */
	public void showOnly(int centerRow, int levels, String leftIconField, String rightIconField) {
		shown = new HashSet<Integer>(around(centerRow, levels, levels));
	}

	public void showParentsOf(int centerRow, int[] rows, String leftIconField, String rightIconField) {
		for (int row : rows)
			shown().addAll(around(row, 1, 0));
	}

	/** Hides the ancestors of the rows, never the center row. */
	public void hideParentsOf(int centerRow, int[] rows, String leftIconField, String rightIconField) {
		for (int row : rows)
			for (int r : around(row, Integer.MAX_VALUE, 0))
				if (r != row && r != centerRow)
					shown().remove(r);
	}

	public void showChildrenOf(int centerRow, int[] rows, String leftIconField, String rightIconField) {
		for (int row : rows)
			shown().addAll(around(row, 0, 1));
	}

	/** Hides the descendants of the rows, never the center row. */
	public void hideChildrenOf(int centerRow, int[] rows, String leftIconField, String rightIconField) {
		for (int row : rows)
			for (int r : around(row, 0, Integer.MAX_VALUE))
				if (r != row && r != centerRow)
					shown().remove(r);
	}

	/** Shows only the row's lineage: its ancestors and descendants up to the levels (-1: all). */
	public void expandLineage(int row, boolean isNode, int parentLevels, int childLevels, String nodeField, String edgeField) {
		shown = new HashSet<Integer>(around(row, parentLevels < 0 ? Integer.MAX_VALUE : parentLevels,
				childLevels < 0 ? Integer.MAX_VALUE : childLevels));
	}

	/** Shows every row again. */
	public void collapseLineageAll(String nodeField, String edgeField) {
		shown = null;
	}

	private Set<Integer> shown() {
		if (shown == null) {
			shown = new HashSet<Integer>();
			for (int r = 0; r < parents().size(); r++)
				shown.add(r);
		}
		return shown;
	}

	/** The row and the rows up to up steps toward the roots and down steps away from them. */
	private Set<Integer> around(int row, int up, int down) {
		List<Integer> parents = parents();
		Set<Integer> result = new HashSet<Integer>();
		result.add(row);
		for (int r = row, i = 0; i < up && r >= 0 && r < parents.size() && parents.get(r) >= 0; i++) {
			r = parents.get(r);
			if (!result.add(r))
				break;
		}
		Set<Integer> level = new HashSet<Integer>();
		level.add(row);
		for (int i = 0; i < down && !level.isEmpty(); i++) {
			Set<Integer> next = new HashSet<Integer>();
			for (int r = 0; r < parents.size(); r++)
				if (level.contains(parents.get(r)) && result.add(r))
					next.add(r);
			level = next;
		}
		return result;
	}

	/** The parent row of each row of the graph, -1 for a root. */
	private List<Integer> parents() {
		List<Integer> parents = new ArrayList<Integer>();
		JSONObject spec = control.getVis().getCurrentJSON();
		for (Object g : array(spec.get("grammar")))
			for (Object e : array(((JSONObject) g).get("elements"))) {
				JSONObject positioning = (JSONObject) ((JSONObject) e).get("positioning");
				if (positioning == null || !("tree".equals(positioning.get("method")) || "dag".equals(positioning.get("method"))))
					continue;
				JSONObject data = dataOf((JSONObject) e, spec);
				JSONArray fields = array(data.get("fields")), rows = array(data.get("rows"));
				int id = field(fields, positioning.get("id")), from = field(fields, positioning.get("from"));
				Map<Object, Integer> rowOfId = new HashMap<Object, Integer>();
				for (int r = 0; r < rows.size(); r++)
					rowOfId.put(id < 0 ? Double.valueOf(r) : cell(rows, r, id), r);
				for (int r = 0; r < rows.size(); r++) {
					Integer p = from < 0 ? null : rowOfId.get(cell(rows, r, from));
					parents.add(p == null || p == r ? -1 : p);
				}
				return parents;
			}
		return parents;
	}

	private static Object cell(JSONArray rows, int r, int f) {
		JSONArray row = array(rows.get(r));
		Object v = f < row.size() ? row.get(f) : null;
		return v instanceof Number ? (Object) Double.valueOf(((Number) v).doubleValue()) : v;
	}

	private static JSONObject dataOf(JSONObject element, JSONObject spec) {
		JSONArray data = array(spec.get("data"));
		Object ref = element.get("data") instanceof JSONObject ? ((JSONObject) element.get("data")).get("$ref") : null;
		for (Object d : data)
			if (ref != null && ref.equals(((JSONObject) d).get("id")))
				return (JSONObject) d;
		return data.isEmpty() ? new JSONObject() : (JSONObject) data.get(0);
	}

	private static int field(JSONArray fields, Object ref) {
		Object id = ref instanceof JSONObject ? ((JSONObject) ref).get("$ref") : null;
		for (int i = 0; i < fields.size(); i++)
			if (id != null && id.equals(((JSONObject) fields.get(i)).get("id")))
				return i;
		return -1;
	}

	private static JSONArray array(Object value) {
		return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
	}
}
