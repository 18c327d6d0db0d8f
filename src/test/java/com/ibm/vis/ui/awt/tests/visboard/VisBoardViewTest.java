/*
 * Drives a running VisBoard window as a user would and checks what the chart view and its dialogs
 * do: hover tooltips, selection and highlight colours, shape dragging, explode offsets, tree
 * expand and lineage, defender zoom, pan/zoom buttons and the event monitors. Each test calls
 * start, which launches VisBoard, submits a spec file and waits for the chart. The helpers then
 * send synthetic mouse and key events straight to the VisControl on the event thread and read
 * scene nodes, rendered pixels or dialog labels. The shared preferences are overwritten once
 * before all tests and put back after all of them, and every window is disposed after each test.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.all;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.await;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.disposeWindows;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.find;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.keep;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.onEdt;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.rendered;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.restore;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.showing;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.visBoardPreferences;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vis.interaction.PanZoom;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.render.TooltipPanel;
import com.ibm.vis.ui.awt.tests.visboard.action.settings.Settings;
import com.ibm.vis.ui.awt.tests.visboard.keyboard.VisBoardKeyboardNavigationDialog;
import com.ibm.vis.ui.awt.tests.visboard.keyboard.VisBoardSwingKeyboardMonitor;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardSwingMouseMonitor;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;
import com.ibm.vis.ui.awt.tests.visextras.DefenderZoomLevelControlDialog;
import com.ibm.vis.ui.awt.tests.visextras.GraphInteractivitySettingsDialog;
import com.ibm.vis.ui.awt.tests.visextras.JSONInputDialog;
import com.ibm.vis.ui.awt.tests.visextras.PanZoomDialog;
import com.ibm.vis.ui.awt.tests.visextras.PieExplodeOffsetDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** VisBoard's interactions with the chart on the view, as a user runs them, then their rules. */
class VisBoardViewTest {
	/** VisBoard's preferences; the settings kept are put back after the tests. */
	private static final Preferences PREFS = visBoardPreferences();
	/**
	 * Holds what keep returned for PREFS before any test changed them; restoreUserSettings hands
	 * it back to restore.
	 */
	private static Map<String, String> saved;
	/**
	 * Relative path, so it resolves against the working directory; most tests use this bar chart
	 * and pick bars by their index in nodes("main").
	 */
	private static final String BARS = "Scenes/acceptance/aesthetic/barchart-gradient-multistops.json";
	/**
	 * Set by start, so every test must call start before any helper that reads the view.
	 */
	private VisBoard board;

	@BeforeAll
	static void keepUserSettings() throws Exception {
		saved = keep(PREFS);
		// Puts the frame at 0,0 at 1000 by 700 with the split at 300, and drops the stored file
		// entry, before any test launches VisBoard.
		PREFS.putInt("visboard-x", 0);
		PREFS.putInt("visboard-y", 0);
		PREFS.putInt("visboard-width", 1000);
		PREFS.putInt("visboard-height", 700);
		PREFS.putInt("split-location", 300);
		PREFS.remove("file");
	}

	@AfterAll
	static void restoreUserSettings() throws Exception {
		restore(PREFS, saved);
	}

	@AfterEach
	void closeWindows() throws Exception {
		// The frame lookup in start only accepts a showing VisBoard, so disposing here keeps the
		// next test from finding the previous test's window.
		disposeWindows();
	}

