/*
 * Runs the zoom, coordinate-zoom, popup and contrast programs each in a child JVM and checks the
 * key/value lines they print. run starts this same class's main with the program name, collects
 * "@key=value" lines into a map, and keeps every other line as a log that is shown if the child
 * exits non-zero. Results are cached per program, so several tests share one child run. In the
 * child, main picks a driver that opens the program and works its controls on the event thread
 * through edt, poll, click, mouse and dialog. Each driver reports what it sees with out, and the
 * tests only compare those recorded strings.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.tests.simpleSample.ContrastViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The zoom, viewport and popup programs read ../Scenes, so each runs in a child JVM started in
 * src/ (beside Scenes/); main below drives it there and prints "@key=value" lines.
 */
class ZoomViewersTest {
	/**
	 * Cache of parsed child output per program name. run is synchronized, so concurrent tests that
	 * ask for the same program wait for one child instead of starting two.
	 */
	private static final Map<String, Map<String, String>> RUNS = new HashMap<String, Map<String, String>>();

	private static synchronized Map<String, String> run(String program) throws Exception {
		if (!RUNS.containsKey(program)) {
			// The child runs with this JVM's java binary and class path, with src as its working
			// directory so that ../Scenes resolves. Stderr is merged into stdout so stack traces
			// land in the log.
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), ZoomViewersTest.class.getName(), program)
					.directory(new File("src")).redirectErrorStream(true).start();
			Map<String, String> out = new HashMap<String, String>();
			StringBuilder log = new StringBuilder();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				// A line starting with @ is split at its first '=', so a value may itself contain
				// '='. Every other line goes to the log.
				for (String line; (line = in.readLine()) != null;)
					if (line.startsWith("@"))
						out.put(line.substring(1, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
					else
						log.append(line).append('\n');
			}
			// The stream is read to its end before waiting, so the child cannot stall on a full
			// pipe. It must then exit within 60 seconds with status 0, and the log serves as the
			// failure message.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue(), log.toString());
			// Only a run that passed both checks is cached. A failed one throws first, so the next
			// test asking for that program starts a fresh child.
			RUNS.put(program, out);
		}
		return RUNS.get(program);
	}

	@Test
	void zoomTestZoomsFitsAndResets() throws Exception {
		Map<String, String> r = run("zoom");
		assertEquals("5", r.get("marks"));
		assertEquals("2.0", r.get("zoomIn"));
		assertEquals("1.0", r.get("zoomOut"));
		assertEquals("2.0", r.get("zoomInAroundCenter"));
		assertEquals("1.3333333333333333", r.get("fitInside"));
		assertEquals("1.0", r.get("reset"));
		// image values are hash codes of all rendered pixels. A difference means the picture
		// changed, and equality after reset means it returned to the first picture.
		assertNotEquals(r.get("image"), r.get("image.zoomIn"));
		assertNotEquals(r.get("image.zoomIn"), r.get("image.zoomInAroundCenter"));
		assertEquals(r.get("image"), r.get("image.reset"));
		assertEquals("Zoom: 2.0", r.get("state"));
		assertEquals("16", r.get("marksAfterCombo"));
	}

	@Test
	void zoomTestClickZoomsAroundThePoint() throws Exception {
		Map<String, String> r = run("zoom");
		// The click result prints the scale and the item under (150, 300) together, so the same
		// item must still be under that point after a click zooms in and a ctrl-click zooms out.
		assertEquals("2.0 " + r.get("itemAtPoint"), r.get("click"));
		assertEquals("1.0 " + r.get("itemAtPoint"), r.get("ctrlClick"));
	}

	@Test
	void testspecsLinesBecomeTheSpecLists() throws Exception {
		String specs = "[acceptance/aesthetic/barchart-gradient-multistops.json, acceptance/aesthetic/default-colors.json, "
				+ "acceptance/aesthetic/bubble-gradient.json, acceptance/aesthetic/dots-hexcolor.json, "
				+ "acceptance/coordinates/two-grammars.json]";
		// Both programs list the same spec paths. The trailing number is the selected index: 0 in
		// the zoom program, 2 in the coordinates one.
		assertEquals(specs + " 0", run("zoom").get("combo"));
		assertEquals(specs + " 2", run("coordinates").get("combo"));
	}

	@Test
	void coordinateZoomTestSetsViewportsAndPans() throws Exception {
		Map<String, String> r = run("coordinates");
		assertEquals("G0: [ [0.0,1.0], [0.0,1.0] ]", r.get("start"));
		assertEquals("G0: [ [0.0,0.5], [0.25,0.75] ]", r.get("Set Viewport"));
		assertNotEquals(r.get("image"), r.get("image.Set Viewport"));
		// Each pan adds to the viewport left by the one before. The plain pans move by the 0.1
		// entered and the proportional ones by 0.05, a tenth of the 0.5 span: dim1 goes 0.0 to
		// 0.1, 0.15, 0.25, 0.3.
		assertEquals("G0: [ [0.1,0.6], [0.35,0.85] ]", r.get("PanBy"));
		assertEquals("G0: [ [0.15,0.65], [0.4,0.9] ]", r.get("panByProportion"));
		assertEquals("G0: [ [0.25,0.75], [0.5,1.0] ]", r.get("panGrammarBy"));
		assertEquals("G0: [ [0.3,0.8], [0.55,1.05] ]", r.get("panGrammarByProportion"));
		assertEquals("true", r.get("reachable"), "every pan button and pan field can be clicked");
		// Set Pan Viewport puts back the viewport typed in the fields, undoing the four pans.
		assertEquals("G0: [ [0.0,0.5], [0.25,0.75] ]", r.get("Set Pan Viewport"));
		assertEquals("All: 6 Visible: 3", r.get("counts"));
		Matcher click = Pattern.compile("y: (\\S+), x1: (\\S+)").matcher(r.get("click"));
		assertTrue(click.matches());
		// Against the [0.0,0.5] and [0.25,0.75] viewport, 0.125 is a quarter of the way through
		// the first range and 0.5 the middle of the second. The 0.002 tolerance absorbs pixel
		// rounding.
		assertEquals(0.125, Double.parseDouble(click.group(1)), 0.002);
		assertEquals(0.5, Double.parseDouble(click.group(2)), 0.002);
		assertEquals("true true", r.get("highlighted"));
		assertEquals("transition off", r.get("effects"));
		// The newline between the two grammars arrives as the two characters backslash n, as out
		// writes it.
		assertEquals("G0: [ [0.0,1.0], [0.0,1.0] ]\\nG1: [ [0.0,0.5], [0.25,0.75] ]", r.get("Set Grammar Viewport"));
	}

	@Test
	void coordinateZoomTestStartsSpecsWithTheFieldsViewportOnlyWhenAsked() throws Exception {
		Map<String, String> r = run("coordinates");
		assertEquals("G0: [ [0.0,0.5], [0.25,0.75] ]", r.get("startingViewport"));
		assertEquals("G0: [ [0.0,1.0], [0.0,1.0] ]", r.get("fullViewport"));
	}

	@Test
	void coordinateZoomTestDragPansAndWheelZoomsAboutThePointer() throws Exception {
		Map<String, String> r = run("coordinates");
		// The drag of a fifth of the chart's width shows up as a shift of 0.2 in the second
		// dimension, from [0.0,1.0] to [-0.2,0.8].
		assertEquals("G0: [ [0.0,1.0], [-0.2,0.8] ]", r.get("drag"));
		assertEquals("G0: [ [0.02,0.93], [-0.18,0.73] ]", r.get("wheel"));
	}

	@Test
	void coordinateZoomTestShowsViewportErrorsInADialog() throws Exception {
		// out escapes newlines, so the message is unescaped before comparing.
		assertEquals("Exception in operation:\nDimension 1: the min must be below the max",
				run("coordinates").get("error").replace("\\n", "\n"));
	}

	@Test
	void popupDemoShowsAndClosesThePopup() throws Exception {
		Map<String, String> r = run("popup");
		assertEquals("6", r.get("marks"));
		// The first number is the mark count inside the popup control. The second says whether the
		// popup's bounds contain the clicked point.
		assertEquals("4 true", r.get("popup"));
		assertEquals("0", r.get("closed"));
		assertEquals("4", r.get("loaded"));
		assertEquals("Please enter the json to show in popup...", r.get("emptyPopup"));
	}

	@Test
	void popupDemoLoadChecksTheBaseJson() throws Exception {
		Map<String, String> r = run("popup");
		assertEquals("Please enter the base json...", r.get("empty"));
		assertEquals("0", r.get("unreadable"));
	}

	@Test
	void contrastViewerShowsBothViewsAndAppliesTheParameters() throws Exception {
		Map<String, String> r = run("contrast");
		assertEquals("5 5 true", r.get("views"));
		assertEquals("true true", r.get("specPanes"));
		assertEquals("true", r.get("dialog"));
		assertEquals("true", r.get("modified"));
		assertEquals("-16777216 -1", r.get("backgrounds"));
		// Compares the counts of pure yellow pixels in the contrast view taken after OK and after
		// Apply.
		assertTrue(Integer.parseInt(r.get("yellowAfterOk")) > Integer.parseInt(r.get("yellowAfterApply")), r.toString());
		assertEquals("false", r.get("dialogAfterOk"));
		assertEquals("true", r.get("grown"));
		assertEquals("true", r.get("frameGrown"));
		assertEquals("true", r.get("reopenedFrame"), "the growth counts once");
		// The tooltip must end with <br> and lowercase letters. (?s) lets .* run across line
		// breaks.
		assertTrue(r.get("tooltip").matches("(?s).*<br>[a-z]+"), r.get("tooltip"));
		assertEquals("true false", r.get("originalToggles"));
	}

	@Test
	void contrastViewerGivesTheContrastViewACopyOfTheSpec() throws Exception {
		// copy is true when the two controls hold distinct JSON objects that are equal in content.
		assertEquals("true", run("contrast").get("copy"));
	}

	// ---- the child JVM ----

	public static void main(String[] args) throws Throwable {
		// MouseEvent's class is set up before a window shows: set up on the event thread while the
		// toolkit thread hands on the first pointer event, each of the two waits for the other
		Class.forName(MouseEvent.class.getName());
		// a run that fails ends at once, its windows with it
		try {
			// args[0] picks the driver. Any name other than zoom, coordinates or contrast runs
			// popup.
			if ("zoom".equals(args[0]))
				zoom();
			else if ("coordinates".equals(args[0]))
				coordinates();
			else if ("contrast".equals(args[0]))
				contrast();
			else
				popup();
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
		// The exit is needed because the open windows keep the AWT threads, and so the JVM, alive.
		// Status 0 or 1 is what run checks.
		System.exit(0);
	}

	/**
	 * Opens ZoomTest, records the combo, mark count and image hash, then the scale and image after
	 * each toolbar button in turn. It goes on to record the Get State message, the click and
	 * ctrl-click zooms at one point, and the mark count after picking the fifth spec.
	 */
	private static void zoom() throws Exception {
		ZoomTest.main(new String[0]);
		Frame frame = frame("Graphical Zoom");
		VisControl control = find(frame, VisControl.class, c -> true);
		JComboBox<?> combo = find(frame, JComboBox.class, c -> true);
		out("combo", edt(() -> items(combo) + " " + combo.getSelectedIndex()));
		out("marks", edt(() -> marks(control)));
		out("image", edt(() -> image(control)));
		for (String button : new String[] { "Zoom In", "Zoom Out", "Zoom In Around Center", "Fit Inside", "Reset" }) {
			click(frame, button);
			// Builds the key from the button text with its first letter lowered and spaces
			// removed, so "Zoom In Around Center" becomes zoomInAroundCenter.
			String key = Character.toLowerCase(button.charAt(0)) + button.substring(1).replace(" ", "");
			out(key, edt(() -> control.getInteractivity().getPanZoom().getScaleValue()));
			out("image." + key, edt(() -> image(control)));
		}
		// Zooming in again makes Get State report a scale of 2.0. Reset then returns to scale 1
		// before the click checks.
		click(frame, "Zoom In");
		out("state", dialog(() -> find(frame, AbstractButton.class, b -> "Get State".equals(b.getText())).doClick()));
		click(frame, "Reset");
		// The item under (150, 300) is read before any click so the test can check the same item
		// is still there after each zoom.
		out("itemAtPoint", edt(() -> control.getInteractivity().getItemsAtPoint(150, 300)[0]));
		mouse(control, MouseEvent.MOUSE_CLICKED, 150, 300, 0, 1);
		out("click", edt(() -> control.getInteractivity().getPanZoom().getScaleValue() + " " + control.getInteractivity().getItemsAtPoint(150, 300)[0]));
		mouse(control, MouseEvent.MOUSE_CLICKED, 150, 300, InputEvent.CTRL_DOWN_MASK, 1);
		out("ctrlClick", edt(() -> control.getInteractivity().getPanZoom().getScaleValue() + " " + control.getInteractivity().getItemsAtPoint(150, 300)[0]));
		edt(() -> { combo.setSelectedIndex(4); return null; });
		out("marksAfterCombo", edt(() -> marks(control)));
	}

	/**
	 * Drives CoordinateZoomTest through its fields and buttons, reading viewportTextField after
	 * each step. The steps build on one another, so their order sets every expected value.
	 */
	private static void coordinates() throws Exception {
		CoordinateZoomTest.main(new String[0]);
		// The frame found by title is cast to the program's class to reach its fields directly.
		CoordinateZoomTest app = (CoordinateZoomTest) frame("Coordinate Zoom");
		VisControl control = app.visControl;
		JComboBox<?> combo = find(app, JComboBox.class, c -> true);
		out("combo", edt(() -> items(combo) + " " + combo.getSelectedIndex()));
		out("start", edt(() -> app.viewportTextField.getText()));
		out("image", edt(() -> image(control)));
		edt(() -> {
			app.dim1MaxTextField.setText("0.5");
			app.dim2MinTextField.setText("0.25");
			app.dim2MaxTextField.setText("0.75");
			// the spec changes below run with the transition effect
			find(app, AbstractButton.class, b -> "Use Effects".equals(b.getText())).doClick();
			return null;
		});
		viewport(app, "Set Viewport");
		out("image.Set Viewport", edt(() -> image(control)));
		edt(() -> {
			// the pan amounts: dim1 and dim2 by 0.1
			for (String label : new String[] { "dim1:", "dim2:" }) {
				// The field that goes with each dim label is the next component in the label's
				// parent, found by the label's index there.
				JLabel l = find(app, JLabel.class, c -> label.equals(c.getText()));
				((JTextField) l.getParent().getComponent(Arrays.asList(l.getParent().getComponents()).indexOf(l) + 1)).setText("0.1");
			}
			return null;
		});
		// a click at the middle of each pan button and of the dim3 pan field reaches it
		out("reachable", edt(() -> {
			JLabel dim3 = find(app, JLabel.class, c -> "dim3:".equals(c.getText()));
			Component field = dim3.getParent().getComponent(Arrays.asList(dim3.getParent().getComponents()).indexOf(dim3) + 1);
			// shownAt must return the component itself, which means nothing overlaps its middle.
			return shownAt(app, field) == field && Stream.of("PanBy", "panGrammarBy", "panByProportion", "panGrammarByProportion")
					.map(t -> find(app, AbstractButton.class, b -> t.equals(b.getText()))).allMatch(b -> shownAt(app, b) == b);
		}));
		for (String pan : new String[] { "PanBy", "panByProportion", "panGrammarBy", "panGrammarByProportion" }) {
			// Selecting a pan kind and then pressing Pan Action applies that kind to the current
			// viewport.
			edt(() -> { find(app, AbstractButton.class, b -> pan.equals(b.getText())).setSelected(true); return null; });
			click(app, "Pan Action");
			out(pan, edt(() -> app.viewportTextField.getText()));
		}
		viewport(app, "Set Pan Viewport");
		click(app, "Update Counts");
		out("counts", edt(() -> find(app, JLabel.class, l -> l.getText().startsWith("All")).getText() + " "
				+ find(app, JLabel.class, l -> l.getText().startsWith("Visible")).getText()));
		// points at proportions of the chart area: a click a quarter up, half across
		Rectangle2D area = edt(() -> areaOf(control));
		mouse(control, MouseEvent.MOUSE_CLICKED, x(area, 0.5), y(area, 0.25), 0, 1);
		out("click", edt(() -> app.screenToViewportTextField.getText()));
		edt(() -> { find(app, AbstractButton.class, b -> "Use highlighting".equals(b.getText())).doClick(); return null; });
		// With the checkbox set, choosing a spec should keep the typed viewport. With it unset,
		// the next spec should start at full view.
		edt(() -> { app.setSpecWithViewportCheckBox.setSelected(true); combo.setSelectedIndex(3); return null; });
		out("startingViewport", edt(() -> app.viewportTextField.getText()));
		edt(() -> { app.setSpecWithViewportCheckBox.setSelected(false); combo.setSelectedIndex(1); return null; });
		out("fullViewport", edt(() -> app.viewportTextField.getText()));
		// b is the first item's bounds, double-clicked below. Green pixels appearing, and the
		// colour change at another main item's centre, show the highlight.
		Rectangle2D b = edt(() -> control.getInteractivity().getItems()[0].getSceneNode().getBounds());
		// an item not hit shows faded
		Rectangle2D other = edt(() -> Arrays.stream(control.getInteractivity().getItems()).filter(i -> "main".equals(i.subType()))
				.skip(1).findFirst().get().getSceneNode().getBounds());
		// Both values are sampled before the click, so the result checks a change rather than a
		// state.
		boolean greenBefore = edt(() -> green(control));
		int otherBefore = edt(() -> ((BufferedImage) control.makeImage()).getRGB((int) other.getCenterX(), (int) other.getCenterY()));
		mouse(control, MouseEvent.MOUSE_CLICKED, (int) b.getCenterX(), (int) b.getCenterY(), 0, 2);
		out("highlighted", edt(() -> (!greenBefore && green(control)) + " "
				+ (((BufferedImage) control.makeImage()).getRGB((int) other.getCenterX(), (int) other.getCenterY()) != otherBefore)));
		out("effects", edt(() -> {
			// Records the effect state before and after toggling. Use Effects was turned on
			// earlier, so this press turns it off.
			String on = control.getInteractivity().getChangeEffects().getChangeEffect(0) == null ? "none" : "transition";
			find(app, AbstractButton.class, c -> "Use Effects".equals(c.getText())).doClick();
			return on + (control.getInteractivity().getChangeEffects().getChangeEffect(0) == null ? " off" : " on");
		}));
		// drag a fifth of the chart's width to the right, then one wheel notch in a fifth up and across
		Rectangle2D full = edt(() -> areaOf(control));
		mouse(control, MouseEvent.MOUSE_PRESSED, x(full, 0.5), y(full, 0.5), 0, 1);
		mouse(control, MouseEvent.MOUSE_DRAGGED, x(full, 0.7), y(full, 0.5), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(control, MouseEvent.MOUSE_RELEASED, x(full, 0.7), y(full, 0.5), 0, 1);
		out("drag", edt(() -> app.viewportTextField.getText()));
		edt(() -> {
			// One wheel unit at a fifth across and a fifth up. The rotation of -1 narrows the
			// viewport around the pointer, from [0.0,1.0] to [0.02,0.93] in dimension 1.
			control.dispatchEvent(new MouseWheelEvent(control, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, x(full, 0.2),
					y(full, 0.2), 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
			return null;
		});
		out("wheel", edt(() -> app.viewportTextField.getText()));
		// A dim1 min of 2 is above the 0.5 max typed earlier, which the error dialog reports.
		edt(() -> { app.dim1MinTextField.setText("2"); return null; });
		out("error", dialog(() -> find(app, AbstractButton.class, c -> "Set Viewport".equals(c.getText())).doClick()));
		// Load... the two-grammar spec, then give grammar 1 its own viewport
		edt(() -> { app.dim1MinTextField.setText("0.0"); return null; });
		// Load... opens a modal chooser, so it is pressed with invokeLater. Through edt, the task
		// would not return while the dialog stays open.
		SwingUtilities.invokeLater(() -> find(app, AbstractButton.class, c -> "Load...".equals(c.getText())).doClick());
		JFileChooser chooser = poll(() -> app.inputChooser.isShowing() ? app.inputChooser : null);
		edt(() -> {
			chooser.setSelectedFile(new File("../Scenes/acceptance/coordinates/two-grammars.json").getAbsoluteFile());
			chooser.approveSelection();
			return null;
		});
		// Waits until the viewport text lists G1, meaning the two-grammar spec has loaded.
		poll(() -> app.viewportTextField.getText().contains("G1") ? "" : null);
		// The grammar field that reads 0 is set to 1, so the result shows G0 at full view and G1
		// with the typed viewport.
		edt(() -> { find(app, JTextField.class, f -> "0".equals(f.getText())).setText("1"); return null; });
		viewport(app, "Set Grammar Viewport");
	}

	/**
	 * Clicks the first mark to show a popup control in the popup layer, then closes it and loads
	 * the popup JSON as the base. It then checks the dialogs for an empty popup JSON and an empty
	 * base, and that unreadable base JSON leaves no marks.
	 */
	private static void popup() throws Exception {
		PopupDemo.main(new String[0]);
		PopupDemo demo = (PopupDemo) frame("Popup Demo");
		VisControl control = demo.visControl;
		out("marks", edt(() -> marks(control)));
		Rectangle2D b = edt(() -> control.getInteractivity().getItems()[0].getSceneNode().getBounds());
		mouse(control, MouseEvent.MOUSE_CLICKED, (int) b.getCenterX(), (int) b.getCenterY(), 0, 1);
		out("popup", edt(() -> {
			Component[] popups = control.getComponentsInLayer(JLayeredPane.POPUP_LAYER);
			return marks((VisControl) popups[0]) + " " + popups[0].getBounds().contains((int) b.getCenterX(), (int) b.getCenterY());
		}));
		click(demo, "Close Popup");
		out("closed", edt(() -> control.getComponentsInLayer(JLayeredPane.POPUP_LAYER).length));
		// The base text area is whichever TextArea is not popupJsonTextArea.
		TextArea base = find(demo, TextArea.class, t -> t != demo.popupJsonTextArea);
		edt(() -> { base.setText(demo.popupJsonTextArea.getText()); return null; });
		click(demo, "Load JSON");
		out("loaded", edt(() -> marks(control)));
		edt(() -> { demo.popupJsonTextArea.setText(""); return null; });
		// The bounds are read again because loading new JSON changed the marks.
		Rectangle2D mark = edt(() -> control.getInteractivity().getItems()[0].getSceneNode().getBounds());
		// The click is sent from within dialog because it opens a message dialog that would keep
		// edt from returning.
		out("emptyPopup", dialog(() -> control.dispatchEvent(new MouseEvent(control, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				0, (int) mark.getCenterX(), (int) mark.getCenterY(), 1, false, MouseEvent.BUTTON1))));
		edt(() -> { base.setText(""); return null; });
		out("empty", dialog(() -> find(demo, AbstractButton.class, c -> "Load JSON".equals(c.getText())).doClick()));
		edt(() -> { base.setText("{ not json"); return null; });
		click(demo, "Load JSON");
		out("unreadable", edt(() -> marks(control)));
	}

	/**
	 * Opens ContrastViewer and a scene file, then checks the side-by-side views, the spec copies
	 * and panes, and the parameters dialog's Apply and OK. It also checks frame growth across a
	 * reopen, the colour tooltip, and that the Original Specification menu item toggles its
	 * window.
	 */
	private static void contrast() throws Exception {
		ContrastViewer.main(new String[0]);
		open("../Scenes/acceptance/aesthetic/barchart-gradient-multistops.json");
		JFrame frame = (JFrame) poll(() -> Arrays.stream(Frame.getFrames()).filter(f -> f.getTitle().endsWith("multistops.json")).findFirst().orElse(null));
		// The content pane holds the normal view first and the contrast view second.
		VisControl normal = (VisControl) frame.getContentPane().getComponent(0), contrast = (VisControl) frame.getContentPane().getComponent(1);
		out("views", edt(() -> marks(normal) + " " + marks(contrast) + " " + (normal.getX() + normal.getWidth() <= contrast.getX())));
		out("copy", edt(() -> normal.getVis().getCurrentJSON() != contrast.getVis().getCurrentJSON()
				&& normal.getVis().getCurrentJSON().equals(contrast.getVis().getCurrentJSON())));
		out("specPanes", edt(() -> pane("Original Spec").contains("Sales by product") + " " + pane("Contrast Spec").contains("Sales by product")));
		menu(frame, "Contrast Parameters");
		JDialog dialog = poll(() -> (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog
				&& "Contrast Parameters".equals(((JDialog) w).getTitle())).findFirst().orElse(null));
		out("dialog", edt(() -> dialog.isShowing()));
		click(dialog, "Black background/yellow foreground");
		click(dialog, "Apply");
		out("modified", edt(() -> pane("Contrast Spec").contains("yellow") && !pane("Original Spec").contains("yellow")));
		out("backgrounds", edt(() -> ((BufferedImage) contrast.makeImage()).getRGB(3, 3) + " " + ((BufferedImage) normal.makeImage()).getRGB(3, 3)));
		out("yellowAfterApply", edt(() -> yellow(contrast)));
		// The spinner still at 100 is found by its value and set to 150.
		edt(() -> { find(dialog, javax.swing.JSpinner.class, sp -> Integer.valueOf(100).equals(sp.getValue())).setValue(150); return null; });
		click(dialog, "Allow chart to expand");
		click(dialog, "Use tooltips for color");
		java.awt.Dimension before = edt(() -> frame.getSize());
		click(dialog, "OK");
		out("frameGrown", edt(() -> frame.getWidth() > before.width && frame.getHeight() > before.height));
		java.awt.Dimension grownFrame = edt(() -> frame.getSize());
		// The first item of the first menu opens a modal chooser, so it is pressed with
		// invokeLater and open then answers the chooser.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		open("../Scenes/acceptance/aesthetic/barchart-gradient-multistops.json");
		out("reopenedFrame", edt(() -> frame.getSize().equals(grownFrame)));
		java.awt.geom.Point2D bar = edt(() -> {
			Rectangle2D b = contrast.getSceneTree().getNodes().stream().filter(n -> "element".equals(n.type) && "main".equals(n.subType)).findFirst().get().getBounds();
			// Node bounds are in chart coordinates. The pan-zoom transform maps the centre to
			// control coordinates for the mouse event.
			return contrast.getInteractivity().getPanZoom().getTransform().transform(new java.awt.geom.Point2D.Double(b.getCenterX(), b.getCenterY()), null);
		});
		mouse(contrast, MouseEvent.MOUSE_MOVED, (int) bar.getX(), (int) bar.getY(), 0, 0);
		out("tooltip", edt(() -> contrast.getToolTipText()));
		out("yellowAfterOk", edt(() -> yellow(contrast)));
		out("dialogAfterOk", edt(() -> dialog.isShowing()));
		out("grown", edt(() -> contrast.getPreferredSize().width > normal.getPreferredSize().width));
		menu(frame, "Original Specification");
		// The menu item is pressed twice, and the two readings must show the window toggled from
		// shown to hidden.
		boolean shown = edt(() -> window("Original Spec").isShowing());
		menu(frame, "Original Specification");
		out("originalToggles", shown + " " + edt(() -> window("Original Spec").isShowing()));
	}

	// ---- helpers of the child JVM ----

	/** Chooses the file in the file chooser that shows. */
	private static void open(String path) throws Exception {
		// Polls the showing dialogs for one that holds a JFileChooser, then selects the absolute
		// file and approves it on the event thread.
		JFileChooser chooser = poll(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
				.map(w -> find((JDialog) w, JFileChooser.class, c -> true)).filter(c -> c != null).findFirst().orElse(null));
		edt(() -> {
			chooser.setSelectedFile(new File(path).getAbsoluteFile());
			chooser.approveSelection();
			return null;
		});
	}

	private static void menu(JFrame frame, String item) throws Exception {
		edt(() -> {
			// Presses every matching item in every menu of the bar. Only direct menu components
			// are searched, not the items of submenus.
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
				for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents())
					if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText()))
						((AbstractButton) c).doClick();
			return null;
		});
	}

	private static Window window(String title) {
		// Throws NoSuchElementException when no dialog has the title.
		return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle())).findFirst().get();
	}

	private static String pane(String title) {
		return find((JDialog) window(title), com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane.class, p -> true).getText();
	}

	/** The pixels in the contrast text colour yellow. */
	private static long yellow(VisControl control) {
		BufferedImage image = (BufferedImage) control.makeImage();
		// Alpha is masked off so only the RGB part is compared with pure yellow.
		return Arrays.stream(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()))
				.filter(rgb -> (rgb & 0xffffff) == 0xffff00).count();
	}

	private static void out(String key, Object value) {
		// Newlines become the two characters \n so each value stays on the one line that run
		// parses.
		System.out.println("@" + key + "=" + String.valueOf(value).replace("\n", "\\n"));
	}

	/**
	 * Runs the task on the event thread and waits up to 20 seconds. A task that throws surfaces as
	 * ExecutionException, and a hang as TimeoutException.
	 */
	private static <T> T edt(Callable<T> task) throws Exception {
		FutureTask<T> f = new FutureTask<T>(task);
		SwingUtilities.invokeLater(f);
		return f.get(20, TimeUnit.SECONDS);
	}

	private static <T> T poll(Callable<T> probe) throws Exception {
		// Probes on the event thread every 50 ms, up to 400 times (about 20 seconds plus probe
		// time), and returns the first non-null result.
		for (int i = 0; i < 400; i++) {
			T found = edt(probe);
			if (found != null)
				return found;
			Thread.sleep(50);
		}
		throw new AssertionError("waited in vain");
	}

	private static Frame frame(String title) throws Exception {
		// Only a showing frame counts, so a frame that is still being built is not returned.
		return poll(() -> Arrays.stream(Frame.getFrames()).filter(f -> title.equals(f.getTitle()) && f.isShowing()).findFirst().orElse(null));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c))
				return (T) c;
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void click(Container root, String text) throws Exception {
		edt(() -> { find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick(); return null; });
	}

	/** What a click at the middle of the component reaches in the window. */
	private static Component shownAt(JFrame frame, Component c) {
		// Converts the component's centre to content-pane coordinates, then finds the deepest
		// component there.
		java.awt.Point p = SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, frame.getContentPane());
		return SwingUtilities.getDeepestComponentAt(frame.getContentPane(), p.x, p.y);
	}

	private static void viewport(CoordinateZoomTest app, String button) throws Exception {
		click(app, button);
		out(button, edt(() -> app.viewportTextField.getText()));
	}

	/** Runs the action that shows a message dialog; returns the message and closes the dialog. */
	private static String dialog(Runnable action) throws Exception {
		// The action goes through invokeLater because a modal dialog would keep edt from
		// returning. The dialog is found by its JOptionPane and disposed so the run can go on.
		SwingUtilities.invokeLater(action);
		JDialog d = poll(() -> (JDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, p -> true) != null)
				.findFirst().orElse(null));
		return edt(() -> {
			String message = String.valueOf(find(d, JOptionPane.class, p -> true).getMessage());
			d.dispose();
			return message;
		});
	}

	private static void mouse(Component c, int id, int x, int y, int modifiers, int clicks) throws Exception {
		edt(() -> {
			// The event goes straight to the component with dispatchEvent and is marked as button
			// 1.
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	private static String items(JComboBox<?> combo) {
		Object[] items = new Object[combo.getItemCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = combo.getItemAt(i);
		return Arrays.toString(items);
	}

	private static long marks(VisControl control) {
		return control.getSceneTree().getNodes().stream().filter(n -> "element".equals(n.type) && "main".equals(n.subType)).count();
	}

	private static int image(VisControl control) {
		BufferedImage image = (BufferedImage) control.makeImage();
		// A hash of all pixels stands for the picture, and equal hashes are taken as the same
		// image.
		return Arrays.hashCode(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
	}

	private static boolean green(VisControl control) {
		BufferedImage image = (BufferedImage) control.makeImage();
		for (int rgb : image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()))
			if ((rgb & 0xffffff) == 0x00ff00)
				return true;
		return false;
	}

	private static int x(Rectangle2D area, double proportion) {
		return (int) Math.round(area.getX() + proportion * area.getWidth());
	}

	private static int y(Rectangle2D area, double proportion) {
		// y counts up from the bottom edge. For an area at y 100 with height 200, a proportion of
		// 0.25 gives 300 - 50 = 250.
		return (int) Math.round(area.getMaxY() - proportion * area.getHeight());
	}

	/** The plot area of the first grammar: inside its two axes. */
	private static Rectangle2D areaOf(VisControl control) {
		// The union of the bounds of all axis nodes, or null if there is no axis.
		Rectangle2D area = null;
		for (com.ibm.vis.scenetree.provisional.SceneNode n : control.getSceneTree().getNodes())
			if ("axis".equals(n.type))
				area = area == null ? n.getBounds() : area.createUnion(n.getBounds());
		return area;
	}
}
