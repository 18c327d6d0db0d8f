/*
 * Opens MultiThreadVisTestUtility, picks two spec files through its "..." choosers, and presses
 * the four test buttons in order. After each button it checks the chart by its axis labels, hover
 * selection, rendered image or zoom scale. The frame field is set on the event thread and read by
 * the helpers, which find buttons by their text. At the end the output area must list the four
 * runs in order with no exception. System.out and System.err are restored and all windows closed
 * in finally.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.all;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.await;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.disposeWindows;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.find;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.onEdt;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** MultiThreadVisTestUtility's spec choosers and Tests 1-4 as a user runs them. */
class MultiThreadVisTestUtilityTest {
	private MultiThreadVisTestUtility frame;

	/**
	 * Returns the index-th button with that text, in the order all lists them. It throws if there
	 * are fewer.
	 */
	private AbstractButton button(String text, int index) {
		return all(frame, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).skip(index).findFirst().get();
	}

	private void click(String test) throws Exception {
		onEdt(() -> {
			button(test, 0).doClick();
			return null;
		});
	}

	/** Presses the nth "..." button and picks the file in its chooser, which shows only JSON files. */
	private void pick(int n, File file) throws Exception {
		AbstractButton more = button("...", n);
		// The click opens a modal chooser, so it goes through invokeLater and the chooser is
		// awaited instead.
		SwingUtilities.invokeLater(more::doClick);
		JFileChooser chooser = await("file chooser", () -> showing(JFileChooser.class));
		onEdt(() -> {
			// The filter must accept the chosen JSON file and reject a .txt name.
			assertTrue(chooser.getFileFilter().accept(file) && !chooser.getFileFilter().accept(new File("notes.txt")));
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/**
	 * Joins the text of every axis node with spaces. The tests use it to tell which spec is on
	 * screen.
	 */
	private static String axes(VisControl control) {
		StringBuilder texts = new StringBuilder();
		for (SceneNode node : control.getSceneTree().getNodes())
			if ("axis".equals(node.type))
				texts.append(node.text).append(' ');
		return texts.toString().trim();
	}

	private static void hover(VisControl control, int x, int y) throws Exception {
		onEdt(() -> {
			control.dispatchEvent(new MouseEvent(control, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
			return null;
		});
	}

	/**
	 * A hash of all rendered pixels, used to compare two pictures.
	 */
	private static int image(VisControl control) throws Exception {
		return onEdt(() -> {
			java.awt.image.BufferedImage image = (java.awt.image.BufferedImage) control.makeImage();
			return java.util.Arrays.hashCode(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
		});
	}

	@Test
	void chosenSpecsRunTestsOneToFourAndTheirOutputShows() throws Exception {
		// Saved before the frame exists, so they can be restored even if the program replaces
		// them.
		PrintStream out = System.out, err = System.err;
		try {
			frame = onEdt(() -> {
				MultiThreadVisTestUtility f = new MultiThreadVisTestUtility();
				f.setSize(800, 600);
				f.setVisible(true);
				return f;
			});
			List<JTextField> specs = all(frame, JTextField.class);
			assertEquals("../Scenes/acceptance/aesthetic/bubble-gradient.json", specs.get(0).getText());
			assertEquals("../Scenes/acceptance/aesthetic/dots-hexcolor.json", specs.get(1).getText());
			File bubbles = new File("Scenes/acceptance/aesthetic/bubble-gradient.json").getAbsoluteFile();
			File dots = new File("Scenes/acceptance/aesthetic/dots-hexcolor.json").getAbsoluteFile();
			pick(0, bubbles);
			pick(1, dots);
			// The chooser's pick must reach the first spec field as the file's absolute path.
			assertEquals(bubbles.getPath(), onEdt(specs.get(0)::getText));
			VisControl control = find(frame, VisControl.class);

			// 1: three transitions at once; the last, to spec 1, plays and paints
			click("setSpecs with transitions calls");
			assertEquals("Population City", axes(control));
			// Rendering once on the event thread checks that the chart paints after the
			// overlapping transitions.
			onEdt(control::makeImage);
			// 2: plain sets end on spec 2
			click("setSpec calls");
			assertEquals("Temperature Day", axes(control));
			// 3: a hover highlights an item of the spec set last, while the transition before it runs
			click("setSpec with highlight calls");
			SceneNode mark = control.getSceneTree().getNodes().stream().filter(n -> "element".equals(n.type)).findFirst().get();
			Rectangle2D box = mark.getBounds();
			hover(control, (int) box.getCenterX(), (int) box.getCenterY());
			// Read right after the hover. Exactly one item, the first element node, must be
			// selected.
			SceneItem[] hovered = ((InteractivityImpl) control.getInteractivity()).getSelected(0);
			assertEquals(1, hovered.length);
			assertEquals(mark.id, hovered[0].getSceneNode().id);
			// and shows: the chart differs from the one after the pointer left the item
			control.waitForAnimationCompletion();
			int lit = image(control);
			hover(control, 2, 2);
			assertNotEquals(image(control), lit);
			// 4: pan and zoom during a transition: scaled by 1.5 then 0.5
			click("setSpec with transitions and pan zoom");
			// The two scalings multiply: 1.5 × 0.5 = 0.75, checked within 1e-9.
			assertEquals(0.75, control.getInteractivity().getPanZoom().getScaleValue(), 1e-9);
			onEdt(control::makeImage);
			control.waitForAnimationCompletion();
			assertEquals("Population City", axes(control));

			String output = onEdt(find(frame, JTextArea.class)::getText);
			assertEquals("Set Spec with transitions\nSet Spec without transitions\nSet Spec with transitions and highlight test\n"
					+ "Set Spec with transitions and pan zoom\n", output);
			// Besides the exact text, no exception message may appear in the output area.
			assertFalse(output.contains("Exception"));
		} finally {
			System.setOut(out);
			System.setErr(err);
			disposeWindows();
		}
	}
}
