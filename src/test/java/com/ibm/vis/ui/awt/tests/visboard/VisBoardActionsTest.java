/*
 * Runs VisBoard's Actions menu items on the shipped sales spec, then tests CsvToJsonConverter and
 * DataAction.changeData directly. Before all tests the user's preferences and recent-files list
 * are kept and the window geometry is fixed. After all tests they are put back, and each test's
 * windows are disposed after it. Each UI test calls start to open a board and submit the spec.
 * Menu items are clicked later on the event thread, because one may open a modal dialog. The test
 * thread then waits for that dialog and drives it with onEdt or rendered.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.all;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.await;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.button;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.disposeWindows;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.find;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.keep;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.label;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.onEdt;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.rendered;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.restore;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.showing;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.visBoardPreferences;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.action.DataAction;
import com.ibm.vis.ui.awt.tests.visboard.action.GetLayerNamesDialog;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;
import com.ibm.vis.ui.awt.tests.visextras.CsvToJsonConverter;
import com.ibm.vis.ui.awt.tests.visextras.CsvToJsonDialog;
import com.ibm.vis.ui.awt.tests.visextras.JSONInputDialog;
import com.ibm.vis.ui.awt.tests.visextras.ScaleInputDialog;
import com.ibm.vis.ui.awt.tests.visextras.TextInputDialog;
import com.ibm.vis.ui.awt.tests.visextras.TimezoneInputDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** VisBoard's Actions menu jobs as a user runs them on the shipped sales spec, then the rules they rest on. */
class VisBoardActionsTest {
	/** VisBoard's preferences; the settings kept are put back after the tests. */
	private static final Preferences PREFS = visBoardPreferences();
	/**
	 * The recent-files properties file under the user's home directory; recentExisted decides
	 * whether it is deleted again at the end.
	 */
	private static final Path RECENT = Paths.get(System.getProperty("user.home"), ".visboard", "visboard.properties");
	private static Map<String, String> savedPrefs;
	private static boolean recentExisted;
	private static String[] savedRecent;
	/**
	 * Relative path, so the tests must run from the project directory that holds Scenes.
	 */
	private static final Path SALES = Paths.get("Scenes/visboard/sales.json");

	/**
	 * One temporary directory shared by the static CSV tests; each writes its own file name into
	 * it.
	 */
	@TempDir
	static Path dir;
	private VisBoard board;

	@BeforeAll
	static void keepUserSettings() throws Exception {
		savedPrefs = keep(PREFS);
		recentExisted = Files.exists(RECENT);
		// Empty entries are dropped before saving, so only real paths are written back.
		savedRecent = Arrays.stream(VisBoardPreferences.getRecentFiles()).filter(f -> !f.isEmpty()).toArray(String[]::new);
		// The stored file entry is removed and the frame size and split are fixed at 1000 by 700
		// and 450. Position checks such as a bar crossing half the control's width then rest on
		// known geometry.
		PREFS.remove("file");
		PREFS.putInt("visboard-x", 0);
		PREFS.putInt("visboard-y", 0);
		PREFS.putInt("visboard-width", 1000);
		PREFS.putInt("visboard-height", 700);
		PREFS.putInt("split-location", 450);
	}

	@AfterAll
	static void restoreUserSettings() throws Exception {
		// A no-op run on the event thread waits out pending UI work before the preferences are put
		// back.
		onEdt(() -> null);
		restore(PREFS, savedPrefs);
		VisBoardPreferences.setRecentFiles(savedRecent);
		// The file is deleted only if it did not exist before the tests, so a file the tests
		// created leaves no trace.
		if (!recentExisted)
			Files.deleteIfExists(RECENT);
	}

	@AfterEach
	void closeWindows() throws Exception {
		disposeWindows();
	}

