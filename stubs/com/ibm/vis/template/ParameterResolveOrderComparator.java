// Stand-in for the chart engine's ParameterResolveOrderComparator: orders parameters as they are
// resolved, which is the order of the template's "parameters" array.
package com.ibm.vis.template;

import java.util.Comparator;

public class ParameterResolveOrderComparator implements Comparator<Parameter> {

	@Override
	public int compare(Parameter a, Parameter b) {
		return Integer.compare(a.order, b.order);
	}
}
