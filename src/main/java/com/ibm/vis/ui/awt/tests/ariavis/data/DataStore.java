/*
 * Loads the opera, composer and aria data specs from JSON files in a specData folder and keeps a
 * filtered aria table in step with a row selection. ariaFiltered is a second, separate read of the
 * aria file, so its rows can be replaced without touching aria. selectRows chooses the filter by
 * matching the selection's source row count against the opera and aria tables.
 */
package com.ibm.vis.ui.awt.tests.ariavis.data;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.spec.DataSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DataStore {

	public final DataSpec opera;
	public final DataSpec composer;
	public final DataSpec aria;
	public final DataSpec ariaFiltered;
	
	private final File dir;

	/**
	 * The data is read from the specData folder under root, which must exist.
	 */
	public DataStore(File root) throws IOException {
		this.dir = new File(root, "specData");
		if (!dir.isDirectory())
			throw new IllegalStateException("Data has not been built");
		this.opera = read("opera");
		this.composer = read("composer");
		this.aria = read("aria");
		this.ariaFiltered = read("aria");
	}

	private DataSpec read(String name) throws IOException {
		File file = new File(dir, name + ".json");
		try (FileInputStream in = new FileInputStream(file)) {
			final JSONObject obj = JSONObject.parse(in);
			return (DataSpec) SpecUtil.createSpecObject(obj,"com.ibm.vis.spec.DataSpec");
		}
	}

	public void selectRows(Set<Integer> indexSet, int allCount) {
		// If the opera and aria tables have the same row count, the opera branch wins. A count
		// matching neither table leaves ariaFiltered unchanged.
		if (allCount==opera.rows.length) {
			filterAriasForOperas(indexSet);
		}
		else if (allCount==aria.rows.length) {
			filterAriasForArias(indexSet);
		}
	}

	private void filterAriasForArias(Set<Integer> indexSet) {
		List<Number[]> list = new ArrayList<Number[]>();
		for (Integer index : indexSet) {
			list.add(aria.rows[index]);
		}
		// An empty selection restores every aria row, so selecting nothing shows everything.
		// Indices are positions in aria.rows, taken in the set's iteration order.
		ariaFiltered.rows = list.isEmpty() ? aria.rows : list.toArray(new Number[list.size()][]);
	}
	
	private void filterAriasForOperas(Set<Integer> indexSet) {
		List<Number[]> list = new ArrayList<Number[]>();
		for (Number[] row : aria.rows) {
			// Column 1 of an aria row is matched against the selected opera row indices; for
			// example, the selection {2} keeps every aria row whose row[1] is 2.
			int opera = row[1].intValue();
			if (indexSet.contains(opera)) {
				list.add(row);
			}
		}
		ariaFiltered.rows = list.isEmpty() ? aria.rows : list.toArray(new Number[list.size()][]);
	}
	
}
