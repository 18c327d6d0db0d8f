/*
 * Drives the Demographics sample end to end through its Swing controls. Each test launches the app
 * through main, finds its visible frame, and picks combo entries on the event thread as a user
 * would. Checks read back the scene trees of the three VisControl panels, the JSON grammar of each
 * chart, the dialog for a failed load, the highlight linked across charts, and the timestamped
 * lines printed while painting. Most steps go through invokeAndWait, so a check runs only after
 * the event queue has handled the change before it.
 */
package com.ibm.vis.ui.awt.tests.demographics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs from the project folder, which holds the shipped demographics/ data. */
class DemographicsTest {
	private JFrame frame;
	private Demographics app;

	@BeforeEach
	void start() throws Exception {
		Demographics.main(new String[0]);
		// An empty task queued with invokeAndWait returns only after everything main queued before
		// it has run, so the frame exists and is shown when the search runs.
		SwingUtilities.invokeAndWait(() -> { });
		// Frame.getFrames can still list disposed frames from earlier tests, so the match needs
		// both the title and visibility.
		for (Frame f : Frame.getFrames())
			if ("Demographics".equals(f.getTitle()) && f.isVisible())
				frame = (JFrame) f;
		assertNotNull(frame);
		// The content pane is cast to Demographics, which gives the tests direct access to its
		// panels, combos, flags and chart grammars.
		app = (Demographics) frame.getContentPane();
	}

