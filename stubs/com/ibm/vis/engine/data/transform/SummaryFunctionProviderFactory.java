// Stand-in for the chart engine's SummaryFunctionProviderFactory: gives summary functions by id.
package com.ibm.vis.engine.data.transform;

public interface SummaryFunctionProviderFactory {
	String[] getSummaryFunctionIDList();

	/** Null for an id the factory does not give. */
	SummaryFunction getSummaryFunction(String id);
}
