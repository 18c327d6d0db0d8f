// Stand-in for the chart engine's SummaryFunction: a function that summarizes the values of a group
// of rows into one value.
package com.ibm.vis.engine.data.transform;

public interface SummaryFunction {
	/** The family of operations the function belongs to, or null. */
	String getOperationFamily();

	/** Work shared by the compute calls on the same arguments, or null. */
	Object precomputeData(Number[] args, double[] opArgs);

	Number compute(Number[] args, double[] opArgs, Object precomputedData);
}
