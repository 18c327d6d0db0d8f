/*
 * Drives the VisBoard frame through a user's jobs. These are starting on the stored last file,
 * submitting and updating specs, and filling template parameters. They also cover open, save, PNG
 * export, Save As prompts, recent files, settings, edit-menu actions, the log, drag and drop, undo
 * limits, and exit in a child JVM. start() sets or clears the "file" preference, calls main, and
 * waits for a showing frame and, given a spec, its first chart. Items that may open a modal dialog
 * are clicked later, and the showing chooser or option pane is answered by polling. Preferences,
 * recent files, chooser location and the properties file are restored after all tests.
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
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.ui.awt.tests.visboard.action.settings.SceneTreeDisplay;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.DataDescriptorDisplay;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.LoggingPanel;
import com.ibm.vis.ui.awt.tests.visextras.EmbeddedVizJSON;
import com.ibm.vis.ui.awt.tests.visextras.FindDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** VisBoard's jobs as a user runs them, then the rules they rest on. */
class VisBoardTest {
	/** VisBoard's preferences; the settings kept are put back after the tests. */
	private static final Preferences PREFS = visBoardPreferences();
	/**
	 * A file under the user's home that the tests may create. It is deleted afterwards only if it
	 * did not exist before.
	 */
	private static final Path RECENT = Paths.get(System.getProperty("user.home"), ".visboard", "visboard.properties");
	private static Map<String, String> savedPrefs;
	private static boolean recentExisted;
	private static String[] savedRecent;
	private static String savedChooserLocation;
	/**
	 * Relative scene with five bars titled "Sales by product". Tests that save copy it into dir
	 * first.
	 */
	private static final String BARS = "Scenes/acceptance/aesthetic/barchart-gradient-multistops.json";

	/**
	 * Static, so all tests of the class share one directory.
	 */
	@TempDir
	static Path dir;
	private VisBoard board;

	@BeforeAll
	static void keepUserSettings() throws Exception {
		savedPrefs = keep(PREFS);
		recentExisted = Files.exists(RECENT);
		savedRecent = Arrays.stream(VisBoardPreferences.getRecentFiles()).filter(f -> !f.isEmpty()).toArray(String[]::new);
		savedChooserLocation = VisBoardPreferences.getFileChooserLocation();
		PREFS.putInt("visboard-x", 0);
		PREFS.putInt("visboard-y", 0);
		PREFS.putInt("visboard-width", 1000);
		PREFS.putInt("visboard-height", 700);
		PREFS.putInt("split-location", 450);
		System.setProperty("ResourcePath", "Scenes/resources");
	}

	@AfterAll
	static void restoreUserSettings() throws Exception {
		// Waits until work already queued on the event thread has run, before the settings are put
		// back.
		onEdt(() -> null);
		restore(PREFS, savedPrefs);
		VisBoardPreferences.setRecentFiles(savedRecent);
		VisBoardPreferences.setFileChooserLocation(savedChooserLocation);
		if (!recentExisted)
			Files.deleteIfExists(RECENT);
	}

	@AfterEach
	void closeWindows() throws Exception {
		disposeWindows();
	}

