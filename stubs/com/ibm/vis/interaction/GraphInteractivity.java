// Stand-in for the chart engine's GraphInteractivity: which nodes of a tree or dag chart are shown,
// changed by expanding and collapsing around given rows; the control's scene is laid out again
// without the hidden nodes. The graph is the first tree or dag element of the control's spec: its
// data rows are the nodes, "positioning.from" names each row's parent.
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
	/** The spec the rows shown belong to; another spec shows all rows again. */
	private JSONObject spec;

	public GraphInteractivity(VisControl control) {
		this.control = control;
	}

	/** Shows the center row and the rows at most levels steps away from it. */
	public void showOnly(int centerRow, int levels, String leftIconField, String rightIconField) {
		current();
		shown = new HashSet<Integer>(around(centerRow, levels, levels));
		update(leftIconField, rightIconField);
	}

	public void showParentsOf(int centerRow, int[] rows, String leftIconField, String rightIconField) {
		current();
		for (int row : rows)
			shown().addAll(around(row, 1, 0));
		update(leftIconField, rightIconField);
	}

	/** Hides the ancestors of the rows, never the center row. */
	public void hideParentsOf(int centerRow, int[] rows, String leftIconField, String rightIconField) {
		current();
		for (int row : rows)
			for (int r : around(row, Integer.MAX_VALUE, 0))
				if (r != row && r != centerRow)
					shown().remove(r);
		update(leftIconField, rightIconField);
	}

	public void showChildrenOf(int centerRow, int[] rows, String leftIconField, String rightIconField) {
		current();
		for (int row : rows)
			shown().addAll(around(row, 0, 1));
		update(leftIconField, rightIconField);
	}

	/** Hides the descendants of the rows, never the center row. */
	public void hideChildrenOf(int centerRow, int[] rows, String leftIconField, String rightIconField) {
		current();
		for (int row : rows)
			for (int r : around(row, 0, Integer.MAX_VALUE))
				if (r != row && r != centerRow)
					shown().remove(r);
		update(leftIconField, rightIconField);
	}

	/** Shows only the row's lineage: its ancestors and descendants up to the levels (-1: all). */
	public void expandLineage(int row, boolean isNode, int parentLevels, int childLevels, String nodeField, String edgeField) {
		current();
		shown = new HashSet<Integer>(around(row, parentLevels < 0 ? Integer.MAX_VALUE : parentLevels,
				childLevels < 0 ? Integer.MAX_VALUE : childLevels));
		update(null, null);
	}

	/** Shows every row again. */
	public void collapseLineageAll(String nodeField, String edgeField) {
		current();
		shown = null;
		update(null, null);
	}

	private Set<Integer> shown() {
		if (shown == null) {
			shown = new HashSet<Integer>();
			for (int r = 0; r < parents().size(); r++)
				shown.add(r);
		}
		return shown;
	}

	/** Forgets the rows shown of an earlier spec. */
	private void current() {
		if (spec != control.getVis().getCurrentJSON())
			shown = null;
		spec = control.getVis().getCurrentJSON();
	}

	/** Writes the icon fields' cells (where the data has those fields): a row's left icon is 1 when
	 *  its parent is hidden, 0 when shown, and its right icon 1 when a child is hidden, 0 when all
	 *  are shown; rows without a parent (children) keep that cell. Then lays out the control's scene
	 *  again without the hidden rows. */
	@SuppressWarnings("unchecked")
	private void update(String leftIconField, String rightIconField) {
		JSONObject element = graphElement();
		if (element == null)
			return;
		JSONObject data = dataOf(element, spec);
		JSONArray fields = array(data.get("fields")), rows = array(data.get("rows"));
		List<Integer> parents = parents();
		int left = field(fields, ref(leftIconField)), right = field(fields, ref(rightIconField));
		Set<Integer> hidden = new HashSet<Integer>();
		for (int r = 0; r < parents.size(); r++) {
			boolean childHidden = false, hasChild = false;
			for (int c = 0; c < parents.size(); c++)
				if (parents.get(c) == r) {
					hasChild = true;
					childHidden |= !shown().contains(c);
				}
			JSONArray row = array(rows.get(r));
			if (left >= 0 && left < row.size() && parents.get(r) >= 0)
				row.set(left, Long.valueOf(shown().contains(parents.get(r)) ? 0 : 1));
			if (right >= 0 && right < row.size() && hasChild)
				row.set(right, Long.valueOf(childHidden ? 1 : 0));
			if (!shown().contains(r))
				hidden.add(r);
		}
		control.getVis().setHiddenRows(String.valueOf(data.get("id")), hidden);
		com.ibm.vis.geom.Dim size = control.getWidth() > 0 && control.getHeight() > 0
				? new com.ibm.vis.geom.Dim(control.getWidth(), control.getHeight()) : null;
		control.setSceneTree(control.getVis().makeSceneTree(size, null).getSceneTree());
	}

	private static JSONObject ref(String id) {
		JSONObject ref = new JSONObject();
		if (id != null)
			ref.put("$ref", id);
		return ref;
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
		JSONObject element = graphElement();
		if (element == null)
			return parents;
		JSONObject positioning = (JSONObject) element.get("positioning");
		JSONObject data = dataOf(element, control.getVis().getCurrentJSON());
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

	/** The first tree or dag element of the control's spec, or null. */
	private JSONObject graphElement() {
		for (Object g : array(control.getVis().getCurrentJSON().get("grammar")))
			for (Object e : array(((JSONObject) g).get("elements"))) {
				JSONObject positioning = (JSONObject) ((JSONObject) e).get("positioning");
				if (positioning != null && ("tree".equals(positioning.get("method")) || "dag".equals(positioning.get("method"))))
					return (JSONObject) e;
			}
		return null;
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
