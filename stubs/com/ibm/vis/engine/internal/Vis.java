// Stand-in for the chart engine's Vis: keeps the current spec JSON and its typed copy, and lays
// out scene trees from it with the plain layout of SceneLayout.
package com.ibm.vis.engine.internal;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.engine.internal.nativeImpl.ThreadHelper;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.monitor.internal.LoggerImpl;
import com.ibm.vis.spec.internal.VisJSONSpec;

public class Vis {
	private final String name;
	private final ThreadHelper threadHelper = new ThreadHelper();
	private JSONObject json = new JSONObject();
	private VisJSONSpec spec;
	private VisState state = new VisState(json);
	private LoggerImpl logger = new LoggerImpl();

	public Vis(String name) {
		this.name = name;
	}

	public VisState setSpecification(JSONObject specification) {
		json = specification;
		spec = null;
		state = new VisState(specification);
		return state;
	}

	/** Returns the spec JSON last set; callers may edit it and set it again. */
	public JSONObject getCurrentJSON() {
		return json;
	}

	/** Returns the typed copy of the current spec, made when first asked for. */
	@SuppressWarnings("deprecation")
	public VisJSONSpec getCurrentSpec() {
		if (spec == null)
			spec = SpecUtil.fromJSONObject(json);
		return spec;
	}

	/** Lays out the scene of the given state (null: the current one) at the given size (null: the
	 *  spec's size, else 800 by 600). */
	public VisState makeSceneTree(Dim size, VisState visState) {
		VisState target = visState == null ? state : visState;
		target.setSceneTree(new SceneLayout(target.getSpecification()).layout(size));
		return target;
	}

	public com.ibm.vis.scenetree.provisional.SceneTree getSceneTree() {
		return state.getSceneTree();
	}

	public LoggerImpl getLogger() {
		return logger;
	}

	public void setLogger(LoggerImpl logger) {
		this.logger = logger;
	}

	public ThreadHelper getThreadHelper() {
		return threadHelper;
	}
}
