// Stand-in for the chart engine's SceneNodeJSONSerializer: writes a scene tree as a JSON array that
// holds the root node; each node is an object with its properties and a "children" array. The
// array can be read back into a scene tree.
package com.ibm.vis.scenetree.internal;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.ColorUtil;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;

import java.awt.Color;

public class SceneNodeJSONSerializer {

	/** Returns [root]; a null tree gives an empty array. Node keys: id, type, subType, shape,
	 *  dataIndex, rows, x, y, width, height, fill, outline (as "rgba(r,g,b,a)"), strokeWidth, text,
	 *  fontSize, tooltip, aestheticFields, zOrder, children; unset ones are left out. */
	@SuppressWarnings("unchecked")
	public static JSONArray serialize(SceneTree sceneTree) {
		JSONArray scene = new JSONArray();
		if (sceneTree != null)
			scene.add(serialize(sceneTree.getRoot()));
		return scene;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject serialize(SceneNode node) {
		JSONObject json = new JSONObject();
		json.put("id", node.id);
		json.put("type", node.type);
		if (node.subType != null)
			json.put("subType", node.subType);
		json.put("shape", node.shape);
		if (node.dataIndex >= 0) {
			json.put("dataIndex", Long.valueOf(node.dataIndex));
			JSONArray rows = new JSONArray();
			for (int r : node.rows)
				rows.add(Long.valueOf(r));
			json.put("rows", rows);
		}
		json.put("x", node.x);
		json.put("y", node.y);
		json.put("width", node.width);
		json.put("height", node.height);
		if (node.fill != null)
			json.put("fill", rgba(node.fill));
		if (node.outline != null)
			json.put("outline", rgba(node.outline));
		json.put("strokeWidth", node.strokeWidth);
		if (node.text != null) {
			json.put("text", node.text);
			json.put("fontSize", node.fontSize);
		}
		if (node.tooltip != null)
			json.put("tooltip", node.tooltip);
		if (node.aestheticFields.length > 0) {
			JSONArray fields = new JSONArray();
			fields.addAll(java.util.Arrays.asList(node.aestheticFields));
			json.put("aestheticFields", fields);
		}
		json.put("zOrder", Long.valueOf(node.zOrder));
		if (!node.children.isEmpty()) {
			JSONArray children = new JSONArray();
			for (SceneNode child : node.children)
				children.add(serialize(child));
			json.put("children", children);
		}
		return json;
	}

	/** Reads an array that serialize wrote back into a scene tree, the size being the root's; an
	 *  empty array gives null. */
	public static SceneTree deserialize(JSONArray scene) {
		if (scene == null || scene.isEmpty())
			return null;
		SceneNode root = deserialize((JSONObject) scene.get(0));
		return new SceneTree(root, new Dim(root.width, root.height));
	}

	private static SceneNode deserialize(JSONObject json) {
		SceneNode node = new SceneNode((String) json.get("id"), (String) json.get("type"), (String) json.get("subType"));
		node.shape = (String) json.get("shape");
		if (json.get("dataIndex") instanceof Number) {
			node.dataIndex = ((Number) json.get("dataIndex")).intValue();
			JSONArray rows = (JSONArray) json.get("rows");
			node.rows = new int[rows.size()];
			for (int i = 0; i < node.rows.length; i++)
				node.rows[i] = ((Number) rows.get(i)).intValue();
		}
		node.x = num(json.get("x"));
		node.y = num(json.get("y"));
		node.width = num(json.get("width"));
		node.height = num(json.get("height"));
		node.fill = json.get("fill") == null ? null : ColorUtil.createColorFromString((String) json.get("fill"));
		node.outline = json.get("outline") == null ? null : ColorUtil.createColorFromString((String) json.get("outline"));
		node.strokeWidth = num(json.get("strokeWidth"));
		node.text = (String) json.get("text");
		if (json.get("fontSize") != null)
			node.fontSize = num(json.get("fontSize"));
		node.tooltip = (String) json.get("tooltip");
		node.zOrder = (int) num(json.get("zOrder"));
		if (json.get("aestheticFields") instanceof JSONArray)
			node.aestheticFields = (String[]) ((JSONArray) json.get("aestheticFields")).toArray(new String[0]);
		if (json.get("children") instanceof JSONArray)
			for (Object child : (JSONArray) json.get("children"))
				node.add(deserialize((JSONObject) child));
		return node;
	}

	private static double num(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	private static String rgba(Color c) {
		return "rgba(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + Math.round(c.getAlpha() / 2.55) / 100.0 + ")";
	}
}
