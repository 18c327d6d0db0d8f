/*
 * Checks SimpleSample's command-line entry in three modes: build mode with -b, window mode, and
 * option checks with no path or with -h. The run helper swaps System.err or System.out for a
 * buffer and calls main. It then waits for the event thread before putting the stream back and
 * returns what was printed. Window mode is checked by finding the visible frame titled
 * SimpleSample and counting the main element nodes in its VisControl's scene tree.
 */
package com.ibm.vis.ui.awt.tests.simpleSample;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SimpleSampleTest {
	private static final String SPEC = "Scenes/acceptance/aesthetic/barchart-gradient-multistops.json";

	/** Runs main and waits for the work it hands to the event thread; returns what was printed. */
	private static String run(Callable<Void> main, boolean err) throws Exception {
		// The saved stream is put back in the finally block even when main throws, so later tests
		// still print to the console.
		PrintStream saved = err ? System.err : System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (err)
			System.setErr(new PrintStream(buffer, true));
		else
			System.setOut(new PrintStream(buffer, true));
		try {
			main.call();
			// An empty invokeAndWait returns only after every event queued before it has run, so
			// output from work that main posted to the event thread lands in the buffer.
			SwingUtilities.invokeAndWait(() -> { });
		} finally {
			if (err)
				System.setErr(saved);
			else
				System.setOut(saved);
		}
		return buffer.toString();
	}

	@Test
	void buildModeMakesTheSceneWithoutAWindow() throws Exception {
		String errors = run(() -> { SimpleSample.main(new String[] { "-b", SPEC }); return null; }, true);
		assertEquals("", errors);
		for (Frame f : Frame.getFrames())
			assertTrue(!"SimpleSample".equals(f.getTitle()) || !f.isVisible());
	}

	@Test
	void windowShowsOneMarkPerRow() throws Exception {
		// isBuild is a static field that outlives one main call, so it is cleared to make this run
		// open the window whatever test ran before.
		SimpleSample.isBuild = false;
		run(() -> { SimpleSample.main(new String[] { SPEC }); return null; }, true);
		JFrame frame = null;
		for (Frame f : Frame.getFrames())
			if ("SimpleSample".equals(f.getTitle()) && f.isVisible())
				frame = (JFrame) f;
		assertNotNull(frame);
		assertEquals(825, frame.getWidth());
		VisControl control = (VisControl) frame.getContentPane().getComponent(0);
		long marks = control.getSceneTree().getNodes().stream()
				.filter(n -> "element".equals(n.type) && "main".equals(n.subType)).count();
		assertEquals(5, marks);
		SceneNode tallest = control.getSceneTree().getNodes().stream()
				.filter(n -> "element".equals(n.type) && "main".equals(n.subType))
				.max((a, b) -> Double.compare(a.height, b.height)).get();
		// The tallest bar is expected to come from data row 1, the second row.
		assertEquals(1, tallest.rows[0]);
		frame.dispose();
	}

	@Test
	void optionsAreCheckedBeforeAnyFileIsRead() throws Exception {
		assertEquals("SimpleSample requires a path to a VizJSON file",
				run(() -> { SimpleSample.main(new String[0]); return null; }, false).trim());
		// No such file exists, so help output here shows -h is handled before the path is opened.
		String help = run(() -> { SimpleSample.main(new String[] { "-h", "no-such-file.json" }); return null; }, false);
		assertTrue(help.startsWith("SimpleSample options:"));
	}
}
