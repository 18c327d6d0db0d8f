// Stand-in for the chart engine's SimpleChartDescriber: a generated one-sentence-per-graph
// description of a spec (what each element draws, how many, of which fields).
package com.ibm.vis.internal.accessibility.description;

import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.ElementsSpec;
import com.ibm.vis.spec.internal.FieldRefSpec;
import com.ibm.vis.spec.internal.FieldSpec;
import com.ibm.vis.spec.internal.GrammarSpec;
import com.ibm.vis.spec.internal.PositionSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;

public class SimpleChartDescriber {
	private final VisJSONSpec spec;

	public SimpleChartDescriber(VisJSONSpec spec) {
		this.spec = spec;
	}

	/** For example "A chart with 1 graph. Graph 1 shows 4 bars of Tons by Kind." */
	public String getDescription() {
		GrammarSpec[] grammars = spec == null || spec.grammar == null ? new GrammarSpec[0] : spec.grammar;
		StringBuilder b = new StringBuilder("A chart with " + grammars.length + (grammars.length == 1 ? " graph." : " graphs."));
		for (int g = 0; g < grammars.length; g++) {
			ElementsSpec[] elements = grammars[g].elements == null ? new ElementsSpec[0] : grammars[g].elements;
			b.append(" Graph ").append(g + 1).append(elements.length == 0 ? " is empty" : " shows ");
			for (int e = 0; e < elements.length; e++) {
				ElementsSpec element = elements[e];
				DataSpec data = data(element);
				String method = element.positioning == null ? null : element.positioning.method;
				String kind = "link".equals(method) ? "links" : "tree".equals(method) || "dag".equals(method) ? "nodes"
						: element.style != null && "circle".equals(element.style.symbol) ? "points" : "bars";
				b.append(e == 0 ? "" : " and ").append(data == null || data.rows == null ? 0 : data.rows.length).append(' ').append(kind);
				StringBuilder fields = new StringBuilder();
				PositionSpec[] position = element.position == null ? new PositionSpec[0] : element.position;
				// the value (position 0, up) by what runs across
				for (int p = 0; p < position.length; p++)
					append(fields, data, position[p].field, " by ");
				if (element.positioning != null) {
					append(fields, data, element.positioning.from, " to ");
					append(fields, data, element.positioning.to, " to ");
				}
				if (fields.length() > 0)
					b.append(" of ").append(fields);
			}
			b.append('.');
		}
		return b.toString();
	}

	private void append(StringBuilder fields, DataSpec data, FieldRefSpec ref, String joint) {
		if (ref == null || ref.$ref == null)
			return;
		String name = ref.$ref;
		if (data != null && data.fields != null)
			for (FieldSpec field : data.fields)
				if (ref.$ref.equals(field.id) && field.label != null)
					name = field.label;
		fields.append(fields.length() == 0 ? "" : joint).append(name);
	}

	/** The data set the element names, else the first. */
	private DataSpec data(ElementsSpec element) {
		if (spec.data == null || spec.data.length == 0)
			return null;
		for (DataSpec data : spec.data)
			if (element.data != null && element.data.$ref != null && element.data.$ref.equals(data.id))
				return data;
		return spec.data[0];
	}
}
