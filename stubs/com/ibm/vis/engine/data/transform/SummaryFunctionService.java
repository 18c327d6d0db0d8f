// Stand-in for the chart engine's SummaryFunctionService: the registry of summary function factories.
package com.ibm.vis.engine.data.transform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SummaryFunctionService {
	private static final SummaryFunctionService INSTANCE = new SummaryFunctionService();

	private final List<SummaryFunctionProviderFactory> factories = new CopyOnWriteArrayList<SummaryFunctionProviderFactory>();

	public static SummaryFunctionService getInstance() {
		return INSTANCE;
	}

	/** A factory registered twice is kept once. */
	public void registerFactory(SummaryFunctionProviderFactory factory) {
		if (!factories.contains(factory))
			factories.add(factory);
	}

	public void unregisterFactory(SummaryFunctionProviderFactory factory) {
		factories.remove(factory);
	}

	/** The function of that id from the first registered factory that lists it; null when none does. */
	public SummaryFunction getSummaryFunction(String id) {
		for (SummaryFunctionProviderFactory factory : factories)
			if (java.util.Arrays.asList(factory.getSummaryFunctionIDList()).contains(id))
				return factory.getSummaryFunction(id);
		return null;
	}
}
