/*
 * Tests how a DataStore built from the AriaVis folder loads and filters rows. It checks the opera
 * and aria row counts and that a folder without its built data is refused. It also checks how
 * selectRows decides, from the row count it is given, whether a selection applies to the opera or
 * the aria data set.
 */
package com.ibm.vis.ui.awt.tests.ariavis.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The shipped data (AriaVis/specData): 20 operas, 39 arias. */
class DataStoreTest {
	private final DataStore store;

	DataStoreTest() throws Exception {
		// JUnit makes a new test instance for each test method by default, so every test gets a
		// freshly loaded store and no selection carries over from another test.
		store = new DataStore(new File("AriaVis"));
	}

	@Test
	void theShippedDataLoads() {
		assertEquals(20, store.opera.rows.length);
		assertEquals(39, store.aria.rows.length);
	}

	@Test
	void aStoreWithoutItsSpecDataFolderIsRefused(@TempDir Path root) {
		assertEquals("Data has not been built", assertThrows(IllegalStateException.class, () -> new DataStore(root.toFile())).getMessage());
	}

	@Test
	void ariaRowsKeepThoseArias() {
		// The indexes arrive as {3, 0} in a TreeSet, and the filtered rows must come out as aria
		// rows 0 then 3, in ascending order.
		store.selectRows(new TreeSet<Integer>(Set.of(3, 0)), store.aria.rows.length);
		assertArrayEquals(new Number[][] { store.aria.rows[0], store.aria.rows[3] }, store.ariaFiltered.rows);
	}

	@Test
	void anEmptySelectionKeepsEveryAria() {
		// Each pair first narrows the selection with row 9, so the empty selection after it has
		// something to undo. The check is for the very same array object, not just equal contents,
		// once with the opera count and once with the aria count.
		store.selectRows(Set.of(9), store.opera.rows.length);
		store.selectRows(Set.of(), store.opera.rows.length);
		assertSame(store.aria.rows, store.ariaFiltered.rows);
		store.selectRows(Set.of(9), store.opera.rows.length);
		store.selectRows(Set.of(), store.aria.rows.length);
		assertSame(store.aria.rows, store.ariaFiltered.rows);
	}

	@Test
	void aCountOfNeitherDataSetChangesNothing() {
		store.selectRows(Set.of(9), store.opera.rows.length);
		Number[][] before = store.ariaFiltered.rows;
		// 7 matches neither the 20 opera rows nor the 39 aria rows, so the filtered array must
		// stay the same object.
		store.selectRows(Set.of(0), 7);
		assertSame(before, store.ariaFiltered.rows);
	}
}
