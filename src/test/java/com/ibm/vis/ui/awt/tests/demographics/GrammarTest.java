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

	private static Object ref(Object aesthetic) {
		JSONObject field = (JSONObject) ((JSONObject) aesthetic).get("field");
		return field == null ? null : field.get("$ref");
	}

	@Test
	void clearingTheYFieldLeavesTheXFieldAtItsIndex() {
		grammar.setVariable("age", 1);
		JSONArray position = (JSONArray) element.get("position");
		assertEquals(2, position.size());
		assertNull(ref(position.get(0)));
		grammar.setVariable("income", 0);
		grammar.setVariable(null, 0);
		assertEquals(2, position.size());
		assertNull(ref(position.get(0)));
		assertEquals("age", ref(position.get(1)));
	}

	@Test
	void colorAndSizeReplaceTheEarlierChoice() {
		grammar.setColorBy("region");
		grammar.setColorBy("state");
		grammar.setSizeBy("growth", 5, 200);
		grammar.setSizeBy("density", 5, 200);
		JSONArray colors = (JSONArray) element.get("color");
		JSONArray sizes = (JSONArray) element.get("size");
		assertEquals(1, colors.size());
		assertEquals("state", ref(colors.get(0)));
		assertEquals(1, sizes.size());
		assertEquals("density", ref(sizes.get(0)));
		assertEquals(2, ((JSONArray) ((JSONObject) sizes.get(0)).get("mapping")).size());
	}

	@Test
	void noneRemovesColorSizeAndTitle() throws Exception {
		grammar.setColorBy("region");
		grammar.setSizeBy("growth", 5, 200);
		grammar.setColorBy(null);
		grammar.setSizeBy(null, 5, 200);
		assertNull(element.get("color"));
		assertNull(element.get("size"));
		Grammar titled = new Grammar(JSONObject.parse("{\"grammar\": [{\"coordinates\": {\"dimensions\": [{\"axis\": {}}]}}]}"));
		titled.setAxisTitle("Median age", 0);
		JSONObject axis = (JSONObject) ((JSONObject) ((JSONArray) ((JSONObject) titled.grammar.get("coordinates")).get("dimensions")).get(0)).get("axis");
		assertEquals("[\"Median age\"]", ((JSONArray) axis.get("title")).serialize());
		titled.setAxisTitle(null, 0);
		assertNull(axis.get("title"));
	}
}