	/** Starts VisBoard as its main does, with the spec as the last opened file (null: none). */
	private VisBoard start(Path spec) throws Exception {
		// Without a spec, the stored last file is removed, so the frame starts empty and no chart
		// is awaited.
		if (spec == null)
			PREFS.remove("file");
		else
			PREFS.put("file", spec.toAbsolutePath().toString());
		VisBoard.main(new String[0]);
		board = await("VisBoard", () -> Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof VisBoard && f.isShowing()).map(f -> (VisBoard) f).findFirst().orElse(null));
		// The submit time label ends with "ms" only once the chart has been drawn.
		if (spec != null)
			await("the first chart", () -> submitTime().endsWith("ms") ? "" : null);
		return board;
	}

	private String submitTime() {
		return label(board, "Time from submit").getText();
	}



	/**
	 * The tab order View, Scene, Resolved, Data is asserted in the first test, so index 2 is
	 * Resolved.
	 */
	private JTabbedPane tabs() {
		return all(board, JTabbedPane.class).stream().filter(t -> "View".equals(t.getTitleAt(0))).findFirst().get();
	}

	private String resolved() {
		return find(tabs().getComponentAt(2), JSONTextPane.class).getText();
	}

	private JSONTextPane editor() {
		return board.getEditor().getJSONTextPane();
	}

	private void submit(String spec) throws Exception {
		rendered(board, () -> {
			editor().setText(spec);
			button(board, "Submit").doClick();
		});
	}

	/**
	 * Searches every menu item in the bar for the first one with that text, so the text must be
	 * unique. An unknown text makes get() throw.
	 */
	private JMenuItem item(String text) {
		return all(board.getJMenuBar(), JMenuItem.class).stream().filter(i -> text.equals(i.getText())).findFirst().get();
	}

	/** Clicks the item later, as it may open a modal dialog. */
	private void click(String menuItem) {
		JMenuItem item = item(menuItem);
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Waits for a showing chooser, then selects the file and approves it as the OK button would.
	 */
	private static void choose(File file) throws Exception {
		JFileChooser chooser = await("file chooser", () -> showing(JFileChooser.class));
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** Answers the showing option pane with the value and returns its message. */
	private static Object answer(Object value) throws Exception {
		// The message is read before setValue, which answers the pane.
		JOptionPane pane = await("message", () -> showing(JOptionPane.class));
		return onEdt(() -> {
			Object message = pane.getMessage();
			pane.setValue(value);
			return message;
		});
	}

	/**
	 * Joins the non-null node texts after a leading "", so the result begins with "|". It is ""
	 * when there is no scene tree.
	 */
	private String sceneText() {
		if (board.getVisControl().getSceneTree() == null)
			return "";
		return board.getVisControl().getSceneTree().getNodes().stream().map(n -> n.text).filter(t -> t != null)
				.reduce("", (a, b) -> a + "|" + b);
	}

	private long marks() {
		if (board.getVisControl().getSceneTree() == null)
			return 0;
		return board.getVisControl().getSceneTree().getNodes().stream()
				.filter(n -> "element".equals(n.type) && "main".equals(n.subType)).count();
	}

	/**
	 * Builds a one-field spec whose rows are the given raw JSON and whose element is positioned by
	 * v. spec("Before", "[[3], [5], [2]]") draws three marks. The title is inserted unescaped, so
	 * it must hold no quote.
	 */
	private static String spec(String title, String rows) {
		return "{\"title\": \"" + title + "\", \"data\": [{\"id\": \"d\", \"fields\": [{\"id\": \"v\", \"label\": \"Value\"}],"
				+ " \"rows\": " + rows + "}],\n \"grammar\": [{\"elements\": [{\"position\": [{\"field\": {\"$ref\": \"v\"}}]}]}]}";
	}

	@Test
	void startReadsTheLastFileAgainSoThatSaveKeepsIt() throws Exception {
		// Copies into dir, so that Save writes the copy and not the shared scene.
		Path last = Files.copy(Paths.get(BARS), dir.resolve("last.json"));
		start(last);
		onEdt(() -> {
			assertTrue(editor().getText().contains("Sales by product"));
			assertEquals(5, marks());
			JTabbedPane tabs = tabs();
			assertEquals("View Scene Resolved Data", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2) + " " + tabs.getTitleAt(3));
			assertEquals(4, board.getJMenuBar().getMenuCount());
			assertEquals(7, all(find(board, JToolBar.class), JButton.class).size());
			assertTrue(label(board, "Total amount of memory").getText().endsWith("K"));
			assertTrue(label(board, "The number of colors").getText().endsWith("colors"));
			return null;
		});
		onEdt(() -> {
			// Save writes to the file read at start, which the file contents then show.
			editor().setText(editor().getText().replace("Sales by product", "Sales by item"));
			item("Save").doClick();
			return null;
		});
		assertTrue(new String(Files.readAllBytes(last), StandardCharsets.UTF_8).contains("Sales by item"));
		// Inserting an unknown "colour" property into the element gives a grammar warning and
		// keeps the chart.
		submit(spec("typo", "[[1], [2]]").replace("\"position\"", "\"colour\": 1, \"position\""));
		// The warning is the first visible label that has both an icon and text.
		JLabel warning = onEdt(() -> all(board, JLabel.class).stream().filter(l -> l.getIcon() != null && l.isVisible()
				&& l.getText() != null).findFirst().get());
		assertTrue(warning.getText().startsWith("unknown property 'colour'"));
		assertTrue(warning.getToolTipText().contains("grammar[0].elements[0]: unknown property 'colour'"));
	}

	@Test
	void submitUpdateDataVerbosityAndTheErrorDialog() throws Exception {
		start(null);
		submit(spec("Before", "[[3], [5], [2]]"));
		onEdt(() -> {
			assertEquals(3, marks());
			assertEquals(3, find(find(board, DataDescriptorDisplay.class), JTable.class).getRowCount());
			// The Scene tab is selected before its display text is read.
			tabs().setSelectedIndex(1);
			assertTrue(find(board, SceneTreeDisplay.class).getText().contains("\"type\": \"element\""));
			return null;
		});
		// Update Data swaps the rows but keeps the rest of the scene, so four marks show under the
		// old title "Before".
		rendered(board, () -> {
			editor().setText(spec("After", "[[3], [5], [2], [4]]"));
			button(board, "Update Data").doClick();
		});
		onEdt(() -> {
			assertEquals(4, marks());
			assertTrue(sceneText().contains("Before"));
			button(board, "Regular").doClick();
			int regular = editor().getText().split("\n").length;
			button(board, "Verbose").doClick();
			assertTrue(editor().getText().split("\n").length > regular);
			return null;
		});
		submit(new String(Files.readAllBytes(Paths.get("Scenes/visboard/csv-regions.json")), StandardCharsets.UTF_8));
		assertEquals(5, onEdt(() -> find(find(board, DataDescriptorDisplay.class), JTable.class).getRowCount()));
		SwingUtilities.invokeLater(() -> {
			editor().setText("{\n \"title\": \"x\",\n \"data\": [}\n}");
			button(board, "Submit").doClick();
		});
		// The message is a component whose JList lists the errors.
		JList<?> errors = find((Component) answer(JOptionPane.OK_OPTION), JList.class);
		assertTrue(String.valueOf(errors.getModel().getElementAt(0)).contains("line 3"));
		onEdt(() -> {
			String text = editor().getText();
			// After the error, the editor selects the whole line it names.
			assertEquals(" \"data\": [}", text.substring(editor().getSelectionStart(), editor().getSelectionEnd()));
			return null;
		});
	}

	@Test
	void aTemplateAsksForItsParametersAndRendersResolved() throws Exception {
		start(null);
		String template = new String(Files.readAllBytes(Paths.get("Scenes/visboard/template-bars.json")), StandardCharsets.UTF_8);
		SwingUtilities.invokeLater(() -> {
			// Adds an integer and a boolean parameter and a description that uses both, next to
			// the template's own parameters.
			editor().setText(template.replace("\"parameters\": [", "\"parameters\": [{\"id\": \"pad\", \"type\": \"integer\"},"
					+ " {\"id\": \"on\", \"type\": \"boolean\"},").replace("\"title\": \"$(title)\"",
					"\"title\": \"$(title)\", \"description\": \"$(pad) $(on)\""));
			button(board, "Submit").doClick();
		});
		ParametersDialog dialog = await("parameters", () -> showing(ParametersDialog.class));
		rendered(board, () -> {
			// Fields are named by parameter id. "300,200" for size becomes width 300 and height
			// 200, and fields not named here keep their text.
			for (JTextField field : all(dialog, JTextField.class))
				field.setText("title".equals(field.getName()) ? "Half year" : "pad".equals(field.getName()) ? "12"
						: "size".equals(field.getName()) ? "300,200" : field.getText());
			button(dialog, "True").doClick();
			button(dialog, "OK").doClick();
		});
		onEdt(() -> {
			assertTrue(sceneText().contains("Half year"));
			JSONObject resolved = JSONObject.parse(resolved());
			// Long, as the parser reads whole numbers.
			assertEquals(300L, ((JSONObject) resolved.get("size")).get("width"));
			assertEquals(200L, ((JSONObject) resolved.get("size")).get("height"));
			assertEquals("12 true", resolved.get("description"));
			// The resolved spec no longer carries its parameter list.
			assertNull(resolved.get("parameters"));
			assertTrue(resolved.toString().contains("\"fill\":\"rgba(33,113,181,1.0)\""));
			return null;
		});
	}

	@Test
	void fileOpenSaveAndPngWithAnEmbeddedSpec() throws Exception {
		start(null);
		click("Open...");
		choose(new File(BARS));
		await("bars", () -> marks() == 5 && sceneText().contains("Sales by product") ? "" : null);
		click("Save as PNG...");
		// "chart" has no extension, and the file written is chart.png.
		choose(dir.resolve("chart").toFile());
		File png = dir.resolve("chart.png").toFile();
		await("png", () -> png.length() > 0 ? "" : null);
		// A PNG from Save as PNG holds no spec, so opening it shows the message below.
		assertNull(EmbeddedVizJSON.extractSpecFromImage(png));
		click("Open...");
		choose(png);
		assertEquals("This PNG file does not contain an embedded specification", answer(JOptionPane.OK_OPTION));
		onEdt(() -> {
			// The PNG is now the current file, so Save writes it with the spec embedded.
			item("Save").doClick();
			return null;
		});
		assertEquals("Sales by product", EmbeddedVizJSON.extractSpecFromImage(png).get("title"));
		submit(spec("Other", "[[1]]"));
		click("Open...");
		choose(png);
		await("spec from png", () -> sceneText().contains("Sales by product") ? "" : null);
		// On Linux, /proc/self/fd lists this JVM's open descriptors, and none of them may still
		// point at the PNG.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalFile().equals(png.getCanonicalFile()), "the png read is closed again");
		Files.write(dir.resolve("broken.json"), "{\"title\": ".getBytes(StandardCharsets.UTF_8));
		click("Open...");
		choose(dir.resolve("broken.json").toFile());
		answer(JOptionPane.OK_OPTION);
		// The broken file's text stays in the editor, with a trailing newline, after the error is
		// answered.
		assertEquals("{\"title\": \n", onEdt(() -> editor().getText()));
	}

	@Test
	void saveAsAsksBeforeOverwritingRecentListsItAndSettingsApplyTheFont() throws Exception {
		start(Files.copy(Paths.get(BARS), dir.resolve("bars.json")));
		click("Save As...");
		// "copy" is saved as copy.json, which becomes the current file.
		choose(dir.resolve("copy").toFile());
		Path copy = dir.resolve("copy.json");
		await("copy", () -> Files.exists(copy) ? "" : null);
		submit(spec("Changed", "[[1]]"));
		click("Save As...");
		choose(copy.toFile());
		// NO keeps the existing file, so copy.json still has the old title.
		assertTrue(String.valueOf(answer(JOptionPane.NO_OPTION)).contains("copy.json exists"));
		assertTrue(new String(Files.readAllBytes(copy), StandardCharsets.UTF_8).contains("Sales by product"));
		click("Save As...");
		choose(dir.resolve("bars.json").toFile());
		// Declining again leaves copy.json current, so Save below writes "Changed" there and
		// bars.json is untouched.
		answer(JOptionPane.NO_OPTION);
		onEdt(() -> {
			item("Save").doClick();
			return null;
		});
		assertTrue(new String(Files.readAllBytes(dir.resolve("bars.json")), StandardCharsets.UTF_8).contains("Sales by product"));
		assertTrue(new String(Files.readAllBytes(copy), StandardCharsets.UTF_8).contains("Changed"));
		onEdt(() -> {
			JMenu recent = (JMenu) item("Recent");
			// Recent lists the newest first.
			assertEquals("copy.json", recent.getItem(0).getText());
			assertEquals("bars.json", recent.getItem(1).getText());
			return null;
		});
		click("Settings");
		JTabbedPane tabs = await("settings", () -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.flatMap(w -> all(w, JTabbedPane.class).stream()).filter(t -> "Selection".equals(t.getTitleAt(0))).findFirst().orElse(null));
		onEdt(() -> {
			assertEquals("General", tabs.getTitleAt(1));
			// The second combo on the General tab sets the editor's font size, and Apply sets the
			// base style.
			all(tabs.getComponentAt(1), JComboBox.class).get(1).setSelectedItem(16);
			button(SwingUtilities.getWindowAncestor(tabs), "Apply").doClick();
			assertEquals(16, StyleConstants.getFontSize(editor().getStyle("base")));
			return null;
		});
	}

	/** Starts VisBoard and presses Ctrl+X, File > Exit's key; run in a child JVM. */
	public static void main(String[] args) throws Exception {
		VisBoard.main(args);
		// Gives the frame time to show before the key is sent.
		Thread.sleep(3000);
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof VisBoard)
					SwingUtilities.processKeyBindings(
							new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_X, KeyEvent.CHAR_UNDEFINED));
		});
		Thread.sleep(10000);
		// Reached only if Exit did not end the JVM within ten seconds, and the exit code 3 then
		// fails the test.
		System.exit(3);
	}

	@Test
	void exitEndsTheProgram() throws Exception {
		// Points the child's preference root and home at dir, so its settings do not touch the
		// user's.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.util.prefs.userRoot=" + dir, "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"),
				VisBoardTest.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// 0 means Exit ended the program, not main's fallback of 3.
		assertEquals(0, p.exitValue());
	}

	@Test
	void editMenuUndoFindCopyStructureLineNumbersAndToolbar() throws Exception {
		start(null);
		submit(spec("First", "[[1], [2]]"));
		submit(spec("Second", "[[1], [2], [3]]"));
		// Undo goes back to the First spec in both the chart and the editor.
		rendered(board, () -> item("Undo").doClick());
		assertTrue(sceneText().contains("First") && onEdt(() -> editor().getText()).contains("First"));
		rendered(board, () -> item("Redo").doClick());
		assertEquals(3, marks());
		click("Find");
		FindDialog find = await("find", () -> showing(FindDialog.class));
		onEdt(() -> {
			// "v" in quotes matches at least the field id and its $ref, hence two or more
			// highlights.
			find(find, JTextField.class).setText("\"v\"");
			button(find, "Find").doClick();
			assertTrue(all(find, JLabel.class).stream().anyMatch(l -> l.getText().endsWith(" matches found.")));
			assertTrue(editor().getHighlighter().getHighlights().length >= 2);
			item("Copy Image").doClick();
			return null;
		});
		BufferedImage copied = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		// Copy Image puts the chart on the clipboard at the chart's own width.
		assertEquals(board.getVisControl().getWidth(), copied.getWidth());
		onEdt(() -> {
			JToolBar toolbar = find(board, JToolBar.class);
			assertEquals("[Open File, Save Current File, Save Current File As..., Copy Image to clipboard, "
					+ "Copy JSON spec to clipboard as HTML, Change application settings, Exit VisBoard]",
					Arrays.toString(all(toolbar, JButton.class).stream().map(JComponent::getToolTipText).toArray()));
			// Index 4 is "Copy JSON spec to clipboard as HTML" in the tooltip list above.
			all(toolbar, JButton.class).get(4).doClick();
			item("Show Line Numbers").doClick();
			assertNotNull(editor().getScroller().getRowHeader());
			return null;
		});
		Transferable html = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		// The first flavour offered is read as an InputStream of HTML, in which the key "grammar"
		// is coloured and bold.
		String copiedHtml = new String(((java.io.InputStream) html.getTransferData(html.getTransferDataFlavors()[0])).readAllBytes(),
				StandardCharsets.UTF_8);
		assertTrue(copiedHtml.contains("<span style=\"color: #c800c8; font-weight: bold") && copiedHtml.contains("grammar</span>"));
		// Show Structure draws the spec's own structure, whose node texts include its keys, and
		// the Actions menu is then disabled.
		rendered(board, () -> item("Show Structure").doClick());
		assertTrue(sceneText().contains("grammar") && sceneText().contains("elements"));
		assertFalse(onEdt(() -> board.getActionsMenu().isEnabled()));
	}

	@Test
	void showLogFiltersByLevelAndText() throws Exception {
		start(null);
		submit(spec("typo", "[[1]]").replace("\"position\"", "\"colour\": 1, \"position\""));
		click("Show Log");
		LoggingPanel log = await("log", () -> showing(LoggingPanel.class));
		onEdt(() -> {
			JTable table = find(log, JTable.class);
			// The row count at the default level is the baseline for the filters below.
			int info = table.getRowCount();
			assertTrue(info > 1);
			find(log, JComboBox.class).setSelectedItem(com.ibm.vis.monitor.LogLevel.Warning);
			// The colour typo is the only warning.
			assertEquals(1, table.getRowCount());
			find(log, JComboBox.class).setSelectedItem(com.ibm.vis.monitor.LogLevel.Info);
			JTextField filter = find(log, JTextField.class);
			filter.setText("setting content");
			// The filter text takes effect only on an action event, as pressing Enter would give.
			filter.postActionEvent();
			assertTrue(table.getRowCount() > 0 && table.getRowCount() < info);
			// a Detail row drawn after a warning row has the table's colour, not the warning's
			find(log, JComboBox.class).setSelectedItem(com.ibm.vis.monitor.LogLevel.Detail);
			filter.setText("");
			filter.postActionEvent();
			int warning = -1, detail = -1;
			for (int r = 0; r < table.getRowCount(); r++) {
				com.ibm.vis.monitor.LogLevel level = ((com.ibm.vis.monitor.LogEntry) table.getValueAt(r, 1)).getLevel();
				warning = warning < 0 && level == com.ibm.vis.monitor.LogLevel.GrammarWarning ? r : warning;
				detail = detail < 0 && level == com.ibm.vis.monitor.LogLevel.Detail ? r : detail;
			}
			// The warning row is rendered first, so the detail row must reset the background the
			// renderer was left with.
			table.prepareRenderer(table.getCellRenderer(warning, 1), warning, 1);
			assertEquals(table.getBackground(), table.prepareRenderer(table.getCellRenderer(detail, 1), detail, 1).getBackground());
			return null;
		});
	}

	/** A window whose label drags the value (a File: as a file list, else as text). */
	private static void dragSource(Object value, int x, int y) {
		JFrame frame = new JFrame("drag source");
		JLabel label = new JLabel("drag");
		// Offers only COPY. A File travels as a one-item javaFileListFlavor list, and any other
		// value as a StringSelection of the string.
		label.setTransferHandler(new TransferHandler() {
			@Override
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				if (!(value instanceof File))
					return new StringSelection((String) value);
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return Arrays.asList(value);
					}
				};
			}
		});
		label.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// Starts the drag as soon as the mouse moves with a button held on the label.
				label.getTransferHandler().exportAsDrag(label, e, TransferHandler.COPY);
			}
		});
		frame.add(label);
		// A 100 by 40 window at x, y, so its label centre is about 50 right of x and 20 below y.
		frame.setBounds(x, y, 100, 40);
		frame.setVisible(true);
	}

	/** Drags with the mouse from the screen point to the view point. */
	private void drag(Point from, int viewX, int viewY) throws Exception {
		// The view point is turned into a screen point on the event thread, as it reads the
		// chart's position.
		Point to = onEdt(() -> {
			Point p = new Point(viewX, viewY);
			SwingUtilities.convertPointToScreen(p, board.getVisControl());
			return p;
		});
		Robot robot = new Robot();
		robot.setAutoDelay(40);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Moves in twenty steps so the drag sees motion over the target. From (1050, 40) to screen
		// x 450, step 10 lands at x 750.
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
		// Waits 300 ms over the target before the button is released.
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	@Test
	void droppedFilesAndTextOpenAndTheZonesMerge() throws Exception {
		start(null);
		onEdt(() -> {
			// The sources sit at x = 1020, just right of the 1000-wide frame at 0,0, and drags
			// start 30 right and 20 below each.
			dragSource(new File(BARS).getAbsoluteFile(), 1020, 20);
			dragSource(spec("Dropped text", "[[4], [1]]"), 1020, 80);
			dragSource(new File("Scenes/acceptance/aesthetic/dots-hexcolor.json").getAbsoluteFile(), 1020, 140);
			return null;
		});
		// A drop at view point (400, 300) opens the file, and the title then ends with its name.
		drag(new Point(1050, 40), 400, 300);
		await("dropped file", () -> marks() == 5 && board.getTitle().endsWith("barchart-gradient-multistops.json") ? "" : null);
		drag(new Point(1050, 100), 400, 300);
		await("dropped text", () -> sceneText().contains("Dropped text") ? "" : null);
		// A drop near the left edge merges the dots file's data into the dropped text spec. The
		// bars and data id "d" stay, and the text's title goes.
		drag(new Point(1050, 160), 60, 200);
		await("data merged", () -> marks() == 5 && !sceneText().contains("Dropped text") ? "" : null);
		assertTrue(onEdt(() -> editor().getText()).contains("\"Mon\""));
		assertEquals("d", board.getVis().getData()[0].id);
		// The bars file dropped higher on the left merges its grammar, which brings its "Product"
		// label.
		drag(new Point(1050, 40), 60, 70);
		await("grammar merged", () -> board.getVisControl().getSceneTree().getNodes().stream()
				.anyMatch(n -> n.text != null && n.text.equals("Product")) ? "" : null);
	}

	@Test
	void undoKeepsTwentyStatesAndANewChangeDropsRedo() throws Exception {
		start(null);
		VisBoardUndoManager undo = board.getUndoManager();
		onEdt(() -> {
			// States f0 to f21 are stored. With twenty kept, undo stops at f1, twenty steps back
			// from f21, and f0 is gone.
			for (int i = 0; i < 22; i++)
				undo.storeState(JSONObject.parse(spec("s" + i, "[[" + i + "]]")), "f" + i);
			int undos = 0;
			while (undo.undoAction.isEnabled()) {
				undo.undoAction.actionPerformed(null);
				undos++;
			}
			assertEquals(20, undos);
			assertEquals("VisBoard - f1", board.getTitle());
			assertTrue(undo.redoAction.isEnabled());
			// A new state after undoing drops the redo steps.
			undo.storeState(JSONObject.parse(spec("new", "[[1]]")), "");
			assertFalse(undo.redoAction.isEnabled());
			return null;
		});
	}

	@Test
	void recentFilesDropMissingOnes() throws Exception {
		start(null);
		File a = Files.createFile(dir.resolve("a.json")).toFile(), b = Files.createFile(dir.resolve("b.json")).toFile();
		File c = Files.createFile(dir.resolve("c.json")).toFile();
		onEdt(() -> {
			board.setCurrentFile(a);
			board.setCurrentFile(b);
			// b is deleted before c is set, so the list keeps c then a, newest first, and drops
			// the missing b.
			b.delete();
			board.setCurrentFile(c);
			assertEquals(Arrays.asList(c.getPath(), a.getPath()), Arrays.asList(VisBoardPreferences.getRecentFiles()).subList(0, 2));
			assertEquals("c.json", ((JMenu) item("Recent")).getItem(0).getText());
			return null;
		});
	}

	@Test
	void templateValuesArriveTypedAndCancelRendersTheTemplateAsItIs() throws Exception {
		start(null);
		String template = "{\"parameters\": [{\"id\": \"w\", \"type\": \"integer\"}, {\"id\": \"r\", \"type\": \"double\"}],"
				+ " \"size\": {\"width\": \"$(w)\", \"height\": 200}, \"description\": \"r=$(r)\"}";
		SwingUtilities.invokeLater(() -> {
			editor().setText(template);
			button(board, "Submit").doClick();
		});
		ParametersDialog dialog = await("parameters", () -> showing(ParametersDialog.class));
		rendered(board, () -> {
			for (JTextField field : all(dialog, JTextField.class))
				field.setText("w".equals(field.getName()) ? "300" : "2.5");
			button(dialog, "OK").doClick();
		});
		JSONObject resolved = JSONObject.parse(onEdt(this::resolved));
		// The integer arrives as a number 300, not as the string "300".
		assertEquals(300L, ((JSONObject) resolved.get("size")).get("width"));
		assertEquals("r=2.5", resolved.get("description"));
		// A second submit asks again. Cancel renders the template unchanged, so the width stays
		// "$(w)".
		SwingUtilities.invokeLater(() -> button(board, "Submit").doClick());
		ParametersDialog again = await("parameters", () -> showing(ParametersDialog.class));
		rendered(board, () -> button(again, "Cancel").doClick());
		assertEquals("$(w)", ((JSONObject) board.getVis().getCurrentJSON().get("size")).get("width"));
	}
}
