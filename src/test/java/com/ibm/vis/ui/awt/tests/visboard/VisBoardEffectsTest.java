/*
 * Drives the VisBoard frame through its Effect and Actions menus and checks the change effects
 * played on later submits. Each test calls start(), which stores the sales-by-year spec as the
 * last file, waits for its 20 marks, and then adds an effect listener. That listener records every
 * event group into events and snapshots the chart into firstFrame at each EffectStartEvent.
 * Helpers wait on new EffectEndEvent counts, poll state on the event thread, and count bar-fill
 * pixels in the captured images. Preferences kept before all tests are put back afterwards, and
 * windows are disposed after each test.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.all;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.await;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.button;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.disposeWindows;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.find;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.keep;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.onEdt;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.restore;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.showing;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.visBoardPreferences;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.interaction.ChangeEffect;
import com.ibm.vis.interaction.ChangeEffects;
import com.ibm.vis.monitor.LogEntry;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.ui.awt.VisComponent;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.LoggingPanel;
import com.ibm.vis.ui.awt.tests.visextras.AnimationPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** VisBoard's Effect menu, effects builder, Animation and Test Effects, then the rules they rest on. */
class VisBoardEffectsTest {
	/** VisBoard's preferences; the settings kept are put back after the tests. */
	private static final Preferences PREFS = visBoardPreferences();
	/**
	 * Filled by keep before any test changes a setting, and handed back to restore once all tests
	 * have run.
	 */
	private static Map<String, String> savedPrefs;
	/**
	 * The recent-file list with empty entries dropped, so that only real paths are written back
	 * after the tests.
	 */
	private static String[] savedRecent;
	/**
	 * Relative to the working directory; start stores its absolute form as the "file" preference,
	 * which the frame opens on start.
	 */
	private static final Path YEARS = Paths.get("Scenes/visboard/sales-by-year.json");
	/** The fill of the first product's bars. */
	private static final int TENTS = 0x4178be;
	/**
	 * Set by start, which each test must call first, since every helper reads it.
	 */
	private VisBoard board;
	/**
	 * Copy-on-write, so that ends and the waitFor probes can stream over it while the effect
	 * listener appends.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Overwritten at every EffectStartEvent, so after a change has ended it holds the frame
	 * painted when that change began.
	 */
	private final AtomicReference<BufferedImage> firstFrame = new AtomicReference<BufferedImage>();

	@BeforeAll
	static void keepUserSettings() throws Exception {
		savedPrefs = keep(PREFS);
		// Empty slots are filtered out, so setRecentFiles later gets only the paths that were
		// really listed.
		savedRecent = Arrays.stream(VisBoardPreferences.getRecentFiles()).filter(f -> !f.isEmpty()).toArray(String[]::new);
		PREFS.putInt("visboard-width", 1000);
		PREFS.putInt("visboard-height", 700);
		System.setProperty("ResourcePath", "Scenes/resources");
	}

	@AfterAll
	static void restoreUserSettings() throws Exception {
		restore(PREFS, savedPrefs);
		VisBoardPreferences.setRecentFiles(savedRecent);
	}

	@AfterEach
	void closeWindows() throws Exception {
		disposeWindows();
	}