	@AfterEach
	void close() throws Exception {
		// Disposing after each test keeps the next test's frame search from finding this frame
		// still visible.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** Picks the entry with this label, on the event thread, as a user does. */
	private static void choose(JComboBox<?> combo, String label) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Entries are matched by their toString, the text the combo shows. If no entry
			// matches, the AssertionError from fail reaches the test wrapped in the
			// InvocationTargetException that invokeAndWait throws.
			for (int i = 0; i < combo.getItemCount(); i++)
				if (combo.getItemAt(i).toString().equals(label)) {
					combo.setSelectedIndex(i);
					return;
				}
			fail("no entry " + label);
		});
	}

	private static List<SceneNode> nodes(VisControl control, String type) {
		// Nodes with the 'label' subtype are left out, so a count of 'element' nodes counts data
		// items and not their labels.
		return control.getSceneTree().getNodes().stream().filter(n -> type.equals(n.type) && !"label".equals(n.subType))
				.collect(Collectors.toList());
	}

	private static JSONObject element0(Grammar chart) {
		// Takes the first entry of the chart grammar's 'elements' array; the casts throw
		// ClassCastException if the grammar has another shape.
		return (JSONObject) ((JSONArray) chart.grammar.get("elements")).get(0);
	}

	private static Object ref(Object aesthetic) {
		JSONObject field = (JSONObject) ((JSONObject) aesthetic).get("field");
		// Returns the '$ref' field name an aesthetic points at, or null when it has no 'field'
		// object, as happens to a position set to [none] below.
		return field == null ? null : field.get("$ref");
	}

	/** Chooses the entry and checks that the control laid out a new scene. */
	private static void rerenders(VisControl control, JComboBox<?> combo, String label) throws Exception {
		SceneTree before = control.getSceneTree();
		choose(combo, label);
		// The trees are compared by identity, so a new layout must produce a new SceneTree object.
		// The combo label is the failure message, so a failure names the entry that did not
		// re-render.
		assertNotSame(before, control.getSceneTree(), label);
	}

	@Test
	void startsWithThreeChartsAndTheBlackTheme() {
		// The expected sizes fix the layout: the main panel is 640 wide, the second panel starts
		// 480 down and the third 320 across.
		assertEquals(900, frame.getWidth());
		assertEquals(750, frame.getHeight());
		assertEquals(640, app.mainPanel.getWidth());
		assertEquals(480, app.secondPanel.getY());
		assertEquals(320, app.thirdPanel.getX());
		assertEquals("Black", app.themes.getSelectedItem().toString());
		assertEquals("black", ((JSONObject) app.thirdChart.grammar.get("style")).get("fill"));
		assertEquals("[none]", app.datasets.getSelectedItem().toString());
	}

	@Test
	void datasetsFillTheCombosAndRenderAndNoneClears() throws Exception {
		// For 2010 fills the axis and colour combos and picks their default fields, and it gives
		// 16 element nodes in each of the three charts.
		choose(app.datasets, "For 2010");
		assertEquals(8, app.mainXAxis.getItemCount());
		assertEquals(6, app.secondYAxis.getItemCount());
		assertEquals("Population (millions)", app.mainXAxis.getSelectedItem().toString());
		assertEquals("Region", app.thirdColor.getSelectedItem().toString());
		for (VisControl control : new VisControl[] { app.mainPanel, app.secondPanel, app.thirdPanel })
			assertEquals(16, nodes(control, "element").size());
		// The 2000 to 2010 data set gives the third chart 32 items, twice the 16 of For 2010.
		choose(app.datasets, "For 2000 to 2010");
		assertEquals(32, nodes(app.thirdPanel, "element").size());
		// [none] shrinks the combos to a single entry and empties the main and second charts.
		// Choosing a data set again must then lay out a new scene.
		choose(app.datasets, "[none]");
		assertEquals(1, app.mainXAxis.getItemCount());
		assertEquals(0, nodes(app.mainPanel, "element").size());
		assertEquals(0, nodes(app.secondPanel, "element").size());
		rerenders(app.mainPanel, app.datasets, "For 2010");
	}

	@Test
	void aFailedLoadIsReportedAndLeavesTheCombosLive() throws Exception {
		choose(app.datasets, "For 2010");
		// invokeLater, not invokeAndWait, because the failed load shows a modal dialog that would
		// block the test thread until it closed.
		SwingUtilities.invokeLater(() -> app.loadData("demographics/no-such-file.json"));
		JDialog dialog = null;
		// Polls up to 100 times at 50 ms, about five seconds, for any visible JDialog.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible())
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		// The dialog's first child is taken to be the JOptionPane that holds the message.
		String message = String.valueOf(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
		assertTrue(message.startsWith("Exception Thrown in Demographics: java.io.FileNotFoundException"), message);
		JDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
		// Waits up to 40 × 50 ms, two seconds, for the loading flag to clear after the dialog
		// closes. A colour pick must still re-render, so a failed load leaves the combos working.
		for (int i = 0; i < 40 && app.loading; i++)
			Thread.sleep(50);
		assertFalse(app.loading);
		rerenders(app.mainPanel, app.mainColor, "Region");
	}

	@Test
	void themeStyleAndAxisChoicesRerenderTheirChart() throws Exception {
		choose(app.datasets, "For 2010");
		rerenders(app.mainPanel, app.themes, "White");
		// The theme reaches every chart, and the third chart's coordinates node shows it by its
		// white fill.
		assertEquals(Color.WHITE, nodes(app.thirdPanel, "coordinates").get(0).fill);
		rerenders(app.mainPanel, app.style, "Sphere");
		// The Sphere style turns the first element's fill into an object whose type is 'radial'.
		assertEquals("radial", ((JSONObject) ((JSONObject) element0(app.mainChart).get("style")).get("fill")).get("type"));
		rerenders(app.mainPanel, app.mainXAxis, "Household income ($k)");
		// With household income on X, the rightmost element by x must be data row 10.
		SceneNode right = nodes(app.mainPanel, "element").stream().max(Comparator.comparingDouble(n -> n.x)).get();
		assertEquals(10, right.rows[0]);
		// With Y at [none], the first position entry loses its field reference, while 'income'
		// stays in the second.
		rerenders(app.mainPanel, app.mainYAxis, "[none]");
		JSONArray position = (JSONArray) element0(app.mainChart).get("position");
		assertNull(ref(position.get(0)));
		assertEquals("income", ref(position.get(1)));
		rerenders(app.mainPanel, app.mainColor, "Region");
		// Picking State after Region must leave exactly one colour entry, so a new colour replaces
		// the old one instead of adding to it.
		rerenders(app.mainPanel, app.mainColor, "State");
		assertEquals(1, ((JSONArray) element0(app.mainChart).get("color")).size());
		rerenders(app.mainPanel, app.mainSize, "People per square mile");
		assertEquals("density", ref(((JSONArray) element0(app.mainChart).get("size")).get(0)));
		rerenders(app.secondPanel, app.secondXAxis, "Region");
		rerenders(app.secondPanel, app.secondYAxis, "Population (millions)");
		rerenders(app.secondPanel, app.secondColor, "[none]");
		rerenders(app.thirdPanel, app.thirdXAxis, "Region");
		rerenders(app.thirdPanel, app.thirdYAxis, "Median age");
		rerenders(app.thirdPanel, app.thirdColor, "State");
		// The first axis node of the third chart carries the chosen Y field's label as its title
		// text.
		assertEquals("Median age", nodes(app.thirdPanel, "axis").get(0).text);
	}

	/** The rows of the items that the chart highlights under key 0. */
	private static Set<Integer> highlightedRows(VisControl control) {
		// getSelected(0) returns the items highlighted under key 0, and each item stands for the
		// first of its rows.
		return Arrays.stream(((InteractivityImpl) control.getInteractivity()).getSelected(0)).map(i -> i.getRows()[0]).collect(Collectors.toSet());
	}

	@Test
	void clickingAnItemHighlightsItsLinkByValueInTheOtherCharts() throws Exception {
		choose(app.datasets, "For 2010");
		choose(app.linkBy, "Region");
		// Finds the node of data row 1 and dispatches a MOUSE_CLICKED event at its centre straight
		// to the panel, so focus and mouse position play no part.
		SceneNode texas = nodes(app.mainPanel, "element").stream().filter(n -> n.rows[0] == 1).findFirst().get();
		SwingUtilities.invokeAndWait(() -> app.mainPanel.dispatchEvent(new MouseEvent(app.mainPanel, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, (int) (texas.x + texas.width / 2), (int) (texas.y + texas.height / 2), 1, false, MouseEvent.BUTTON1)));
		assertEquals(Set.of(1), highlightedRows(app.mainPanel));
		// the southern states: Texas, Florida, Georgia, North Carolina and Virginia
		assertEquals(Set.of(1, 3, 8, 9, 11), highlightedRows(app.secondPanel));
		assertEquals(Set.of(1, 3, 8, 9, 11), highlightedRows(app.thirdPanel));
		// Setting the link field back to [none] must clear the highlight in the linked charts.
		choose(app.linkBy, "[none]");
		assertEquals(Set.of(), highlightedRows(app.thirdPanel));
	}

	@Test
	void aDatasetWithFewerFieldsLeavesNoOldColour(@TempDir Path dir) throws Exception {
		choose(app.datasets, "For 2010");
		// Writes a data set with only a State category and a Population measure. Loaded after For
		// 2010, it must reset the colour combo to [none] and drop 'color' from the main and third
		// charts rather than keep a field the new data lacks.
		Path few = Files.writeString(dir.resolve("few.json"), "[{\"id\": \"few\", \"fields\": [{\"id\": \"state\", \"label\": \"State\", "
				+ "\"categories\": [\"Ohio\", \"Utah\"]}, {\"id\": \"population\", \"label\": \"Population\"}], \"rows\": [[0, 11.5], [1, 2.8]]}]");
		// invokeAndWait works here because a successful load shows no dialog.
		SwingUtilities.invokeAndWait(() -> app.loadData(few.toString()));
		assertEquals("[none]", app.mainColor.getSelectedItem().toString());
		assertNull(element0(app.mainChart).get("color"));
		assertNull(element0(app.thirdChart).get("color"));
	}

	@Test
	void theChartsLogTheirLinesWithTheirTime() throws Exception {
		// System.out is swapped for a buffer around the load and the paints, and it is restored in
		// finally so later tests print normally.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			choose(app.datasets, "For 2010");
			// Each control is painted into a small off-screen image on the event thread to make it
			// render and print its line.
			SwingUtilities.invokeAndWait(() -> {
				for (VisControl control : new VisControl[] { app.mainPanel, app.secondPanel, app.thirdPanel })
					control.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
			});
		} finally {
			System.setOut(saved);
		}
		// A line counts when it starts with an hh:mm:ss.mmm time, then 'Detail:', one or more
		// spaces, a tab and the VisControl rendering message. At least one line per chart is
		// needed, and the whole output is the failure message.
		long lines = out.toString().lines().filter(l -> l.matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3} Detail: +\tVisControl: Rendering Image.*")).count();
		assertTrue(lines >= 3, out.toString());
	}
}