	/** Starts VisBoard without effects (Effect > Start: None) and submits the spec file. */
	private void start(String spec) throws Exception {
		VisBoard.main(new String[0]);
		// The supplier yields null until a showing VisBoard frame exists; await keeps asking until
		// it gets a value.
		board = await("VisBoard", () -> Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof VisBoard && f.isShowing()).map(f -> (VisBoard) f).findFirst().orElse(null));
		onEdt(() -> {
			item("Start: None").doClick();
			return null;
		});
		// Reads the whole spec as UTF-8 before touching the editor, so a missing file fails here
		// with the I/O error.
		String text = new String(Files.readAllBytes(Paths.get(spec)), StandardCharsets.UTF_8);
		// The label whose tooltip starts with "Time from submit" is the signal used below: its
		// text ends in "ms" once a submit has been timed.
		JLabel time = onEdt(() -> all(board, JLabel.class).stream().filter(l -> l.getToolTipText() != null
				&& l.getToolTipText().startsWith("Time from submit")).findFirst().get());
		// Queued without waiting; the test waits on the time label instead.
		SwingUtilities.invokeLater(() -> {
			board.getEditor().getJSONTextPane().setText(text);
			all(board, AbstractButton.class).stream().filter(b -> "Submit".equals(b.getText())).findFirst().get().doClick();
		});
		// The empty string is only a non-null marker telling await that the chart is done.
		await("the chart", () -> time.getText().endsWith("ms") ? "" : null);
		// Two empty trips through the event thread let work queued there after the label changed
		// run before the test reads scene nodes.
		onEdt(() -> null);
		onEdt(() -> null);
	}

	private JMenuItem item(String text) {
		// Matches the exact menu text and takes the first hit; get throws if no item has that
		// text.
		return all(board.getJMenuBar(), JMenuItem.class).stream().filter(i -> text.equals(i.getText())).findFirst().get();
	}

	/** Clicks the menu item later, as it may open a modal dialog, and returns the shown dialog. */
	private <T> T open(String menuItem, Class<T> dialog) throws Exception {
		JMenuItem item = onEdt(() -> item(menuItem));
		// doClick runs later on the event thread, so a modal dialog blocks only that thread while
		// the test thread goes on to await it.
		SwingUtilities.invokeLater(item::doClick);
		return await(menuItem, () -> showing(dialog));
	}

	private static void press(Component root, String button) {
		// Compares trimmed text, so a button whose label has padding spaces still matches; the
		// first match is clicked.
		all(root, AbstractButton.class).stream().filter(b -> button.equals(b.getText().trim())).findFirst().get().doClick();
	}

	private VisControl view() {
		return board.getVisControl();
	}

	private List<SceneNode> nodes(String subType) {
		// Keeps scene-tree order, which the tests rely on when they take bars by index.
		return view().getSceneTree().getNodes().stream().filter(n -> "element".equals(n.type) && subType.equals(n.subType))
				.collect(Collectors.toList());
	}

	/** The node boxes of a tree (its links are main items too). */
	private List<SceneNode> boxes() {
		return nodes("main").stream().filter(n -> SceneNode.RECT.equals(n.shape)).collect(Collectors.toList());
	}

	/** Sends the mouse event (moves and drags without a button) to the control, on the event thread. */
	private static void mouse(VisControl on, int id, double x, double y, int modifiers, int clicks) throws Exception {
		onEdt(() -> {
			// Moves and drags go out with NOBUTTON and every other id with BUTTON1; a held button
			// during a drag is passed through modifiers instead.
			boolean moving = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED;
			// Coordinates are cast to int, so a point like 10.7 lands on pixel 10.
			on.dispatchEvent(new MouseEvent(on, id, System.currentTimeMillis(), modifiers, (int) x, (int) y, clicks, false,
					moving ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
			return null;
		});
	}

	private void click(SceneNode node, int modifiers, int clicks) throws Exception {
		// Aims at the node's centre, read from its current fields at call time.
		double x = node.x + node.width / 2, y = node.y + node.height / 2;
		// A double click is sent as two press/release/click triples with click counts 1 and then
		// 2, so a handler that looks at the count sees both.
		for (int c = 1; c <= clicks; c++) {
			mouse(view(), MouseEvent.MOUSE_PRESSED, x, y, modifiers, c);
			mouse(view(), MouseEvent.MOUSE_RELEASED, x, y, modifiers, c);
			mouse(view(), MouseEvent.MOUSE_CLICKED, x, y, modifiers, c);
		}
	}

	private void key(int id, int code, char ch, int modifiers) throws Exception {
		onEdt(() -> {
			view().dispatchEvent(new KeyEvent(view(), id, System.currentTimeMillis(), modifiers, code, ch));
			return null;
		});
	}

	private SceneItem[] selected() throws Exception {
		// Reads the selection through the implementation class, so the cast fails if the view's
		// interactivity is anything else.
		return onEdt(() -> ((InteractivityImpl) view().getInteractivity()).getSelected(0));
	}

	private Color pixel(double x, double y) throws Exception {
		// Renders a fresh image of the view each call; the colour keeps its alpha channel and the
		// point is truncated to ints.
		BufferedImage image = onEdt(() -> (BufferedImage) view().makeImage());
		return new Color(image.getRGB((int) x, (int) y), true);
	}

	@Test
	void hoverShowsTheTooltipClicksSelectInTheSettingsStylesAndTheDialogsShowTheSelection() throws Exception {
		// Red selection fill, green outlines and an 8-wide highlight stroke are stored before
		// start, so the colour checks below have fixed targets.
		PREFS.put(Settings.SELECTION_FILL, "{\"r\": 255, \"g\": 0, \"b\": 0}");
		PREFS.put(Settings.HIGHLIGHT_OUTLINE_1, "{\"r\": 0, \"g\": 255, \"b\": 0}");
		PREFS.put(Settings.HIGHLIGHT_OUTLINE_2, "{\"r\": 0, \"g\": 255, \"b\": 0}");
		PREFS.put(Settings.HIGHLIGHT_STROKE, "{\"width\": 8}");
		start(BARS);
		List<SceneNode> bars = nodes("main");
		SceneNode tents = bars.get(0), packs = bars.get(2);
		// Hovering Tents must make the view's tooltip panel visible.
		mouse(view(), MouseEvent.MOUSE_MOVED, tents.x + 10, tents.y + 10, 0, 0);
		TooltipPanel tooltip = onEdt(() -> find(view(), TooltipPanel.class));
		assertTrue(onEdt(tooltip::isVisible));
		click(tents, 0, 1);
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Captures standard output so the debug printing dialog's report for the next click can be
		// searched.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			open("Debug Printing...", JDialog.class);
			click(packs, 0, 1);
		} finally {
			// Restored in finally, so a failed wait does not leave the test run writing into the
			// buffer.
			System.setOut(out);
		}
		// Clicking Packs must print its row 2 and its label.
		assertTrue(printed.toString("UTF-8").contains("ROWS = [2]") && printed.toString("UTF-8").contains("LABEL = Packs"));
		// selected: the selection fill; hovered (Tents, the pointer's last place): the highlight outline
		assertEquals(Color.RED, pixel(packs.x + packs.width / 2, packs.y + packs.height / 2));
		// One pixel inside Tents' left edge falls in the 8-wide outline drawn for the hovered
		// item.
		assertEquals(Color.GREEN, pixel(tents.x + 1, tents.y + tents.height / 2));
		onEdt(() -> {
			item("Z-Order Dialog").doClick();
			return null;
		});
		// The z-order window is found by its "Move to front" button among all showing windows.
		Window zOrder = await("z-order", () -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
				&& all(w, AbstractButton.class).stream().anyMatch(b -> "Move to front".equals(b.getText()))).findFirst().orElse(null));
		onEdt(() -> {
			press(zOrder, "Move to front");
			return null;
		});
		click(tents, 0, 1);
		// After Move to front with Tents selected, Tents must sit above bars 1 and 4.
		assertTrue(tents.zOrder > bars.get(1).zOrder && tents.zOrder > bars.get(4).zOrder);
		mouse(view(), MouseEvent.MOUSE_MOVED, 5, 5, 0, 0);
		// A press at 5,5 is expected to hit no bar, and the selection must then be empty.
		mouse(view(), MouseEvent.MOUSE_PRESSED, 5, 5, 0, 1);
		assertEquals(0, selected().length);
	}

	@Test
	void mouseTogglesTurnTheInteractorsOffAndShapeDraggingMovesTheItem() throws Exception {
		start(BARS);
		SceneNode boots = nodes("main").get(1);
		onEdt(() -> {
			// Each click flips a menu toggle: tooltips go off, shape dragging goes on.
			item("Tooltips (hover to show tooltip)").doClick();
			item("Shape Dragging (drag to move shapes)").doClick();
			return null;
		});
		mouse(view(), MouseEvent.MOUSE_MOVED, boots.x + 10, boots.y + 10, 0, 0);
		assertFalse(onEdt(() -> find(view(), TooltipPanel.class).isVisible()));
		double x = boots.x, y = boots.y;
		mouse(view(), MouseEvent.MOUSE_PRESSED, x + 10, y + 10, 0, 1);
		// Press at +10,+10 and drag to +40,+30, so the bar must move by exactly 30 and 20; the
		// drag carries BUTTON1_DOWN_MASK as a held button.
		mouse(view(), MouseEvent.MOUSE_DRAGGED, x + 40, y + 30, InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(view(), MouseEvent.MOUSE_RELEASED, x + 40, y + 30, 0, 1);
		// Reads the same node object as before the drag, so the view moves scene nodes in place
		// rather than building new ones.
		assertEquals(x + 30, boots.x, 1e-9);
		assertEquals(y + 20, boots.y, 1e-9);
	}

	@Test
	void aDoubleClickOffsetsTheItemByTheExplodeOffsetAndOneOnNothingPutsItBack() throws Exception {
		start(BARS);
		PieExplodeOffsetDialog dialog = open("Set Pie Explode Offset...", PieExplodeOffsetDialog.class);
		onEdt(() -> {
			find(dialog, JTextField.class).setText("20");
			press(dialog, "OK");
			return null;
		});
		assertEquals("20", onEdt(board::getPieExplodeOffset));
		SceneNode tents = nodes("main").get(0);
		double x = tents.x, y = tents.y;
		click(tents, 0, 2);
		// Only the distance is checked, so the offset may point in any direction as long as it is
		// 20.
		assertEquals(20, Math.hypot(tents.x - x, tents.y - y), 1e-6);
		// A lone click event with count 2 on an empty spot must put Tents back at its first x.
		mouse(view(), MouseEvent.MOUSE_CLICKED, 5, 5, 0, 2);
		assertEquals(x, tents.x, 1e-9);
		// what was typed before Cancel is not kept
		PieExplodeOffsetDialog again = open("Set Pie Explode Offset...", PieExplodeOffsetDialog.class);
		onEdt(() -> {
			find(again, JTextField.class).setText("35");
			press(again, "Cancel");
			return null;
		});
		// After Cancel the offset reads 0.0, not the 20 set earlier or the 35 typed.
		assertEquals("0.0", onEdt(board::getPieExplodeOffset));
	}

	@Test
	void aClickOnANodesIconExpandsOrCollapsesTheTree() throws Exception {
		start("Scenes/visboard/org-expand.json");
		// All twelve node boxes of the tree are drawn before graph interactivity is on.
		assertEquals(12, boxes().size());
		GraphInteractivitySettingsDialog dialog = open("Set Graph Interactivity Options...", GraphInteractivitySettingsDialog.class);
		onEdt(() -> {
			press(dialog, "Enable");
			press(dialog, "Apply");
			return null;
		});
		// centre row 6 (Gus) and two levels up: Cleo and Ada
		assertEquals(3, boxes().size());
		// The right-hand icon part of row 2 shows "+" while that node's children are hidden.
		SceneNode cleosStaff = nodes("part").stream().filter(p -> p.rows[0] == 2 && "right-icon".equals(p.meta)).findFirst().get();
		assertEquals("+", cleosStaff.text);
		click(cleosStaff, 0, 1);
		// Expanding row 2 adds two boxes, three becoming five.
		assertEquals(5, boxes().size());
		// Looked up again rather than reusing cleosStaff, and its text must now be "-".
		SceneNode collapse = nodes("part").stream().filter(p -> p.rows[0] == 2 && "right-icon".equals(p.meta)).findFirst().get();
		assertEquals("-", collapse.text);
		click(collapse, 0, 1);
		// the centre row stays
		assertEquals(Arrays.asList(0, 2, 6), boxes().stream().map(n -> n.rows[0]).sorted().collect(Collectors.toList()));
	}

	@Test
	void aClickOnATreeNodeWithLineageEnabledShowsItsLineage() throws Exception {
		start("Scenes/visboard/org-expand.json");
		GraphInteractivitySettingsDialog dialog = open("Set Graph Interactivity Options...", GraphInteractivitySettingsDialog.class);
		onEdt(() -> {
			// The dialog has more than one "Enable" button; skipping the first clicks the second.
			all(dialog, AbstractButton.class).stream().filter(b -> "Enable".equals(b.getText())).skip(1).findFirst().get().doClick();
			// lineage of one level of parents, none of children, nodes by their id field
			List<JTextField> fields = all(dialog, JTextField.class);
			// Text fields 6, 7 and 8 hold the parent levels, child levels and id field.
			fields.get(6).setText("1");
			fields.get(7).setText("0");
			fields.get(8).setText("id");
			press(dialog, "Apply");
			return null;
		});
		click(boxes().stream().filter(n -> n.rows[0] == 6).findFirst().get(), 0, 1);
		// Gus and one level up, Cleo
		assertEquals(Arrays.asList(2, 6), boxes().stream().map(n -> n.rows[0]).sorted().collect(Collectors.toList()));
	}

	@Test
	void dragsInTheControllerViewMoveTheDefenderChartsRangeWithinTheZoomLimit() throws Exception {
		start("Scenes/visboard/defender-visits.json");
		// The View tab's first component is a split pane whose bottom scroll pane holds the
		// controller VisControl.
		JSplitPane split = onEdt(() -> (JSplitPane) all(board, JTabbedPane.class).stream().filter(t -> "View".equals(t.getTitleAt(0)))
				.findFirst().get().getComponentAt(0));
		VisControl controller = onEdt(() -> (VisControl) ((JScrollPane) split.getBottomComponent()).getViewport().getView());
		// The main view starts showing the last quarter, 0.75 to 1, of the grammar viewport's
		// second dimension.
		assertArrayEquals(new double[] { 0.75, 1 }, view().getInteractivity().getViewportZoom().getGrammarViewport(0)[1], 1e-9);
		java.awt.geom.Rectangle2D area = onEdt(() -> controller.getInteractivity().getViewportZoom().getChartAreas().get(0));
		// The press lands at 90% of the chart area, inside the shown range; dragging left by a
		// quarter of the width shifts the range by 0.25, to 0.5 to 0.75.
		double y = area.getCenterY(), inside = area.getX() + 0.9 * area.getWidth(), quarter = area.getWidth() / 4;
		mouse(controller, MouseEvent.MOUSE_PRESSED, inside, y, 0, 1);
		mouse(controller, MouseEvent.MOUSE_DRAGGED, inside - quarter, y, InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(controller, MouseEvent.MOUSE_RELEASED, inside - quarter, y, 0, 1);
		assertArrayEquals(new double[] { 0.5, 0.75 }, view().getInteractivity().getViewportZoom().getGrammarViewport(0)[1], 0.01);
		DefenderZoomLevelControlDialog dialog = open("Set Defender Zoom Controls...", DefenderZoomLevelControlDialog.class);
		onEdt(() -> {
			all(dialog, JTextField.class).get(0).setText("12");
			all(dialog, JTextField.class).get(1).setText("day");
			press(dialog, "OK");
			return null;
		});
		// 0.25 of 59 days is shown; the start edge may narrow it to 12 days, not to 6
		double start = area.getX() + 0.5 * area.getWidth(), day = area.getWidth() / 59;
		mouse(controller, MouseEvent.MOUSE_PRESSED, start, y, 0, 1);
		// Dragging the edge 9 days in would leave 14.75 − 9 = 5.75 days, so the 12-day limit stops
		// it at 12 days.
		mouse(controller, MouseEvent.MOUSE_DRAGGED, start + 9 * day, y, InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(controller, MouseEvent.MOUSE_DRAGGED, start + 2 * day, y, InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(controller, MouseEvent.MOUSE_RELEASED, start + 2 * day, y, 0, 1);
		double[] range = view().getInteractivity().getViewportZoom().getGrammarViewport(0)[1];
		// Back at 2 days the edge follows the pointer again: 14.75 − 2 = 12.75 days stay, so
		// range[0] = 0.75 − 12.75/59 = 0.5 + 2/59 ≈ 0.534.
		assertEquals(0.75 - 12.75 / 59, range[0], 0.01);
		DefenderZoomLevelControlDialog cancelled = open("Set Defender Zoom Controls...", DefenderZoomLevelControlDialog.class);
		onEdt(() -> {
			all(cancelled, JTextField.class).get(0).setText("30");
			press(cancelled, "Cancel");
			return null;
		});
		// The limit read after Cancel is 1.0, not the 30 typed.
		assertEquals(1.0, onEdt(() -> ((com.ibm.vis.ui.awt.internal.VisControlInteractivity) view().getInteractivity()).getZoomLimit()), 0);
		// a unit alone keeps the default range
		DefenderZoomLevelControlDialog unitOnly = open("Set Defender Zoom Controls...", DefenderZoomLevelControlDialog.class);
		onEdt(() -> {
			all(unitOnly, JTextField.class).get(1).setText("week");
			press(unitOnly, "OK");
			return null;
		});
		assertEquals("week", onEdt(() -> ((com.ibm.vis.ui.awt.internal.VisControlInteractivity) view().getInteractivity()).getZoomUnit()));
		// the defender chart again after another one: the controller view takes each mouse event once
		int listeners = onEdt(() -> controller.getMouseListeners().length);
		for (String spec : new String[] { BARS, "Scenes/visboard/defender-visits.json" }) {
			String text = new String(Files.readAllBytes(Paths.get(spec)), StandardCharsets.UTF_8);
			// rendered submits the spec and waits, as start does, so the second spec shows before
			// the count is read.
			rendered(board, () -> {
				board.getEditor().getJSONTextPane().setText(text);
				press(board, "Submit");
			});
		}
		assertEquals(listeners, (int) onEdt(() -> controller.getMouseListeners().length));
	}

	@Test
	void eachPanZoomButtonChangesTheViewAndTheStatusShowsPanScaleAndTransform() throws Exception {
		start(BARS);
		PanZoomDialog dialog = open("Show Pan/Zoom Dialog", PanZoomDialog.class);
		PanZoom panZoom = board.getPanZoomInteractivity();
		String[] buttons = { "panBy(X,Y)", "scaleBy(S)", "setScale(S)", "panAndScaleBy(X,Y,S)", "scaleAroundCenter(S)",
				"scaleAroundAPoint(S,X,Y)", "centerAroundPoint(X,Y)", "panByProportion(fx, fy)", "fitToCanvas()", "reset()" };
		onEdt(() -> {
			List<JTextField> inputs = all(dialog, JTextField.class);
			// The fields hold X = 10, Y = 20 and S = 0.5 for every button.
			inputs.get(0).setText("10");
			inputs.get(1).setText("20");
			inputs.get(2).setText("0.5");
			List<JLabel> labels = all(dialog, JLabel.class);
			for (String button : buttons) {
				// Scaling by 3 first means each button starts from a changed state; without it
				// reset() or fitToCanvas() could leave pan and scale unchanged and fail the
				// assertFalse.
				panZoom.scaleBy(3);
				String before = panZoom.getPanValue().getX() + "," + panZoom.getPanValue().getY() + " / " + panZoom.getScaleValue();
				press(dialog, button);
				String now = panZoom.getPanValue().getX() + "," + panZoom.getPanValue().getY() + " / " + panZoom.getScaleValue();
				assertFalse(before.equals(now), button);
				// The third-last and the last label of the dialog must both show the new "x,y /
				// scale" status.
				assertEquals(now, labels.get(labels.size() - 3).getText(), button);
				assertEquals(now, labels.get(labels.size() - 1).getText(), button);
			}
			return null;
		});
		// The last button is reset(), so the status ends at zero pan and scale 1.
		assertEquals("0.0,0.0 / 1.0", onEdt(() -> all(dialog, JLabel.class).get(all(dialog, JLabel.class).size() - 1).getText()));
	}

	@Test
	void aTypedHighlightStyleChangesHowSelectionsLook() throws Exception {
		start(BARS);
		JSONInputDialog dialog = open("Set Highlight Style...", JSONInputDialog.class);
		onEdt(() -> {
			// The typed style sets a fully opaque blue fill, which the "overlay" button applies,
			// so a selected bar's centre must render pure blue.
			find(dialog, JSONTextPane.class).setText("{\"fill\": \"rgba(0,0,255,1)\"}");
			press(dialog, "overlay");
			press(dialog, "OK");
			return null;
		});
		SceneNode lamps = nodes("main").get(3);
		click(lamps, 0, 1);
		assertEquals(Color.BLUE, pixel(lamps.x + lamps.width / 2, lamps.y + lamps.height / 2));
	}

	@Test
	void theMonitorsShowTheEventsAndSceneNavigationMovesWithTheKeys() throws Exception {
		start(BARS);
		VisBoardSwingKeyboardMonitor keys = open("Keyboard monitor", VisBoardSwingKeyboardMonitor.class);
		// A key release with Shift held must show in the keyboard monitor as "KEY_HOME +shift".
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
		assertTrue(onEdt(() -> all(keys, JLabel.class).stream().anyMatch(l -> "KEY_HOME +shift".equals(l.getText()))));
		VisBoardSwingMouseMonitor mice = open("Mouse and coordinates monitor", VisBoardSwingMouseMonitor.class);
		SceneNode boots = nodes("main").get(1);
		mouse(view(), MouseEvent.MOUSE_MOVED, boots.x + 5, boots.y + 5, 0, 0);
		List<String> shown = onEdt(() -> all(mice, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList()));
		// The mouse monitor shows the move at the int-truncated point, in label 1.
		assertEquals("MOVE @ " + (int) (boots.x + 5) + "," + (int) (boots.y + 5), shown.get(1));
		// Label 3 must hold two fractions between 0 and 1; label 5 must read [340.0, 1.0].
		assertTrue(shown.get(3).matches("\\[0\\.\\d+, 0\\.\\d+\\]"), shown.get(3));
		assertEquals("[340.0, 1.0]", shown.get(5));
		onEdt(() -> {
			item("Scene Navigation").doClick();
			return null;
		});
		VisBoardKeyboardNavigationDialog help = await("help", () -> showing(VisBoardKeyboardNavigationDialog.class));
		// With scene navigation on, Home and then Right land on row 1, Boots, which is also
		// selected.
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, 0);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		assertEquals("Product Boots: 340", onEdt(() -> help.getInfoArea().getText()));
		assertEquals(1, selected()[0].getRows()[0]);
		// A typed '3' with no key code must move the navigation to Tents.
		key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '3', 0);
		assertEquals("Product Tents: 120", onEdt(() -> help.getInfoArea().getText()));
	}
}
