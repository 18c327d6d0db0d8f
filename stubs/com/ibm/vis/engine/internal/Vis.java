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
	private final VisContext visContext = new VisContext(true, this);
	private com.ibm.vis.engine.StringFormatter stringFormatter;
	private com.ibm.vis.engine.NumberFormatter numberFormatter;
	private com.ibm.vis.engine.DataFormatter dateFormatter;
	private boolean specificationValidation = true;

	public Vis(String name) {
		this.name = name;
	}

	/** A data set naming a registered data provider and holding no rows gets the provider's rows;
	 *  the current JSON is then a copy of the spec with those rows. */
	public VisState setSpecification(JSONObject specification) {
		specification = com.ibm.vis.engine.internal.data.DataProviders.resolve(specification);
		json = specification;
		spec = null;
		hiddenRows.clear();
		state = new VisState(specification);
		return state;
	}

	/** Sets the typed spec: it becomes the current typed copy, and its JSON form the current JSON. */
	public VisState setTypedSpecification(VisJSONSpec specification) {
		VisState visState = setSpecification(SpecUtil.toJSONObject(specification));
		spec = specification;
		return visState;
	}

	public VisContext getVisContext() {
		return visContext;
	}

	/** Checks the spec against the plain spec format and logs each finding as a GrammarWarning;
	 *  a null spec is a SpecException. With validation off, it finds nothing. */
	public com.ibm.vis.internal.json.Diagnostic validateSpecification(JSONObject specification) {
		if (specification == null)
			throw new com.ibm.vis.exceptions.internal.SpecException("No specification", null);
		if (!specificationValidation)
			return new com.ibm.vis.internal.json.Diagnostic(com.ibm.vis.internal.json.Diagnostic.OK, null, null,
					new java.util.ArrayList<com.ibm.vis.internal.json.Diagnostic>());
		com.ibm.vis.internal.json.Diagnostic diagnostic = com.ibm.vis.internal.json.Diagnostic.validate(specification);
		for (com.ibm.vis.internal.json.Diagnostic finding : diagnostic.getChildren())
			logger.log(com.ibm.vis.monitor.LogLevel.GrammarWarning, com.ibm.vis.monitor.LogComponent.AppVisBoard,
					finding.getMessage(), "source", finding.getSource());
		return diagnostic;
	}

	/** The older name of getCurrentJSON. */
	public JSONObject getSpecification() {
		return json;
	}

	private boolean mirror;

	/** Whether the scenes laid out next are mirrored (drawn right to left). */
	public void setMirror(boolean mirror) {
		this.mirror = mirror;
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
		SceneLayout layout = new SceneLayout(target.getSpecification());
		layout.setFormatters(stringFormatter, numberFormatter, dateFormatter);
		layout.setHiddenRows(hiddenRows);
		target.setSceneTree(layout.layout(size));
		if (mirror) {
			com.ibm.vis.engine.LocalizationSettings mirrored = new com.ibm.vis.engine.LocalizationSettings();
			mirrored.setMirror(true);
			mirrored.applyTo(target.getSceneTree());
		}
		return target;
	}

	/** The older form: lays out the current spec at the size and returns the scene as a JSON array of nodes. */
	public com.ibm.json.java.JSONArray makeSceneTree(com.ibm.vis.engine.internal.struct.Dim size) {
		VisState visState = makeSceneTree(size == null ? null : new Dim(size.width, size.height), null);
		return com.ibm.vis.scenetree.internal.SceneNodeJSONSerializer.serialize(visState.getSceneTree());
	}

	/** The older form: the spec object given becomes the current typed spec (callers edit it and set
	 *  it again) and its JSON form the current JSON. */
	public void setVisJSONSpec(com.ibm.vis.spec.VisJSONSpec specification) {
		setSpecification(SpecUtil.toJSONObject(specification));
		spec = specification instanceof VisJSONSpec ? (VisJSONSpec) specification : null;
	}

	public com.ibm.vis.scenetree.provisional.SceneTree getSceneTree() {
		return state.getSceneTree();
	}

	/** The size of the current scene; before one is laid out, the spec's size (else 800 by 600). */
	public Dim getSize() {
		return getSceneTree() != null ? getSceneTree().getSize() : new SceneLayout(json).layout(null).getSize();
	}

	/** The grammars of the current typed spec. */
	public com.ibm.vis.spec.internal.GrammarSpec[] getGrammar() {
		return getCurrentSpec().grammar;
	}

	/** Whether specs are checked (validateSpecification); on at first. The plain layout draws what
	 *  it can of any spec, so a check refuses none. */
	public void setSpecificationValidation(boolean validate) {
		specificationValidation = validate;
	}

	/** Formats the string values (null when missing) of the texts of the scenes laid out next; null: as they are. */
	public void setStringFormatter(com.ibm.vis.engine.StringFormatter formatter) {
		stringFormatter = formatter;
	}

	/** Formats the numbers of the texts of the scenes laid out next; null: plainly. */
	public void setNumberFormatter(com.ibm.vis.engine.NumberFormatter formatter) {
		numberFormatter = formatter;
	}

	/** Formats the values of date fields (those with a timeZone or the unit "timestamp") in the texts;
	 *  null: as date and time in the field's time zone. */
	public void setDateFormatter(com.ibm.vis.engine.DataFormatter formatter) {
		dateFormatter = formatter;
	}

	public LoggerImpl getLogger() {
		return logger;
	}

	public void setLogger(LoggerImpl logger) {
		this.logger = logger;
	}

	/** The data sets of the current spec, as the engine reads them. */
	public com.ibm.vis.engine.internal.data.DataSet[] getData() {
		com.ibm.json.java.JSONArray data = json.get("data") instanceof com.ibm.json.java.JSONArray
				? (com.ibm.json.java.JSONArray) json.get("data") : new com.ibm.json.java.JSONArray();
		com.ibm.vis.engine.internal.data.DataSet[] sets = new com.ibm.vis.engine.internal.data.DataSet[data.size()];
		for (int i = 0; i < sets.length; i++)
			sets[i] = new com.ibm.vis.engine.internal.data.DataSet(data.get(i) instanceof JSONObject ? (JSONObject) data.get(i) : new JSONObject());
		return sets;
	}

	/** The data set, else the data field, of the current spec with that id; null when none has it. */
	public Object getByID(String id) {
		for (com.ibm.vis.engine.internal.data.DataSet set : getData())
			if (id.equals(set.id))
				return set;
		for (com.ibm.vis.engine.internal.data.DataSet set : getData())
			for (com.ibm.vis.engine.internal.data.Field field : set.fields)
				if (id.equals(field.id))
					return field;
		return null;
	}

	/** The rows of the tree and dag data sets, by data id, that the scenes laid out next leave
	 *  out (until the next spec is set). */
	private final java.util.Map<String, java.util.Set<Integer>> hiddenRows = new java.util.HashMap<String, java.util.Set<Integer>>();

	public void setHiddenRows(String dataId, java.util.Set<Integer> rows) {
		hiddenRows.put(dataId, new java.util.HashSet<Integer>(rows));
	}

	public ThreadHelper getThreadHelper() {
		return threadHelper;
	}
}
