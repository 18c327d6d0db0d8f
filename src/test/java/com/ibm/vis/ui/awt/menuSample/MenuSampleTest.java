/*
 * Starts MenuSample in this JVM, opens a spec through File > Open... and checks both the scene
 * drawn and the status bar's memory and time labels. All Swing access goes through onEdt and
 * await, and await polls for up to ten seconds.
 */
package com.ibm.vis.ui.awt.menuSample;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.await;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.onEdt;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.showing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vis.ui.awt.VisControl;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MenuSampleTest {
	private static final String SPEC = "Scenes/acceptance/aesthetic/barchart-gradient-multistops.json";
	private JFrame frame;
	private VisControl control;
	private JLabel memory, time;

	private void start() throws Exception {
		MenuSample.main(new String[0]);
		// Polls until a showing window holds a VisControl; the frame is then found as that
		// control's window ancestor.
		control = await("the frame", () -> showing(VisControl.class));
		onEdt(() -> {
			frame = (JFrame) SwingUtilities.getWindowAncestor(control);
			// The status bar is the panel in the content pane's SOUTH position; its components 1
			// and 2 are taken to be the memory and time labels.
			JPanel status = (JPanel) ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
			memory = (JLabel) status.getComponent(1);
			time = (JLabel) status.getComponent(2);
			return null;
		});
		// The time label shows digits followed by ms after a render; the first render must be done
		// before the tests go on.
		await("the first render", () -> time.getText().matches("\\d+ms") ? true : null);
	}

	/** File > Open... with the spec chosen in the chooser; returns the ms shown once it is drawn. */
	private long open(String spec) throws Exception {
		onEdt(() -> {
			// The label is cleared first so that the wait below cannot pass on the time left from
			// the previous render.
			time.setText("");
			return null;
		});
		// invokeLater is used because the menu item opens a modal chooser, which would block an
		// invokeAndWait until it closed.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		JFileChooser chooser = await("the chooser", () -> showing(JFileChooser.class));
		onEdt(() -> {
			// The absolute path makes the choice independent of the folder the chooser opens in.
			chooser.setSelectedFile(new File(spec).getAbsoluteFile());
			chooser.approveSelection();
			return null;
		});
		String ms = await("the time", () -> time.getText().matches("\\d+ms") ? time.getText() : null);
		return Long.parseLong(ms.replace("ms", ""));
	}

	@AfterEach
	void close() throws Exception {
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	void opensEmptyThenRendersTheChosenSpecAndReportsTimeAndMemory() throws Exception {
		start();
		// The memory figure may carry grouping marks, including the non-breaking space some
		// locales use, and ends in K.
		assertTrue(memory.getText().matches("[\\d,.\\u00a0]+K"), memory.getText());
		// Before any spec is opened, the scene holds no element nodes.
		assertEquals(0, control.getSceneTree().getNodes().stream().filter(n -> "element".equals(n.type)).count());

		open(SPEC);
		// After opening, the chart spec gives five main element marks.
		assertEquals(5, onEdt(() -> control.getSceneTree().getNodes().stream()
				.filter(n -> "element".equals(n.type) && "main".equals(n.subType)).count()));

		onEdt(() -> {
			memory.setText("");
			// A synthetic click on the emptied memory label; the test expects the click to fill it
			// with a fresh figure.
			memory.dispatchEvent(new MouseEvent(memory, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			return null;
		});
		assertTrue(memory.getText().matches("[\\d,.\\u00a0]+K"), memory.getText());
	}
}
