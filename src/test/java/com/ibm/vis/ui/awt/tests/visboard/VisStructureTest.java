/*
 * Tests a program that turns a JSON spec into a tree-shaped spec. The first test runs the
 * program's main on a scene file and captures what it prints. It checks that the two printed forms
 * of the result parse to the same JSON. It then writes the displayed form to a temp file, opens it
 * in SimpleSample, and counts the boxes and links in the scene tree. The second test builds a spec
 * straight from a small JSON object and looks up its node rows by their key label.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.await;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.find;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.frame;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.tests.simpleSample.SimpleSample;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VisStructureTest {

	/**
	 * Swaps System.out for a UTF-8 buffer while the work runs and restores the saved stream in
	 * finally, so a failing call still puts the real output back. CRLF line ends are folded to LF
	 * so the checks can match on \n on any platform.
	 */
	private static String printed(Callable<?> work) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			work.call();
		} finally {
			System.setOut(saved);
		}
		return out.toString("UTF-8").replace("\r\n", "\n");
	}

	@Test
	void printsTheStructureSpecInBothFormsAndItRendersAsATree(@TempDir Path dir) throws Exception {
		String out = printed(() -> {
			VisStructure.main(new String[] { "Scenes/acceptance/aesthetic/barchart-gradient-multistops.json" });
			return null;
		});
		assertTrue(out.startsWith("Reading barchart-gradient-multistops.json\n"), out);
		// head marks the banner. The display form starts 30 characters later, the length of
		// "Resulting spec\n" plus the dash rule and its newline (14 + 1 + 14 + 1), and runs up to
		// the last dash rule.
		int head = out.indexOf("Resulting spec\n--------------\n");
		String display = out.substring(head + 30, out.lastIndexOf("--------------"));
		// The serialized form is everything after the first line (the "Reading ..." line) up to
		// the banner. The two forms must parse to equal objects.
		JSONObject serialized = JSONObject.parse(out.substring(out.indexOf('\n') + 1, head));
		assertEquals(serialized, JSONObject.parse(display));

		Path file = Files.writeString(dir.resolve("structure.json"), display);
		// Sets SimpleSample's private static isBuild to false through reflection before its main
		// reads the file argument.
		Field build = SimpleSample.class.getDeclaredField("isBuild");
		build.setAccessible(true);
		build.set(null, false);
		SimpleSample.main(new String[] { file.toString() });
		Frame frame = await("the chart", () -> frame("SimpleSample"));
		try {
			List<SceneNode> nodes = onEdt(() -> find(frame, VisControl.class).getSceneTree().getNodes());
			List<SceneNode> boxes = nodes.stream().filter(n -> SceneNode.RECT.equals(n.shape) && "element".equals(n.type))
					.collect(Collectors.toList());
			long links = nodes.stream().filter(n -> SceneNode.LINE.equals(n.shape) && "element".equals(n.type)).count();
			// items is the row count of the first data set in the printed spec. Each row should
			// give one box, and there should be one link fewer, as in a tree: 10 rows give 10
			// rects and 9 lines.
			int items = ((List<?>) ((JSONObject) ((List<?>) serialized.get("data")).get(0)).get("rows")).size();
			assertEquals(items, boxes.size());
			assertEquals(items - 1, links);
			// the root ("vis", row 0) stands alone in the leftmost column
			double rootX = boxes.stream().filter(n -> n.rows[0] == 0).findFirst().get().x;
			assertEquals(1, boxes.stream().filter(n -> n.x <= rootX).count());
			// a missing value labels nothing
			assertTrue(nodes.stream().noneMatch(n -> n.text != null && n.text.contains("null")));
		} finally {
			// The frame is disposed on the event thread in finally, so a failed assertion still
			// closes the window.
			onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}

	@Test
	void eachObjectIsANodeNamedByItsKeyAndTypedByItsName() throws Exception {
		// Each key covers one case of the builder: an empty array, a one-item array holding a
		// $ref, a string array, an object with both type and method, and an array of two objects,
		// one of them without a type.
		JSONObject json = JSONObject.parse("{\"id\": \"top\", \"empty\": [], \"one\": [{\"$ref\": \"f\"}],"
				+ " \"palette\": [\"red\", \"green\", \"blue\"], \"style\": {\"type\": \"t\", \"method\": \"m\"},"
				+ " \"grammar\": [{\"type\": \"g\"}, {\"x\": 1}]}");
		// A one-slot array lets the lambda, which can only capture effectively final locals, hand
		// back the created spec.
		VisJSONSpec[] spec = new VisJSONSpec[1];
		printed(() -> spec[0] = VisStructure.create(json));
		DataSpec data = spec[0].data[0];
		Map<String, double[]> rowByKey = new HashMap<String, double[]>();
		// Each row's column 3 holds, as a double, an index into field 3's categories. The row is
		// keyed by that label.
		for (double[] row : data.rows)
			rowByKey.put(data.fields[3].categories[(int) row[3]], row);
		// no node for the empty array; one for the one-item array; the palette counted; method before type
		assertEquals(Set.of("top", "f", "3 items", "m", "g", "grammar"), rowByKey.keySet());
		// Column 1 is NaN for the top node but 0 for f (checked last), so the two cases are told
		// apart by that column.
		assertTrue(Double.isNaN(rowByKey.get("top")[1]));
		assertEquals("id: top", data.fields[4].categories[(int) rowByKey.get("top")[4]]);
		assertEquals(1, rowByKey.get("m")[5]);
		assertEquals(2, rowByKey.get("3 items")[5]);
		assertEquals(4, rowByKey.get("g")[5]);
		// an object without a key value shows its name in the key value label
		assertEquals(4, rowByKey.get("grammar")[5]);
		assertTrue(Double.isNaN(rowByKey.get("grammar")[2]));
		assertTrue(Double.isNaN(rowByKey.get("f")[5]));
		assertEquals(0, rowByKey.get("f")[1]);
	}
}