	/** Starts VisBoard as its main does and shows the shipped sales spec. */
	private void start() throws Exception {
		// main shows the frame asynchronously, so the first showing VisBoard frame is awaited
		// rather than read at once.
		VisBoard.main(new String[0]);
		board = await("VisBoard", () -> Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof VisBoard && f.isShowing()).map(f -> (VisBoard) f).findFirst().orElse(null));
		submit(new String(Files.readAllBytes(SALES), StandardCharsets.UTF_8));
	}



	private void submit(String spec) throws Exception {
		// Text is set and Submit is clicked inside rendered, so the following reads of the scene
		// tree come after this spec's render.
		rendered(board, () -> {
			board.getEditor().getJSONTextPane().setText(spec);
			button(board, "Submit").doClick();
		});
	}

	private void resubmit() throws Exception {
		// Used after a menu toggle that changes engine settings, so the same editor text is drawn
		// again under the new settings.
		rendered(board, () -> button(board, "Submit").doClick());
	}

	/** Clicks the Actions menu item later, as it may open a modal dialog. */
	private void click(String menuItem) {
		// get throws if no item has this exact text, which fails the test on a renamed menu item.
		JMenuItem item = all(board.getActionsMenu(), JMenuItem.class).stream().filter(i -> menuItem.equals(i.getText())).findFirst().get();
		// doClick from the test thread would block on a modal dialog, so it is queued and the test
		// goes on to await the dialog.
		SwingUtilities.invokeLater(item::doClick);
	}

	private static Dialog dialog(String title) throws Exception {
		// Matches the title exactly and ignores dialogs that are no longer showing.
		return await(title, () -> Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())).map(w -> (Dialog) w)
				.findFirst().orElse(null));
	}

	/** Answers the showing option pane with OK and returns its message. */
	private static Object answer() throws Exception {
		JOptionPane pane = await("message", () -> showing(JOptionPane.class));
		return onEdt(() -> {
			// The message is read and the value set on the event thread; setting the value lets
			// the option dialog close.
			Object message = pane.getMessage();
			pane.setValue(JOptionPane.OK_OPTION);
			return message;
		});
	}

	private List<SceneNode> nodes(String subType) {
		// Nodes come back in scene-tree order, which the tests index into, for example get(0) for
		// the first bar.
		return board.getVisControl().getSceneTree().getNodes().stream()
				.filter(n -> "element".equals(n.type) && subType.equals(n.subType)).collect(Collectors.toList());
	}

	/** The element labels' texts; a text cut short stands as the whole text its tooltip holds. */
	private List<String> labels() {
		// For example, a label "Bik..." with tooltip "Bikes 420" counts as "Bikes 420", so checks
		// hold whether or not the label was cut short.
		return nodes("label").stream().map(n -> n.text.endsWith("...") && n.tooltip != null ? n.tooltip : n.text)
				.collect(Collectors.toList());
	}

	private JSONObject element() {
		// Reads the first element of the first grammar entry in the spec the board currently
		// holds, not the editor text.
		return (JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) board.getVis().getCurrentJSON().get("grammar")).get(0))
				.get("elements")).get(0);
	}

	private static String ref(Object aesthetic) {
		// String.valueOf turns a missing $ref into the text "null" instead of throwing.
		return String.valueOf(((JSONObject) ((JSONObject) aesthetic).get("field")).get("$ref"));
	}

	@Test
	void defaultVersionIsCheckedAndTheWarningIconFollowsValidation() throws Exception {
		start();
		click("Set Default Specification Version");
		TextInputDialog input = await("version", () -> showing(TextInputDialog.class));
		onEdt(() -> {
			// The second label of the dialog carries the error message.
			JLabel error = all(input, JLabel.class).get(1);
			// Each malformed version, the empty one included, must set the error and leave the
			// dialog open. Only the valid "3.1" that follows closes it.
			for (String bad : new String[] { "2", "1.x", "1..2", "", "v1.2" }) {
				find(input, JTextField.class).setText(bad);
				button(input, "OK").doClick();
				assertEquals("Invalid version format (eg. 1.2, 1.3, 2.0)", error.getText(), bad);
				assertTrue(input.isShowing());
			}
			find(input, JTextField.class).setText("3.1");
			button(input, "OK").doClick();
			return null;
		});
		// The new default version shows only after the spec is submitted again.
		resubmit();
		assertEquals("3.1", board.getVis().getCurrentJSON().get("version"));
		JSONObject typo = JSONObject.parse(new String(Files.readAllBytes(SALES), StandardCharsets.UTF_8));
		// An unknown top-level property makes validation report a warning that the board shows as
		// an icon label.
		typo.put("colour", "red");
		submit(typo.toString());
		// The warning is found as the first label carrying both an icon and text.
		JLabel warning = onEdt(() -> all(board, JLabel.class).stream().filter(l -> l.getIcon() != null && l.getText() != null)
				.findFirst().get());
		assertTrue(onEdt(warning::isVisible));
		assertEquals("unknown property 'colour'; see log for details", onEdt(warning::getText));
		// This menu item switches validation off here, so after resubmitting the warning label is
		// hidden.
		click("Specification Validation");
		resubmit();
		assertFalse(onEdt(warning::isVisible));
	}

	@Test
	void customFormatterShowsNullsAsNullOrTheCustomText() throws Exception {
		start();
		// With default formatting, null values print as nothing: " 88" has an empty category and
		// "Bikes " an empty value.
		assertTrue(labels().containsAll(Arrays.asList(" 88", "Bikes ", "Bikes 420")));
		click("Custom Formatter");
		Dialog settings = dialog("Custom Formatter Settings");
		rendered(board, () -> {
			List<AbstractButton> custom = all(settings, AbstractButton.class).stream()
					.filter(b -> "Return Null As A Custom Value".equals(b.getText())).collect(Collectors.toList());
			List<JTextField> texts = all(settings, JTextField.class);
			String[] values = { "n/a", "unknown", "(none)" };
			// The first three custom-value options and text fields are paired by index. The
			// assertions then expect "n/a" for a null value, "unknown" for a null Closed time and
			// "(none)" for a null category.
			for (int i = 0; i < 3; i++) {
				custom.get(i).doClick();
				texts.get(i).setText(values[i]);
			}
			button(settings, "Apply").doClick();
			button(board, "Submit").doClick();
		});
		// Once the custom formatter is applied, numbers print with a decimal, for example 88
		// becomes 88.0.
		assertTrue(labels().containsAll(Arrays.asList("(none) 88.0", "Bikes n/a", "Bikes 420.0")));
		assertTrue(nodes("main").get(5).tooltip.endsWith("Closed: unknown"));
		click("Custom Formatter");
		Dialog again = dialog("Custom Formatter Settings");
		rendered(board, () -> {
			// Choosing every "Return Null As Null" option brings back empty text for nulls, while
			// numbers keep the decimal form.
			all(again, AbstractButton.class).stream().filter(b -> "Return Null As Null".equals(b.getText())).forEach(AbstractButton::doClick);
			button(again, "Apply").doClick();
			button(board, "Submit").doClick();
		});
		assertTrue(labels().containsAll(Arrays.asList(" 88.0", "Bikes ", "Helmets 120.0")));
	}

	@Test
	void csvToJsonConvertsTheChosenColumnsAndReplacesTheData() throws Exception {
		start();
		click("CSV to JSON");
		CsvToJsonDialog csv = await("csv dialog", () -> showing(CsvToJsonDialog.class));
		// Open CSV File opens a modal file chooser, so both clicks are queued and the chooser is
		// awaited.
		SwingUtilities.invokeLater(() -> {
			button(csv, "First line is column names").doClick();
			button(csv, "Open CSV File ...").doClick();
		});
		JFileChooser chooser = await("file chooser", () -> showing(JFileChooser.class));
		onEdt(() -> {
			chooser.setSelectedFile(new File("Scenes/visboard/sales.csv").getAbsoluteFile());
			chooser.approveSelection();
			return null;
		});
		// The first click leaves the header option off. The first line is therefore converted as
		// data, so all nine lines count and the first column is named VAR_1.
		await("json", () -> all(csv, JLabel.class).stream().anyMatch(l -> "Rows converted: 9".equals(l.getText())) ? "" : null);
		String json = onEdt(() -> {
			assertEquals("VAR_1", find(csv, javax.swing.JTable.class).getColumnName(0));
			// Turning the header option on renames the columns from the first line. That leaves
			// eight data rows and one unconverted row, with a Show button for it.
			button(csv, "First line is column names").doClick();
			assertEquals("region", find(csv, javax.swing.JTable.class).getColumnName(0));
			assertTrue(all(csv, JLabel.class).stream().anyMatch(l -> "Rows converted: 8".equals(l.getText())));
			assertTrue(all(csv, JLabel.class).stream().anyMatch(l -> "Unconverted: 1".equals(l.getText())));
			assertTrue(button(csv, "Show").isVisible());
			find(csv, JComboBox.class).setSelectedIndex(1);
			return find(csv, JSONTextPane.class).getText();
		});
		// The converter's JSON ends with a trailing comma, as the static CSV test asserts, so the
		// last character is cut before parsing.
		JSONObject data = JSONObject.parse(json.substring(0, json.length() - 1));
		assertEquals(Arrays.asList("North", "South", "East", "West"), ((JSONObject) ((JSONArray) data.get("fields")).get(0)).get("categories"));
		assertEquals(8, ((JSONArray) data.get("rows")).size());
		rendered(board, () -> button(csv, "Replace Data in Visualization").doClick());
		JSONObject element = element();
		JSONArray position = (JSONArray) element.get("position");
		// Converted field ids are f, digits, then the column name. The element's position and
		// colour are expected to point at the new sales, region and product fields, and the
		// custom.function summary stays on the position field.
		assertTrue(ref(position.get(0)).matches("f\\d+sales"));
		assertTrue(ref(position.get(1)).matches("f\\d+region"));
		assertEquals("custom.function", ((JSONObject) ((JSONObject) position.get(0)).get("field")).get("summary"));
		assertTrue(ref(((JSONArray) element.get("color")).get(0)).matches("f\\d+product"));
		assertEquals("data1", ((JSONObject) element.get("data")).get("$ref"));
		assertEquals(8, nodes("main").size());
		assertTrue(labels().contains("Helmets 120") && onEdt(() -> board.getEditor().getJSONTextPane().getText()).contains("\"data1\""));
	}

	@Test
	void randomizeKeepsEachColumnsValuesAndSetNewDataRepointsTheFields() throws Exception {
		start();
		JSONArray before = (JSONArray) ((JSONObject) ((JSONArray) board.getVis().getCurrentJSON().get("data")).get(0)).get("rows");
		// Column 2 of each row holds sales. The values are kept so the randomized rows can be
		// checked against them.
		List<Object> sales = ((List<?>) before).stream().map(r -> ((JSONArray) r).get(2)).collect(Collectors.toList());
		rendered(board, () -> all(board.getActionsMenu(), JMenuItem.class).stream().filter(i -> "100 values".equals(i.getText()))
				.findFirst().get().doClick());
		JSONArray rows = (JSONArray) ((JSONObject) ((JSONArray) board.getVis().getCurrentJSON().get("data")).get(0)).get("rows");
		assertEquals(100, rows.size());
		assertEquals(100, nodes("main").size());
		// Each of the 100 new sales values must be one of the original column's values.
		assertTrue(rows.stream().allMatch(r -> sales.contains(((JSONArray) r).get(2))));
		click("Set New Data");
		JSONInputDialog input = await("new data", () -> showing(JSONInputDialog.class));
		rendered(board, () -> {
			// The new data has two categorical fields, area and kind, and two without categories,
			// amount and when.
			find(input, JSONTextPane.class).setText("{\"id\": \"next\", \"fields\": [{\"id\": \"area\", \"categories\": [\"A\", \"B\"]},"
					+ " {\"id\": \"kind\", \"categories\": [\"x\"]}, {\"id\": \"amount\"}, {\"id\": \"when\"}],"
					+ " \"rows\": [[0, 0, 5, 0], [1, 0, 7, 0]]}");
			button(input, "   OK   ").doClick();
		});
		JSONObject element = element();
		// Repointing puts amount on the value axis, area on the category axis and kind on colour.
		// For rows [0,0,5,0] and [1,0,7,0] the labels then read "x 5" and "x 7".
		assertEquals("amount", ref(((JSONArray) element.get("position")).get(0)));
		assertEquals("area", ref(((JSONArray) element.get("position")).get(1)));
		assertEquals("kind", ref(((JSONArray) element.get("color")).get(0)));
		assertEquals("next", ((JSONObject) element.get("data")).get("$ref"));
		assertEquals(Arrays.asList("x 5", "x 7"), labels());
	}

	@Test
	void truncatedLabelsGetTooltipsAndLocalizationSettingsApply() throws Exception {
		start();
		SceneNode cut = nodes("label").stream().filter(n -> n.text.endsWith("...")).findFirst().get();
		// A cut label ends in "..." and its tooltip starts with the visible text before the dots.
		assertTrue(cut.tooltip.startsWith(cut.text.substring(0, cut.text.length() - 3)));
		rendered(board, () -> all(board.getActionsMenu(), JMenuItem.class).stream()
				.filter(i -> "Auto Tooltips for truncated text".equals(i.getText())).findFirst().get().doClick());
		// Turning auto tooltips off keeps the truncation but leaves every label tooltip null.
		assertTrue(nodes("label").stream().anyMatch(n -> n.text.endsWith("...")));
		assertTrue(nodes("label").stream().allMatch(n -> n.tooltip == null));
		// The first bar's x is taken before the localization change so its move can be compared.
		double left = nodes("main").get(0).x;
		click("Set Default Localization Settings...");
		Dialog settings = dialog("Default Localization Settings");
		rendered(board, () -> {
			find(settings, javax.swing.JCheckBox.class).doClick();
			// The third combo box is set to ARABIC, then Apply redraws.
			all(settings, JComboBox.class).get(2).setSelectedItem("ARABIC");
			button(settings, "Apply").doClick();
		});
		// The first bar moves from the left half of the control to the right half. The tooltip's
		// sales figure is expected in the escaped digits.
		assertTrue(nodes("main").get(0).x > board.getVisControl().getWidth() / 2 && left < board.getVisControl().getWidth() / 2);
		assertTrue(nodes("main").get(0).tooltip.contains("Sales: \u0664\u0662\u0660"));
	}

	@Test
	void scalesSetAndResetAndTheTimezoneChangesTheTimes() throws Exception {
		start();
		// Height of the first bar under the default scale, used as the base for the scale checks.
		double plain = nodes("main").get(0).height;
		click("Set Scale ...");
		ScaleInputDialog scale = await("scale", () -> showing(ScaleInputDialog.class));
		rendered(board, () -> {
			// Sets the span on the axis listed as "0" to exactly 0 through 1000.
			find(scale, JComboBox.class).setSelectedItem("0");
			all(scale, JTextField.class).get(0).setText("0");
			all(scale, JTextField.class).get(1).setText("1000");
			button(scale, "   OK   ").doClick();
		});
		// The first bar's height is expected to become plain times 515/1000, for example a 200 px
		// bar becomes 103 px.
		assertEquals(plain * 515 / 1000, nodes("main").get(0).height, 0.01);
		JSONObject dims = (JSONObject) ((JSONObject) ((JSONArray) board.getVis().getCurrentJSON().get("grammar")).get(0)).get("coordinates");
		JSONObject span = (JSONObject) ((JSONArray) ((JSONObject) ((JSONObject) ((JSONArray) dims.get("dimensions")).get(0)).get("scale"))
				.get("spans")).get(0);
		// Integers read back from the spec are Longs, so the expected min and max are written as
		// 0L and 1000L.
		assertEquals(Arrays.asList(0L, 1000L, "exact"), Arrays.asList(span.get("min"), span.get("max"), span.get("fit")));
		// Reset Scales removes the span, so the height returns to the plain value.
		rendered(board, () -> all(board.getActionsMenu(), JMenuItem.class).stream().filter(i -> "Reset Scales".equals(i.getText()))
				.findFirst().get().doClick());
		assertEquals(plain, nodes("main").get(0).height, 0.01);
		// Asia/Tokyo moves the Closed time nine hours later, from 09:30 to 18:30.
		assertTrue(nodes("main").get(0).tooltip.endsWith("Closed: 2024-03-25 09:30:00"));
		click("Set Timezone ...");
		TimezoneInputDialog zone = await("time zone", () -> showing(TimezoneInputDialog.class));
		rendered(board, () -> {
			find(zone, JComboBox.class).setSelectedItem("Asia/Tokyo");
			button(zone, " OK ").doClick();
		});
		assertTrue(nodes("main").get(0).tooltip.endsWith("Closed: 2024-03-25 18:30:00"));
	}

	@Test
	void contrastParametersApplyAndClear() throws Exception {
		start();
		click("Show Contrast Parameters");
		ContrastParameterDialog contrast = await("contrast", () -> showing(ContrastParameterDialog.class));
		onEdt(() -> {
			button(contrast, "Black background/yellow foreground").doClick();
			// Apply redraws while the dialog stays open, so the corner pixel at (2, 2) already
			// shows the black background. OK then closes the dialog.
			button(contrast, "Apply").doClick();
			assertTrue(contrast.isShowing());
			assertEquals(0xff000000, ((BufferedImage) board.getImage()).getRGB(2, 2));
			button(contrast, "OK").doClick();
			assertFalse(contrast.isShowing());
			return null;
		});
		click("Clear Contrast");
		// Clearing runs later on the event thread, so the test waits for getContrast to return
		// null before checking that the pixel is white again.
		await("cleared", () -> board.getVisControl().getContrast() == null ? "" : null);
		assertEquals(0xffffffff, onEdt(() -> ((BufferedImage) board.getImage()).getRGB(2, 2)));
	}

	@Test
	void accessibilityInfoShowsTheGeneratedDescription() throws Exception {
		start();
		click("Show Accessibility Info...");
		// Before generation is switched on, the description line reads null.
		assertTrue(String.valueOf(answer()).endsWith("Accessible Description: null\n"));
		click("Generate Accessibility Information");
		resubmit();
		click("Show Accessibility Info...");
		String info = String.valueOf(answer());
		assertTrue(info.startsWith("Accessible Role: "));
		assertFalse(info.endsWith("Accessible Description: null\n"));
		// The menu item toggles, so a second click switches generation off and the description
		// reads null again.
		click("Generate Accessibility Information");
		resubmit();
		click("Show Accessibility Info...");
		assertTrue(String.valueOf(answer()).endsWith("Accessible Description: null\n"));
	}

	@Test
	void customSummaryFunctionsAndTheCustomNumberFormatter() throws Exception {
		start();
		try {
			// With SUM, rows that share a bar are added together, giving four bars instead of
			// eight. The first bar covers rows 0 and 1.
			click("Enable SummaryFunction \"custom.function\": SUM");
			resubmit();
			assertEquals(Arrays.asList("Bikes 540", "Bikes 405", "Bikes 675", "Bikes 88"), labels());
			assertEquals("[0, 1]", Arrays.toString(nodes("main").get(0).rows));
			// Double SUM doubles each total, for example 540 becomes 1080.
			click("Enable SummaryFunction \"custom.function\": Double SUM");
			resubmit();
			assertEquals(Arrays.asList("Bikes 1080", "Bikes 810", "Bikes 1350", "Bikes 176"), labels());
		} finally {
			// The finally block disables the custom function even when an assertion fails, before
			// the eight-bar check below.
			click("Disable SummaryFunction \"custom.function\"");
		}
		resubmit();
		assertEquals(8, nodes("main").size());
		click("Use custom numeric formatter");
		resubmit();
		assertTrue(labels().containsAll(Arrays.asList("Bikes $420", "Bikes $515")));
		// Changing one sales value from 515 to 515.1 shows the custom formatter giving two
		// decimals, $515.10, where a whole number gives $515.
		submit(new String(Files.readAllBytes(SALES), StandardCharsets.UTF_8).replace("[2, 0, 515,", "[2, 0, 515.1,"));
		assertTrue(labels().contains("Bikes $515.10"), labels().toString());
		click("Do not use custom numeric formatter");
		resubmit();
		assertTrue(labels().contains("Bikes 420"));
	}

	@Test
	void layerDialogListsTheLayersOfTheSpecForTheTickedOptions() throws Exception {
		start();
		click("Show Layer Dialog...");
		GetLayerNamesDialog layers = await("layers", () -> showing(GetLayerNamesDialog.class));
		onEdt(() -> {
			// Ticking these four options is expected to list the six layers below in this order.
			button(layers, "Migration").doClick();
			button(layers, "Templates").doClick();
			button(layers, "Interactivity").doClick();
			button(layers, "Compute").doClick();
			javax.swing.ListModel<?> model = find(layers, JList.class).getModel();
			List<Object> names = new ArrayList<Object>();
			for (int i = 0; i < model.getSize(); i++)
				names.add(model.getElementAt(i));
			assertEquals(Arrays.asList("core", "render", "data", "text", "migration", "interactivity"), names);
			// The elapsed-time pattern also accepts decimal points and exponent notation.
			assertTrue(all(layers, JLabel.class).stream().anyMatch(l -> l.getText().matches("elapsed time: [0-9.E-]+ms")));
			button(layers, "Done").doClick();
			return null;
		});
	}

	@Test
	void csvConversionNumbersCategoriesInOrderAndKeepsShortRowsApart() throws Exception {
		Path csv = dir.resolve("rows.csv");
		// The file has a quoted name with a comma, an empty number, and a last row with only two
		// fields.
		Files.write(csv, "name,city,n\n\"Lee, Ann\",Oslo,3\nBo,Riga,\nCy,Oslo,5\nshort,1\n".getBytes(StandardCharsets.UTF_8));
		// TRUE marks a column converted to category indexes and null a column kept as numbers;
		// true says the first line holds column names.
		CsvToJsonConverter converter = new CsvToJsonConverter(csv.toFile(), new String[] { "name", "city", "n" },
				new Boolean[] { Boolean.TRUE, Boolean.TRUE, null }, true, ',', "UTF-8", null);
		assertEquals(3, converter.getRowsConverted());
		// The two-field row is kept apart as unconverted rather than padded.
		assertEquals(Arrays.asList(Arrays.asList("short", "1")), converter.getUnconvertedRows());
		String json = converter.getJson();
		assertTrue(json.endsWith("},"));
		JSONObject data = JSONObject.parse(json.substring(0, json.length() - 1));
		assertEquals("data1", data.get("id"));
		JSONArray fields = (JSONArray) data.get("fields");
		// Categories get indexes in first-seen order. So "Lee, Ann",Oslo,3 becomes [0,0,3],
		// Bo,Riga with an empty number becomes [1,1,null], and Cy,Oslo,5 becomes [2,0,5].
		assertEquals(Arrays.asList("Lee, Ann", "Bo", "Cy"), ((JSONObject) fields.get(0)).get("categories"));
		assertEquals(Arrays.asList("Oslo", "Riga"), ((JSONObject) fields.get(1)).get("categories"));
		assertNull(((JSONObject) fields.get(2)).get("categories"));
		assertTrue(String.valueOf(((JSONObject) fields.get(2)).get("id")).matches("f\\d+n"));
		assertEquals(Arrays.asList(Arrays.asList(0L, 0L, 3L), Arrays.asList(1L, 1L, null), Arrays.asList(2L, 0L, 5L)), data.get("rows"));
	}

	@Test
	void csvConversionGivesValidJsonForAHeaderOnlyFileQuotesAndTextInANumberColumn() throws Exception {
		Path header = dir.resolve("header.csv");
		Files.write(header, "region,sales\n".getBytes(StandardCharsets.UTF_8));
		String empty = new CsvToJsonConverter(header.toFile(), new String[] { "region", "sales" },
				new Boolean[] { Boolean.TRUE, null }, true, ',', "UTF-8", null).getJson();
		// A header-only file still gives parseable JSON, with empty rows and an empty categories
		// list.
		JSONObject none = JSONObject.parse(empty.substring(0, empty.length() - 1));
		assertEquals(Arrays.asList(), none.get("rows"));
		assertEquals(Arrays.asList(), ((JSONObject) ((JSONArray) none.get("fields")).get(0)).get("categories"));
		Path odd = dir.resolve("odd.csv");
		// Quotes in a header name, a backslash in a value and text in the number column must each
		// still give valid JSON.
		Files.write(odd, "item,size \"in\"\nC:\\shelf,n/a\n".getBytes(StandardCharsets.UTF_8));
		String json = new CsvToJsonConverter(odd.toFile(), new String[] { "item", "size \"in\"" },
				new Boolean[] { Boolean.TRUE, null }, true, ',', "UTF-8", null).getJson();
		JSONObject data = JSONObject.parse(json.substring(0, json.length() - 1));
		JSONArray fields = (JSONArray) data.get("fields");
		assertEquals(Arrays.asList("C:\\shelf"), ((JSONObject) fields.get(0)).get("categories"));
		assertEquals("size \"in\"", ((JSONObject) fields.get(1)).get("label"));
		// "n/a" in the number column becomes null.
		assertEquals(Arrays.asList(Arrays.asList(0L, null)), data.get("rows"));
	}

	@Test
	void newDataRepointsFieldsByKindAndOrder() throws Exception {
		// The old data has one categorical field c and two numeric fields x and y. They are used
		// in position, size, a tooltip and an axis title.
		VisJSONSpec spec = SpecUtil.fromJSONObject(JSONObject.parse("{\"data\": [{\"id\": \"old\", \"fields\": ["
				+ "{\"id\": \"c\", \"categories\": [\"p\"]}, {\"id\": \"x\"}, {\"id\": \"y\"}]}],"
				+ " \"grammar\": [{\"coordinates\": {\"dimensions\": [{\"axis\": [{\"title\": [\"by \", {\"$ref\": \"c\"}]}]}]},"
				+ " \"elements\": [{\"position\": [{\"field\": {\"$ref\": \"c\"}}, {\"field\": {\"$ref\": \"y\"}}],"
				+ " \"size\": [{\"field\": {\"$ref\": \"x\"}}], \"tooltip\": [{\"content\": [\"v: \", {\"$ref\": \"y\"}]}]}]}]}"));
		DataSpec[] data = { (DataSpec) SpecUtil.createSpecObject(JSONObject.parse("{\"id\": \"new\", \"fields\": [{\"id\": \"N\"},"
				+ " {\"id\": \"C\", \"categories\": [\"q\"]}]}"), "DataSpec") };
		// The new data has one numeric field N and one categorical field C. So c is repointed to
		// C, and both x and y are repointed to N.
		new DataAction().changeData(spec, data);
		JSONObject json = spec.toJSON();
		JSONObject element = (JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) json.get("grammar")).get(0)).get("elements")).get(0);
		JSONArray position = (JSONArray) element.get("position");
		assertEquals(Arrays.asList("C", "N"), Arrays.asList(ref(position.get(0)), ref(position.get(1))));
		assertEquals("N", ref(((JSONArray) element.get("size")).get(0)));
		JSONArray content = (JSONArray) ((JSONObject) ((JSONArray) element.get("tooltip")).get(0)).get("content");
		// Literal text in the tooltip content is kept and only the $ref is changed.
		assertEquals("v: ", content.get(0));
		assertEquals("N", ((JSONObject) content.get(1)).get("$ref"));
		assertEquals("new", ((JSONObject) element.get("data")).get("$ref"));
		JSONObject dimension = (JSONObject) ((JSONArray) ((JSONObject) ((JSONObject) ((JSONArray) json.get("grammar")).get(0))
				.get("coordinates")).get("dimensions")).get(0);
		JSONArray title = (JSONArray) ((JSONObject) ((JSONArray) dimension.get("axis")).get(0)).get("title");
		// References outside elements, such as the axis title, are repointed as well.
		assertEquals("C", ((JSONObject) title.get(1)).get("$ref"));
		assertEquals("new", ((JSONObject) ((JSONArray) json.get("data")).get(0)).get("id"));
	}
}
