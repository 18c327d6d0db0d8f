/*
 * Starts AriaVis once for all the tests. Its data is a copy of the shipped files under a temporary
 * home, and its window bounds are preset in the preferences. The tests drive the main chart with
 * synthetic mouse events on the event thread and read both scene trees: the main chart, which
 * shows the opera timeline or the aria scatter, and the voices chart, which follows the selection.
 * Afterwards stop puts back user.home, disposes of the frame and restores the four preference
 * values as they were found.
 */
package com.ibm.vis.ui.awt.tests.ariavis;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.await;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.find;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.ui.awt.tests.ariavis.rave.AriaVisComponent;
import com.ibm.vis.ui.awt.tests.ariavis.rave.CustomTooltipView;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AriaVis as a user starts it: the shipped data in ~/AriaVis/store/specData (under a temporary home). */
class AriaVisTest {
	/**
	 * These keys hold the main window's bounds. Their earlier values go into saved, so stop can
	 * put each one back or remove it.
	 */
	private static final String[] KEYS = { "ariavis-main-x", "ariavis-main-y", "ariavis-main-width", "ariavis-main-height" };
	private static final Preferences PREFS = Preferences.userNodeForPackage(AriaVis.class);
	private static final String[] saved = new String[KEYS.length];
	private static String home;
	private static AriaVis aria;

	@TempDir
	static Path tmp;

