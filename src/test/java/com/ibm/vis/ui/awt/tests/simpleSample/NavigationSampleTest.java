/*
 * Exercises NavigationSample on live windows in its two modes, keyboard navigation and the
 * accessible tree. Each test starts the sample, picks a mode and a spec through the dialogs it
 * opens, then drives the chart's VisControl with dispatched key events and menu clicks. Effects
 * are read from the message area, the accessibility JTree, node positions in the scene tree, and
 * the colour painted at the edge of chosen nodes. Swing work runs on the event thread, and waitFor
 * polls because dialogs and rebuilt windows appear asynchronously.
 */
package com.ibm.vis.ui.awt.tests.simpleSample;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.DisplayableNode;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.VizSpecErrorDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NavigationSampleTest {
	/**
	 * The two mode button labels, which click matches by exact text.
	 */
	private static final String KEYBOARD = "Keyboard Navigation (Sighted User)", TREE = "Accessible Tree (Blind User)";
	private static final String LINKS = "Scenes/acceptance/navigation/org-links.json";
	private static final String BARS = "Scenes/acceptance/aesthetic/default-colors.json";

	private JFrame frame;
	private VisControl control;

	@AfterEach
	void closeWindows() throws Exception {
		// Disposes every window, the sample's dialogs included, on the event thread.
		// DisplayableNode.showRole is static, so it is set back to false to keep it from carrying
		// over to the next test.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		DisplayableNode.showRole = false;
	}

	// ---- helpers: run on the event thread, wait for windows, find components, press keys, look at pixels

	private static <T> T onEdt(Callable<T> c) throws Exception {
		// The FutureTask keeps the callable's result or exception, and get rethrows a failure
		// wrapped in ExecutionException.
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static <T> T waitFor(Callable<T> probe) throws Exception {
		// Up to 200 tries 50 ms apart, about ten seconds. Each probe runs on the event thread, and
		// its first non-null result ends the wait.
		for (int i = 0; i < 200; i++) {
			T t = onEdt(probe);
			if (t != null)
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	@SuppressWarnings("unchecked")
	private static <C extends Component> C find(Component root, Class<C> type, Predicate<C> p) {
		if (type.isInstance(root) && p.test((C) root))
			return (C) root;
		// Depth-first search. A JMenu's items live in its popup rather than among its own
		// components, so they come from getMenuComponents.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			C found = find(child, type, p);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A component of a visible window. */
	private static <C extends Component> C inWindows(Class<C> type, Predicate<C> p) {
		for (Window w : Window.getWindows()) {
			// Only visible windows are searched, so disposed or hidden windows still listed by
			// getWindows are skipped.
			C found = w.isVisible() ? find(w, type, p) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static void click(String text) throws Exception {
		AbstractButton b = waitFor(() -> inWindows(AbstractButton.class, x -> text.equals(x.getText())));
		// doClick is queued with invokeLater because the button may open a modal dialog, which
		// would block the test thread until closed.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Picks the file in the visible file chooser. */
	private static void choose(String path) throws Exception {
		JFileChooser chooser = waitFor(() -> inWindows(JFileChooser.class, x -> true));
		onEdt(() -> {
			// The absolute path makes the selection independent of the chooser's current folder.
			chooser.setSelectedFile(new File(path).getAbsoluteFile());
			chooser.approveSelection();
			return null;
		});
	}

	/** Starts the sample in a mode with a spec opened from the first file dialog. */
	private void start(String mode, String spec) throws Exception {
		new NavigationSample().setAccessibleNavigation(false);
		NavigationSample.main(new String[0]);
		click(mode);
		choose(spec);
		// The chart frame is the visible JFrame whose title ends with the spec's file name, and
		// its VisControl is found inside it.
		frame = waitFor(() -> inWindows(JFrame.class, f -> f.getTitle().endsWith(new File(spec).getName())));
		control = waitFor(() -> find(frame, VisControl.class, x -> true));
	}

	private void key(int code, char ch) throws Exception {
		onEdt(() -> {
			// VK_UNDEFINED marks a typed character and sends KEY_TYPED; any other code sends
			// KEY_PRESSED with its char. Events go straight to the control, so keyboard focus is
			// not needed.
			int id = code == KeyEvent.VK_UNDEFINED ? KeyEvent.KEY_TYPED : KeyEvent.KEY_PRESSED;
			control.dispatchEvent(new KeyEvent(control, id, System.currentTimeMillis(), 0, code, ch));
			return null;
		});
	}

	private void type(char ch) throws Exception {
		key(KeyEvent.VK_UNDEFINED, ch);
	}

	private SceneNode node(String tooltipStart) {
		// Returns the first node whose tooltip starts with the text; get throws
		// NoSuchElementException if no node matches.
		return control.getSceneTree().getNodes().stream()
				.filter(n -> n.tooltip != null && n.tooltip.startsWith(tooltipStart)).findFirst().get();
	}

	private BufferedImage paint() throws Exception {
		return onEdt(() -> {
			BufferedImage image = new BufferedImage(control.getWidth(), control.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			control.paint(g);
			g.dispose();
			return image;
		});
	}

	/** The colour at the middle of the top edge of a box, or the middle of a line. */
	private static Color edge(BufferedImage image, SceneNode n) {
		// Samples the node's horizontal centre, at its top y for a box or at its vertical centre
		// for a line. For example, a box with x 10, width 20 and y 5 is sampled at (20, 5).
		boolean line = SceneNode.LINE.equals(n.shape);
		return new Color(image.getRGB((int) Math.round(n.x + n.width / 2), (int) Math.round(line ? n.y + n.height / 2 : n.y)));
	}

	private static boolean near(Color c, int r, int g, int b) {
		// Each channel must lie within 39 of the target, so (30, 230, 10) counts as near (0, 255,
		// 0).
		return Math.abs(c.getRed() - r) < 40 && Math.abs(c.getGreen() - g) < 40 && Math.abs(c.getBlue() - b) < 40;
	}

	// ---- one test per job

	@Test
	void keyboardModeMovesTheHighlightAndFollowsLinks() throws Exception {
		start(KEYBOARD, LINKS);
		JTextArea messages = find(frame, JTextArea.class, x -> true);
		// Two right presses reach Engineering, whose description then shows in the messages area
		// and whose outline paints green.
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		assertTrue(onEdt(messages::getText).startsWith("Unit: Engineering"));
		assertTrue(messages.isVisible());
		assertTrue(near(edge(paint(), node("Unit: Engineering")), 0, 255, 0));

		// graph level: the move goes to the bar chart and highlights all of it
		type('g');
		// At graph level, the right move selects the root's second child, and every main element
		// node in it must be outlined green.
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		BufferedImage graphs = paint();
		control.getSceneTree().getRoot().children.get(1).children.stream().filter(n -> "main".equals(n.subType)
				&& "element".equals(n.type)).forEach(n -> assertTrue(near(edge(graphs, n), 0, 255, 0)));

		// link level: 5 shows the first link of the Board, 4 goes to its target, 7 turns to the arriving link
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		type('l');
		key(KeyEvent.VK_5, '5');
		assertTrue(near(edge(paint(), node("Engineering reports to Board")), 220, 0, 0));
		assertEquals("Engineering reports to Board", onEdt(messages::getText));
		key(KeyEvent.VK_4, '4');
		assertTrue(onEdt(messages::getText).startsWith("Unit: Engineering"));
		key(KeyEvent.VK_5, '5');
		assertTrue(near(edge(paint(), node("Platform reports to Engineering")), 220, 0, 0));
		key(KeyEvent.VK_7, '7');
		BufferedImage image = paint();
		assertTrue(near(edge(image, node("Engineering reports to Board")), 220, 0, 0));
		// After 7, the arriving link is red and Board, at its far end, is painted in the darker
		// arriving green.
		assertTrue(near(edge(image, node("Unit: Board")), 0, 160, 0));
	}

	@Test
	void treeModeListsTheChartAndHighlightsTheSelectedNode() throws Exception {
		start(TREE, LINKS);
		click("Show accessibility tree");
		JTree tree = waitFor(() -> inWindows(JTree.class, x -> true));
		// The root holds the chart description and has two children. The first lists 13 nodes,
		// with Engineering second and its links named in its label.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertEquals("Organisation chart: who reports to whom, and the staff of each unit", root.getUserObject());
		assertEquals(2, root.getChildCount());
		DefaultMutableTreeNode graph = (DefaultMutableTreeNode) root.getChildAt(0);
		assertEquals(13, graph.getChildCount());
		DefaultMutableTreeNode engineering = (DefaultMutableTreeNode) graph.getChildAt(1);
		assertEquals("Engineering [links: from Board; to Platform; to Apps]", engineering.getUserObject().toString());

		// the node, its links, and the far ends of its arriving (green) and leaving (blue) links
		onEdt(() -> {
			// Selecting a tree row highlights that node on the chart, with its links and their far
			// ends coloured as the following checks show.
			tree.setSelectionPath(new javax.swing.tree.TreePath(engineering.getPath()));
			return null;
		});
		BufferedImage image = paint();
		assertTrue(near(edge(image, node("Unit: Engineering")), 0, 255, 0));
		assertTrue(near(edge(image, node("Apps reports to Engineering")), 220, 0, 0));
		assertTrue(near(edge(image, node("Unit: Board")), 0, 160, 0));
		assertTrue(near(edge(image, node("Unit: Platform")), 0, 0, 220));

		// "Show role" adds a line (and a row height step) to every row
		click("Show role");
		// Show role builds a new JTree, so the wait is for a tree other than the old one.
		JTree rebuilt = waitFor(() -> inWindows(JTree.class, x -> x != tree));
		assertEquals(32, rebuilt.getRowHeight());
		Object first = ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) rebuilt.getModel().getRoot()).getChildAt(0)).getUserObject();
		assertTrue(first.toString().endsWith("<br>graph</html>"));

		// closing the dialog unticks its menu item
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(rebuilt);
		AbstractButton show = find(frame.getJMenuBar(), AbstractButton.class, x -> "Show accessibility tree".equals(x.getText()));
		onEdt(() -> {
			// A WINDOW_CLOSING event goes through the dialog's own close handling, the same path
			// as its close button.
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertFalse(show.isSelected());
	}

	@Test
	void openLoadsAnotherSpecAtInteriorLevel() throws Exception {
		start(TREE, LINKS);
		click("Show accessibility tree");
		JTree before = waitFor(() -> inWindows(JTree.class, x -> true));
		// 'g' sets graph level before Open. The new spec must come up at interior level, shown by
		// the 'move inside chart' item being selected.
		type('g');
		click("Open");
		choose(BARS);
		waitFor(() -> frame.getTitle().endsWith("default-colors.json") ? true : null);
		JTree tree = waitFor(() -> inWindows(JTree.class, x -> x != before));
		// no description in this spec: the root gets a generated one
		assertEquals("A chart with 1 graph. Graph 1 shows 4 bars of Tons by Kind.",
				((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject());
		assertTrue(find(frame.getJMenuBar(), AbstractButton.class, x -> "move inside chart".equals(x.getText())).isSelected());
	}

	@Test
	void mirrorLaysTheChartOutRightToLeft() throws Exception {
		start(KEYBOARD, LINKS);
		double before = node("Unit: Board").x;
		click("Mirror");
		// Waits until Board has moved; it must go from the left quarter of the control to the
		// right quarter.
		waitFor(() -> node("Unit: Board").x != before ? true : null);
		assertTrue(before < control.getWidth() / 4.0);
		assertTrue(node("Unit: Board").x > control.getWidth() * 3 / 4.0);
	}

	@Test
	void setHighlightTakesTypedStyleAndShowsErrorsForBadJson() throws Exception {
		start(KEYBOARD, LINKS);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		// One right press highlights Board. The first style text lacks its closing brace and must
		// raise an error list, while the valid style closes the editor and paints Board's outline
		// blue.
		click("Set Highlight...");
		JSONTextPane text = waitFor(() -> inWindows(JSONTextPane.class, x -> true));
		onEdt(() -> {
			text.setText("{\"outline\": \"#0000ff\",");
			return null;
		});
		// The editor's OK button is padded with spaces, which keeps it apart from the error
		// dialog's plain 'OK'.
		click("   OK   ");
		JList<?> errors = waitFor(() -> inWindows(JList.class, x -> x.getModel().getSize() > 0));
		assertTrue(errors.getModel().getElementAt(0).toString().startsWith("Error running JSON"));
		click("OK");
		// Waits for the error list to close before the text is edited again.
		waitFor(() -> inWindows(JList.class, x -> true) == null ? true : null);
		onEdt(() -> {
			text.setText("{\"outline\": \"#0000ff\", \"stroke\": {\"width\": 4}}");
			return null;
		});
		click("   OK   ");
		waitFor(() -> inWindows(JSONTextPane.class, x -> true) == null ? true : null);
		assertTrue(near(edge(paint(), node("Unit: Board")), 0, 0, 255));
	}

	// ---- rules the jobs rest on

	@Test
	void linkKeysActOnlyAtLinkLevel() throws Exception {
		start(KEYBOARD, LINKS);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		// Outside link level, 5 must not turn the link red, and the same holds after 'l' followed
		// by 'i'.
		key(KeyEvent.VK_5, '5');
		SceneNode link = node("Engineering reports to Board");
		assertFalse(near(edge(paint(), link), 220, 0, 0));
		type('l');
		type('i');
		key(KeyEvent.VK_5, '5');
		assertFalse(near(edge(paint(), link), 220, 0, 0));
	}

	@Test
	void errorListSplitsOnEveryError() throws Exception {
		// invokeLater because the dialog is modal. errorHandler must split the text at each
		// 'ERROR', drop the empty part before the first, and keep the surrounding spaces.
		SwingUtilities.invokeLater(() -> new VizSpecErrorDialog().errorHandler("ERROR first ERROR second"));
		JList<?> list = waitFor(() -> inWindows(JList.class, x -> x.getModel().getSize() > 0));
		assertEquals(2, list.getModel().getSize());
		assertEquals(" first ", list.getModel().getElementAt(0));
		assertEquals(" second", list.getModel().getElementAt(1));
		click("OK");
	}
}