	/** Starts VisBoard on the sales by year spec; the effect events are noted, and the first frame
	 *  painted after each start. */
	private void start() throws Exception {
		// The frame reads this preference in main and opens the file it names, which gives every
		// test the same starting chart.
		PREFS.put("file", YEARS.toAbsolutePath().toString());
		VisBoard.main(new String[0]);
		board = await("VisBoard", () -> Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof VisBoard && f.isShowing()).map(f -> (VisBoard) f).findFirst().orElse(null));
		// the first chart has been shown once its change has ended and the submit time is given
		await("the first chart", () -> all(board, JLabel.class).stream().anyMatch(l -> l.getToolTipText() != null
				&& l.getToolTipText().startsWith("Time from submit") && l.getText().endsWith("ms")) ? "" : null);
		// The sales-by-year chart has 20 bars, and marks counts the element nodes of subType main.
		assertEquals(20, marks());
		// The listener is added only after the first chart is shown, so events and firstFrame hold
		// only the changes the test itself starts.
		effects().addEffectListener((event, controller) -> {
			if ("EffectStartEvent".equals(event.getEventGroup()))
				firstFrame.set((BufferedImage) board.getVisControl().makeImage());
			events.add(event.getEventGroup());
		});
	}

	private ChangeEffects effects() {
		return board.getVisControl().getInteractivity().getChangeEffects();
	}

	/**
	 * Returns 0 while no scene tree exists yet, so it can be polled right after a start.
	 */
	private long marks() {
		if (board.getVisControl().getSceneTree() == null)
			return 0;
		return board.getVisControl().getSceneTree().getNodes().stream()
				.filter(n -> "element".equals(n.type) && "main".equals(n.subType)).count();
	}

	/** Chooses the menu item at the end of the path of menu texts. */
	private void choose(String... path) throws Exception {
		onEdt(() -> {
			item(path).doClick();
			return null;
		});
	}

	/**
	 * Walks the path from the menu bar, one text per level. A JMenu's items sit in its popup, so
	 * they come from getMenuComponents, while the bar uses getComponents. For example, "Effect",
	 * "Start: Grow", "Medium (1s)" goes bar, Effect menu, Grow submenu, Medium item. An unknown
	 * text makes get() throw NoSuchElementException.
	 */
	private JMenuItem item(String... path) {
		Component c = board.getJMenuBar();
		for (String text : path)
			c = Arrays.stream(c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents())
					.filter(m -> m instanceof JMenuItem && text.equals(((JMenuItem) m).getText())).findFirst().get();
		return (JMenuItem) c;
	}

	/** Runs the work later on the event thread (it may open a modal dialog) and waits until the
	 *  change it starts has ended. */
	private void changed(Runnable work) throws Exception {
		// The count is read before the work is queued, so only an end that comes after it can
		// satisfy the wait.
		int ends = ends();
		// invokeLater, not invokeAndWait, so a modal dialog opened by the work cannot block the
		// test thread.
		SwingUtilities.invokeLater(work);
		waitFor("the change", 20, () -> ends() > ends ? "" : null);
	}

	private int ends() {
		return (int) events.stream().filter("EffectEndEvent"::equals).count();
	}

	private void submit(String spec) throws Exception {
		changed(() -> {
			board.getEditor().getJSONTextPane().setText(spec);
			button(board, "Submit").doClick();
		});
	}

	/**
	 * Evaluates the probe on the event thread every 50 ms and returns its first non-null value.
	 * After the given seconds it throws an AssertionError naming what it waited for. Callers use
	 * "" for a met condition and null for not yet.
	 */
	private static <T> T waitFor(String what, int seconds, Supplier<T> probe) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			T value = onEdt(probe::get);
			if (value != null)
				return value;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** How many pixels of the image, from the column on, have the colour. */
	private static int pixels(BufferedImage image, int rgb, int fromX) {
		int n = 0;
		for (int x = fromX; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				n += (image.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
		return n;
	}

	private static List<List<Double>> rows(JSONObject spec) {
		List<List<Double>> rows = new ArrayList<List<Double>>();
		for (Object row : (JSONArray) ((JSONObject) ((JSONArray) spec.get("data")).get(0)).get("rows"))
			rows.add(((List<?>) row).stream().map(v -> ((Number) v).doubleValue()).collect(Collectors.toList()));
		return rows;
	}

	/**
	 * Parses the file again on each call, so a test may edit the result freely.
	 */
	private static JSONObject spec() throws Exception {
		return JSONObject.parse(new FileInputStream(YEARS.toFile()));
	}

	private static String text(JSONObject spec) throws Exception {
		return spec.serialize(true);
	}

	@Test
	void effectMenuPlaysTheChosenEffectOnTheNextSubmitAndTheFpsLabelCountsItsFrames() throws Exception {
		start();
		// Makes the next change grow the bars over one second.
		choose("Effect", "Start: Grow", "Medium (1s)");
		choose("Effect", "easeOutBounce");
		String spec = text(spec());
		submit(spec);
		// Grow starts from bars with no height, so the frame taken at the start shows almost none
		// of the first product's fill.
		assertTrue(pixels(firstFrame.get(), TENTS, 0) < 100, "the bars have not grown yet");
		// submit returns only after the change has ended, so the chart now shows the fully grown
		// bars.
		assertTrue(pixels((BufferedImage) onEdt(board.getVisControl()::makeImage), TENTS, 0) > 1000);
		// Worked number for easeOutBounce at t = 0.5: this lies in the second segment (1/2.75 to
		// 2/2.75). t − 1.5/2.75 = −0.04545, and 7.5625 × 0.002066 + 0.75 = 0.765625.
		assertEquals(0.765625, effects().getChangeEffect(0).getEasingFunction().ease(0.5), 1e-9);
		JLabel fps = all(board, JLabel.class).stream().filter(l -> l.getToolTipText() != null
				&& l.getToolTipText().startsWith("The frames per second")).findFirst().get();
		assertTrue(onEdt(fps::getText).matches("[\\d.]+FPS") && Double.parseDouble(fps.getText().replace("FPS", "")) > 5,
				fps.getText());

		// Start: None clears change effect 0.
		choose("Effect", "Start: None");
		assertNull(effects().getChangeEffect(0));
		submit(spec);
		// Without an effect, the first frame of the change already shows the full bars.
		assertTrue(pixels(firstFrame.get(), TENTS, 0) > 1000, "no effect: the bars show at once");
		SwingUtilities.invokeLater(item("Actions", "Show Log")::doClick);
		LoggingPanel log = await("the log", () -> showing(LoggingPanel.class));
		// Detail level is selected so the effect event rows are listed. The loop walks up from the
		// last row to the newest "Effect event: EffectEndEvent" entry in column 5, and the
		// rendered text of that cell must begin "Effect=".
		assertEquals("Effect=", onEdt(() -> {
			find(log, JComboBox.class).setSelectedItem(LogLevel.Detail);
			JTable table = find(log, JTable.class);
			int last = table.getRowCount() - 1;
			while (!((LogEntry) table.getValueAt(last, 5)).getMessage().equals("Effect event: EffectEndEvent"))
				last--;
			return ((JLabel) table.prepareRenderer(table.getCellRenderer(last, 5), last, 5)).getText().substring(0, 7);
		}), "the effect row of a change without an effect");
	}

	@Test
	void effectsBuilderTestsAppliesAndClosesWithTheTimingFieldsItsLabelsName() throws Exception {
		start();
		choose("Effect", "Effects Builder...");
		JDialog dialog = await("the effects builder", () -> (JDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w.isShowing() && w instanceof JDialog && "Effects Builder".equals(((JDialog) w).getTitle()))
				.findFirst().orElse(null));
		List<JTextField> timing = onEdt(() -> {
			// Add makes a new effect, and its type combo is then set to Transition by matching the
			// item text.
			button(dialog, "Add").doClick();
			JComboBox<?> type = find(dialog, JComboBox.class);
			for (int i = 0; i < type.getItemCount(); i++)
				if ("Transition".equals(type.getItemAt(i).toString()))
					type.setSelectedIndex(i);
			button(dialog, "Medium").doClick();
			JPanel panel = all(dialog, JPanel.class).stream().filter(p -> p.getBorder() instanceof TitledBorder
					&& "Transition Timing".equals(((TitledBorder) p.getBorder()).getTitle())).findFirst().get();
			return all(panel, JTextField.class);
		});
		// "Fade out" 0 to 0: what goes is gone at once; "Fade In" 0.95 to 1: what comes shows at the end
		List<String> typed = Arrays.asList("0", "0", "0.9", "0.5", "0.95", "1.0");
		onEdt(() -> {
			for (int i = 0; i < 6; i++)
				timing.get(i).setText(typed.get(i));
			return null;
		});
		JSONObject spec = spec();
		JSONArray rows = (JSONArray) ((JSONObject) ((JSONArray) spec.get("data")).get(0)).get("rows");
		// Keeps the first 10 of the 20 rows, so half of the bars leave in the tested change.
		rows.subList(10, 20).clear();
		String fewer = text(spec);
		// Test plays the effect on the spec in the editor, so the editor text is set first.
		changed(() -> {
			board.getEditor().getJSONTextPane().setText(fewer);
			button(dialog, "Test").doClick();
		});
		ChangeEffect effect = effects().getChangeEffect(0);
		assertTrue(effect instanceof com.ibm.vis.engine.internal.interaction.effect.Transition && effect.getDuration() == 2000);
		BufferedImage first = firstFrame.get();
		// The right half of the first frame is checked for the first product's fill, where the
		// 0-to-0 fade out leaves none.
		assertEquals(0, pixels(first, TENTS, first.getWidth() / 2), "the bars that go have faded out at once");
		assertTrue(pixels(first, TENTS, 0) > 500, "the bars that stay morph");
		assertEquals(Arrays.asList("0.5", "0.9"), onEdt(() -> Arrays.asList(timing.get(2).getText(), timing.get(3).getText())),
				"a pair given end first is swapped");

		// Close discards the built effect, so effect 0 stays empty.
		onEdt(() -> {
			button(dialog, "Close").doClick();
			return null;
		});
		assertNull(effects().getChangeEffect(0));
		assertTrue(onEdt(() -> !dialog.isShowing()));
		choose("Effect", "Effects Builder...");
		JDialog again = await("the effects builder", () -> (JDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w.isShowing() && w instanceof JDialog && "Effects Builder".equals(((JDialog) w).getTitle()))
				.findFirst().orElse(null));
		onEdt(() -> {
			// Apply sets an effect and closes the dialog.
			button(again, "Apply").doClick();
			return null;
		});
		assertNotNull(effects().getChangeEffect(0));
		assertTrue(onEdt(() -> !again.isShowing()));
	}

	@Test
	void animationPlaysOneSceneOfTheChartPerCategory() throws Exception {
		start();
		// The menu is walked on the event thread, and the click is queued, since it opens a
		// window.
		JMenuItem animation = onEdt(() -> item("Actions", "Animation ..."));
		SwingUtilities.invokeLater(animation::doClick);
		AnimationPanel panel = await("the animation panel", () -> showing(AnimationPanel.class));
		VisComponent view = await("its chart", () -> find(panel, VisComponent.class));
		JSlider slider = find(panel, JSlider.class);
		assertEquals("year product", onEdt(() -> {
			JComboBox<?> fields = find(panel, JComboBox.class);
			return fields.getItemAt(0) + " " + fields.getItemAt(1);
		}));
		// The slider runs 0 to 3 for the default first field.
		assertEquals(3, slider.getMaximum());
		onEdt(() -> {
			find(panel, JComboBox.class).setSelectedItem("product");
			return null;
		});
		assertTrue(onEdt(() -> all(panel, JLabel.class).stream().anyMatch(l -> "Tents".equals(l.getText()))),
				"another field starts at its first scene");
		// Index 2 selects the third product.
		onEdt(() -> {
			slider.setValue(2);
			return null;
		});
		view.waitForAnimationCompletion();
		Set<String> shown = onEdt(() -> view.getSceneTree().getNodes().stream().filter(n -> "label".equals(n.subType))
				.map(n -> n.text).collect(Collectors.toCollection(TreeSet::new)));
		Set<String> expected = new TreeSet<String>();
		// Column 1 of a row holds the product index and column 2 the text its label shows. The
		// expected set is therefore the labels of rows with product 2.
		for (Object row : (JSONArray) ((JSONObject) ((JSONArray) spec().get("data")).get(0)).get("rows"))
			if (((Number) ((JSONArray) row).get(1)).intValue() == 2)
				expected.add(String.valueOf(((JSONArray) row).get(2)));
		assertEquals(expected, shown, "the scene of Packs");
		assertTrue(onEdt(() -> all(panel, JLabel.class).stream().anyMatch(l -> "Packs".equals(l.getText()))));

		List<String> offTheEventThread = new CopyOnWriteArrayList<String>();
		// Notes any thread other than the event thread that moves the slider while Run plays the
		// scenes.
		slider.addChangeListener(e -> {
			if (!SwingUtilities.isEventDispatchThread())
				offTheEventThread.add(Thread.currentThread().getName());
		});
		onEdt(() -> {
			button(panel, "Run").doClick();
			return null;
		});
		// Run has advanced once the slider leaves 2.
		waitFor("the next scene", 10, () -> slider.getValue() != 2 ? "" : null);
		assertEquals(Arrays.asList(), offTheEventThread, "the scenes change on the event thread");
		onEdt(() -> {
			button(panel, "Stop").doClick();
			return null;
		});
		assertEquals("Run", button(panel, "Run").getText());
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(panel).dispose();
			return null;
		});
		// Closing the window must also end the thread named animate-execute.
		waitFor("the animation thread to end", 10, () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "animate-execute".equals(t.getName())) ? "" : null);
	}

	@Test
	void testEffectsAnimatesFifteenDataChangesThenBringsTheDataBack() throws Exception {
		start();
		choose("Effect", "Start: Transition", "Fast (0.2s)");
		// A concurrent set, since the listener may add to it while the test thread reads it.
		Set<String> scenes = java.util.concurrent.ConcurrentHashMap.newKeySet();
		// Each event adds the joined label texts, so each distinct data state shows as one entry.
		effects().addEffectListener((event, controller) -> scenes.add(board.getVisControl().getSceneTree().getNodes().stream()
				.filter(n -> "label".equals(n.subType)).map(n -> n.text).collect(Collectors.joining(","))));
		List<List<Double>> before = rows(board.getVis().getCurrentJSON());
		// Events noted before this point are skipped when the ends are counted.
		int starts = events.size();
		choose("Actions", "Test Effects");
		// 16 ends: the fifteen data changes and the one that brings the data back.
		waitFor("sixteen changes", 40, () -> events.stream().skip(starts).filter("EffectEndEvent"::equals).count() == 16 ? "" : null);
		assertTrue(scenes.size() > 2, "the data changed");
		assertEquals(before, rows(board.getVis().getCurrentJSON()));
		assertEquals(20, marks());
	}

	@Test
	void aChosenEffectKeepsTheEasingOfTheOneItReplacesAndRevealAllTargetsTheWholeChart() throws Exception {
		start();
		choose("Effect", "easeOutBack");
		choose("Effect", "Start: Grow", "Fast (0.2s)");
		// Worked number for easeOutBack at t = 0.5: 1 + 2.70158 × (−0.125) + 1.70158 × 0.25 ≈
		// 1.0877. This shows Grow took over the easing chosen before it.
		assertEquals(1.0877, effects().getChangeEffect(0).getEasingFunction().ease(0.5), 1e-3);
		choose("Effect", "Start: None");
		choose("Effect", "Start: Grow", "Medium (1s)");
		// After None there is no easing to keep, so the new Grow has none.
		assertNull(effects().getChangeEffect(0).getEasingFunction(), "no effect before it: linear");

		choose("Effect", "Start: Reveal (Element Only)", "Left-to-right", "Fast (0.2s)");
		assertEquals("reveal 200ms target 1", effects().getChangeEffect(0).toString(), "the elements only");
		choose("Effect", "Start: Reveal (All)", "Left-to-right", "Medium (1s)");
		assertEquals("reveal 1000ms target 0", effects().getChangeEffect(0).toString(), "the axes and title too");
	}
}