	@BeforeAll
	static void start() throws Exception {
		Path data = Files.createDirectories(tmp.resolve("AriaVis/store/specData"));
		// Copies every file of AriaVis/specData into the store folder; the source path is
		// relative, so the working directory must be the project folder.
		for (File f : new File("AriaVis/specData").listFiles())
			Files.copy(f.toPath(), data.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		int[] bounds = { 60, 40, 820, 620 };
		// Records each old value before writing 60, 40, 820 and 620, which the first test expects
		// back as the frame's bounds.
		for (int i = 0; i < KEYS.length; i++) {
			saved[i] = PREFS.get(KEYS[i], null);
			PREFS.putInt(KEYS[i], bounds[i]);
		}
		home = System.getProperty("user.home");
		// user.home is set before main so the program finds the temporary store; the old value is
		// kept in home for stop.
		System.setProperty("user.home", tmp.toString());
		AriaVis.main(new String[0]);
		aria = await("the AriaVis frame", () -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof AriaVis && f.isVisible())
					return (AriaVis) f;
			return null;
		});
		// Waits until both scenes are built, with 31 marks in the timeline and 39 in the voices
		// chart.
		await("both scenes", () -> marks(aria.mainComponent).size() == 31 && marks(aria.secondaryComponent).size() == 39 ? true : null);
	}

	@AfterAll
	static void stop() throws Exception {
		System.setProperty("user.home", home);
		onEdt(() -> { aria.dispose(); return null; });
		for (int i = 0; i < KEYS.length; i++)
			if (saved[i] == null)
				PREFS.remove(KEYS[i]);
			else
				PREFS.put(KEYS[i], saved[i]);
	}

	@Test
	void startShowsTimelineAndVoicesAndKeepsBoundsInThePreferences() throws Exception {
		assertEquals(new Rectangle(60, 40, 820, 620), onEdt(aria::getBounds));
		List<SceneNode> main = marks(aria.mainComponent);
		// The 31 timeline marks split into 20 from data set 0 and 11 from data set 1.
		assertEquals(20, main.stream().filter(n -> n.dataIndex == 0).count());
		assertEquals(11, main.stream().filter(n -> n.dataIndex == 1).count());
		Rectangle voices = onEdt(aria.secondaryComponent::getBounds);
		// The voices chart sits at the top, is 200 wide and lies to the right of the main chart.
		assertEquals(0, voices.y);
		assertEquals(200, voices.width);
		assertTrue(voices.x >= onEdt(() -> aria.mainComponent.getX() + aria.mainComponent.getWidth()));
		onEdt(() -> { aria.setLocation(90, 70); return null; });
		// Moving the frame must write the new position to the preferences; the test waits because
		// that write may come after the move.
		await("the new bounds in the preferences", () -> PREFS.getInt("ariavis-main-x", 0) == 90 ? true : null);
		assertEquals(70, PREFS.getInt("ariavis-main-y", 0));
	}

	@Test
	void switchMainViewTogglesTimelineAndAriaScatter() throws Exception {
		// The first radio button in the content pane switches the main view, so clicking it twice
		// returns to the timeline.
		JRadioButton button = onEdt(() -> find(aria.getContentPane(), JRadioButton.class));
		onEdt(() -> { button.doClick(); return null; });
		List<SceneNode> scatter = await("the aria scatter", () -> marks(aria.mainComponent).size() == 39 ? marks(aria.mainComponent) : null);
		// The scatter shows 39 marks, and every one is an ellipse.
		assertTrue(scatter.stream().allMatch(n -> SceneNode.ELLIPSE.equals(n.shape)));
		onEdt(() -> { button.doClick(); return null; });
		await("the opera timeline again", () -> marks(aria.mainComponent).size() == 31 ? true : null);
	}

	@Test
	void hoverShowsTheBubbleTooltipOfTheItem() throws Exception {
		SceneNode orfeo = mark(0, 0);
		// Moves the pointer to the centre of the mark for opera row 0.
		mouse(MouseEvent.MOUSE_MOVED, (int) (orfeo.x + orfeo.width / 2), (int) (orfeo.y + orfeo.height / 2), 0);
		Window bubble = await("the tooltip window", () -> {
			for (Window w : Window.getWindows())
				if (w.isVisible() && find(w, CustomTooltipView.class) != null)
					return w;
			return null;
		});
		assertEquals("<html>L'Orfeo (1607)<br>Claudio Monteverdi<br>5 acts</html>", onEdt(() -> find(bubble, JLabel.class).getText()));
		// Moving to a corner away from any mark must hide the bubble.
		mouse(MouseEvent.MOUSE_MOVED, 2, 2, 0);
		assertTrue(!onEdt(bubble::isVisible));
	}

	@Test
	void dragSelectionsHighlightOperasAndFilterTheVoicesChart() throws Exception {
		// a rectangle over operas 3 to 5 (and none of the composers)
		SceneNode from = mark(0, 3), to = mark(0, 5);
		// The rectangle runs from just inside the left edge of opera 3 to just inside the right
		// edge of opera 5. It is 3 pixels high, 5 pixels above the bottom of opera 3.
		int y = (int) (from.y + from.height - 5);
		drag(0, new int[] { (int) from.x + 1, y, (int) (to.x + to.width - 1), y + 3 });
		assertVoices(ariasOf(3, 4, 5));
		BufferedImage image = new BufferedImage(aria.mainComponent.getWidth(), aria.mainComponent.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> { aria.mainComponent.paint(image.getGraphics()); return null; });
		// Paints the main chart into an image and reads opera 3's left edge at mid-height, where
		// the outline should be yellowish: high red and green, low blue.
		Color outline = new Color(image.getRGB((int) from.x, (int) (from.y + from.height / 2)));
		assertTrue(outline.getRed() > 200 && outline.getGreen() > 200 && outline.getBlue() < 100, "yellow outline: " + outline);

		// a lasso around the middle of opera 12
		SceneNode walkuere = mark(0, 12);
		int cx = (int) (walkuere.x + walkuere.width / 2), cy = (int) (walkuere.y + walkuere.height / 2);
		// Ctrl makes the drag a lasso: four points around the centre, reaching 20 pixels above and
		// below it.
		drag(InputEvent.CTRL_DOWN_MASK, new int[] { cx - 2, cy - 20, cx + 2, cy, cx - 2, cy + 20, cx - 3, cy });
		assertVoices(ariasOf(12));

		// a box of the last rectangle's size that follows the pointer, ending right of the last opera's top
		SceneNode turandot = mark(0, 19);
		int tx = (int) (turandot.x + turandot.width + 10), ty = (int) (turandot.y + 5);
		// Shift gives the box mode. The press is 60 pixels left of and 300 below the end, and the
		// test expects only opera 19 to be selected.
		drag(InputEvent.SHIFT_DOWN_MASK, new int[] { tx - 60, ty + 300, tx, ty });
		assertVoices(ariasOf(19));

		// nothing selected: every aria again
		drag(0, new int[] { 2, 2, 30, 3 });
		// An empty selection brings back the arias of all 20 operas, rows 0 to 19.
		assertVoices(ariasOf(IntStream.range(0, 20).boxed().toArray(Integer[]::new)));
	}

	/** The opera mark of the data set and row. */
	private static SceneNode mark(int dataIndex, int row) throws Exception {
		// rows[0] is the row index; get throws if no mark matches.
		return marks(aria.mainComponent).stream().filter(n -> n.dataIndex == dataIndex && n.rows[0] == row).findFirst().get();
	}

	private static List<SceneNode> marks(AriaVisComponent c) {
		// Returns an empty list before the scene tree exists, so the waits keep polling instead of
		// failing.
		if (c.getSceneTree() == null)
			return new ArrayList<SceneNode>();
		return c.getSceneTree().getNodes().stream().filter(n -> "element".equals(n.type) && "main".equals(n.subType))
				.collect(Collectors.toList());
	}

	/** Presses at the first point, drags through the others and releases at the last. */
	private static void drag(int modifiers, int[] points) throws Exception {
		int n = points.length;
		// The press and the drags carry BUTTON1_DOWN_MASK; the release carries only the given
		// modifiers, because the button is up by then.
		mouse(MouseEvent.MOUSE_PRESSED, points[0], points[1], modifiers | InputEvent.BUTTON1_DOWN_MASK);
		// Coordinates come in x,y pairs from index 2 on, so an array of two pairs gives one drag
		// event.
		for (int i = 2; i < n; i += 2)
			mouse(MouseEvent.MOUSE_DRAGGED, points[i], points[i + 1], modifiers | InputEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, points[n - 2], points[n - 1], modifiers);
	}

	private static void mouse(int id, int x, int y, int modifiers) throws Exception {
		onEdt(() -> {
			// Moves are sent with NOBUTTON and every other event with BUTTON1, each with a click
			// count of 1.
			aria.mainComponent.dispatchEvent(new MouseEvent(aria.mainComponent, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
					id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Waits until the voices chart shows the arias of these titles (its tooltips start with them), in order. */
	private static void assertVoices(List<String> titles) throws Exception {
		// The first line of each voice mark's tooltip is taken as its title; the list must match
		// in content and in order.
		await("the voices chart showing " + titles, () -> titles.equals(marks(aria.secondaryComponent).stream()
				.map(n -> n.tooltip.split("\n")[0]).collect(Collectors.toList())) ? true : null);
	}

	/** The titles of the arias of these operas (column 1 of an aria row is its opera's row index). */
	private static List<String> ariasOf(Integer... operas) {
		// Field 0's categories are the aria titles that row[0] indexes. The result follows the
		// order of the data rows.
		String[] titles = ((com.ibm.vis.spec.internal.DataSpec) aria.store.aria).fields[0].categories;
		List<String> list = new ArrayList<String>();
		for (Number[] row : aria.store.aria.rows)
			if (List.of(operas).contains(row[1].intValue()))
				list.add(titles[row[0].intValue()]);
		return list;
	}
}
