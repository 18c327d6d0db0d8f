// Stand-in for the chart engine's GetLayerNames: the parts ("layers") of the engine that a spec
// needs, for the options asked for.
package com.ibm.vis.services;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetLayerNames {
	/** Option flags: 1 sample data providers, 2 migration, 4 validation, 8 templates, 0x10 high
	 *  contrast, 0x20 interactivity. */
	private static final String[] OPTION_LAYERS = { "dataproviders", "migration", "validation", "templates", "highcontrast",
			"interactivity" };

	private boolean disposed;

	/** "core" and "render" always; "data" when the spec has data, "graph" for tree, dag or link
	 *  elements, "layout.<method>" per positioning method, "text" for labels, titles or tooltips;
	 *  then the layer of each option flag given, "dataproviders" only when a data set names a
	 *  provider, "templates" only when the spec has parameters and "migration" only when its
	 *  version is older than the current one. */
	public String[] getRequiredLayers(JSONObject spec, int flags) {
		if (disposed)
			throw new IllegalStateException("disposed");
		List<String> layers = new ArrayList<String>();
		layers.add("core");
		layers.add("render");
		JSONArray data = spec == null || !(spec.get("data") instanceof JSONArray) ? new JSONArray() : (JSONArray) spec.get("data");
		boolean provider = false;
		for (Object set : data)
			provider |= set instanceof JSONObject && ((JSONObject) set).get("provider") != null;
		if (!data.isEmpty())
			layers.add("data");
		String text = spec == null ? "" : spec.toString();
		for (String method : new String[] { "tree", "dag", "link" })
			if (text.contains("\"method\":\"" + method + "\"")) {
				if (!layers.contains("graph"))
					layers.add("graph");
				layers.add("layout." + method);
			}
		if (text.contains("\"label\":") || text.contains("\"title\":") || text.contains("\"tooltip\":"))
			layers.add("text");
		for (int i = 0; i < OPTION_LAYERS.length; i++) {
			if ((flags & (1 << i)) == 0)
				continue;
			if (i == 0 && !provider || i == 3 && (spec == null || spec.get("parameters") == null)
					|| i == 1 && spec != null && MigrationService.getMigratedSpecification(spec, false) == spec)
				continue;
			layers.add(OPTION_LAYERS[i]);
		}
		return layers.toArray(new String[0]);
	}

	/** Ends the use of this object. */
	public void dispose() {
		disposed = true;
	}
}
