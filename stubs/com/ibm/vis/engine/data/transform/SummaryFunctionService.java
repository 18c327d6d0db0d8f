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
}
