/*
 * Checks that Grammar removes the color and size aesthetics and an axis title entirely when each
 * is set to null. The specs are small JSON objects whose one grammar entry the tests read back as
 * grammar.grammar.
 */
package com.ibm.vis.ui.awt.tests.demographics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import org.junit.jupiter.api.Test;

class GrammarTest {
	private final Grammar grammar;
	private final JSONObject element;

	GrammarTest() throws Exception {
		grammar = new Grammar(JSONObject.parse("{\"grammar\": [{\"elements\": [{\"style\": {}}]}]}"));
		element = (JSONObject) ((JSONArray) grammar.grammar.get("elements")).get(0);
	}

	@Test
	void noneRemovesColorSizeAndTitle() throws Exception {
		grammar.setColorBy("region");
		grammar.setSizeBy("growth", 5, 200);
		grammar.setColorBy(null);
		grammar.setSizeBy(null, 5, 200);
		assertNull(element.get("color"));
		assertNull(element.get("size"));
		// A second spec holds just one coordinate dimension with an empty axis, so setAxisTitle's
		// index 0 names that dimension.
		Grammar titled = new Grammar(JSONObject.parse("{\"grammar\": [{\"coordinates\": {\"dimensions\": [{\"axis\": {}}]}}]}"));
		titled.setAxisTitle("Median age", 0);
		JSONObject axis = (JSONObject) ((JSONObject) ((JSONArray) ((JSONObject) titled.grammar.get("coordinates")).get("dimensions")).get(0)).get("axis");
		// The title is stored as a JSON array holding the one string.
		assertEquals("[\"Median age\"]", ((JSONArray) axis.get("title")).serialize());
		titled.setAxisTitle(null, 0);
		// After the null title, the 'title' key must be absent from the axis object read before
		// the call, not just empty.
		assertNull(axis.get("title"));
	}
}
