/*
 * Drives the File menu of SceneTreeRendererDemo on a live frame. Open picks a spec through the
 * file chooser, Reload re-reads the chooser's selected file, and a spec that fails to parse raises
 * an error dialog. Results are checked by the frame title and by painting the view into an image
 * and counting pixels of one colour. Menu clicks are queued rather than awaited, and await polls
 * for the state that should follow.
 */
package com.ibm.vis.ui.awt.tests.sceneTreeRendererDemo;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.await;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.find;
import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SceneTreeRendererDemoTest {
	/**
	 * Absolute, so the chooser receives a full path whatever its current folder.
	 */
	private static final File SPEC = new File("Scenes/graphs/org-tree.json").getAbsoluteFile();
	private SceneTreeRendererDemo demo;

	private void start() throws Exception {
		// The demo is built, packed and shown on the event thread, and onEdt hands it back to the
		// test.
		demo = onEdt(() -> {
			SceneTreeRendererDemo d = new SceneTreeRendererDemo();
			d.frame.pack();
			d.frame.setVisible(true);
			return d;
		});
	}

	/** Clicks the File menu item later, so that a modal dialog it opens does not block the test. */
	private void click(String name) {
		SwingUtilities.invokeLater(() -> {
			JMenu file = demo.frame.getJMenuBar().getMenu(0);
			// Clicks every item of the first menu whose text equals the name.
			for (int i = 0; i < file.getItemCount(); i++) {
				JMenuItem item = file.getItem(i);
				if (name.equals(item.getText()))
					item.doClick();
			}
		});
	}

	/** Pixels of the view painted in the colour (RGB); on the event thread. */
	private int pixels(int rgb) {
		// Paints the view at its current size into an opaque RGB image, and only the low 24 bits
		// of each pixel are compared.
		BufferedImage image = new BufferedImage(demo.view.getWidth(), demo.view.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		demo.view.paint(g);
		g.dispose();
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb)
					n++;
		return n;
	}

	@AfterEach
	void close() throws Exception {
		// without its listeners first: closing the frame ends the process
		onEdt(() -> {
			for (WindowListener l : demo.frame.getWindowListeners())
				demo.frame.removeWindowListener(l);
			demo.frame.dispose();
			return null;
		});
	}

	@Test
	void openPaintsTheChosenSpecAndNamesItInTheTitle() throws Exception {
		start();
		// Nothing is loaded at start, so no pixel may have the Sales colour.
		assertEquals(0, (int) onEdt(() -> pixels(0xf0a030)));
		click("Open...");
		// await polls until the chooser is showing and then returns it.
		JFileChooser chooser = await("the chooser", () -> demo.fileChooser.isShowing() ? demo.fileChooser : null);
		onEdt(() -> {
			chooser.setSelectedFile(SPEC);
			chooser.approveSelection();
			return null;
		});
		// The title gains the file name only once the spec has loaded.
		await("the title", () -> demo.frame.getTitle().equals("SceneTreeRendererDemo org-tree.json") ? true : null);
		// the Sales team's colour from the spec's palette fills its nodes
		assertTrue(onEdt(() -> pixels(0xf0a030)) > 100);
	}

	@Test
	void reloadRereadsTheFileAndABadFileShowsTheExceptionAndKeepsTheTitle(@TempDir Path dir) throws Exception {
		start();
		// With no file selected, Reload must leave the title as it is. The no-op onEdt returns
		// only after the queued click has run, so the title check comes after it.
		click("Reload");
		onEdt(() -> null);
		assertEquals("SceneTreeRendererDemo", demo.frame.getTitle());

		File chart = dir.resolve("chart.json").toFile();
		Files.copy(SPEC.toPath(), chart.toPath());
		// The copy is selected in the chooser without approving it, and that is enough for Reload
		// to read it.
		onEdt(() -> {
			demo.fileChooser.setSelectedFile(chart);
			return null;
		});
		click("Reload");
		await("the title", () -> demo.frame.getTitle().equals("SceneTreeRendererDemo chart.json") ? true : null);
		int orange = onEdt(() -> pixels(0xf0a030));
		assertTrue(orange > 100);

		// Rewrites the Sales colour to pure green. After Reload the green count must equal the
		// earlier orange count, so the same nodes are repainted in the new colour.
		Files.writeString(chart.toPath(), Files.readString(SPEC.toPath()).replace("#f0a030", "#00ff00"));
		click("Reload");
		await("the new colour", () -> pixels(0x00ff00) == orange ? true : null);

		// A truncated JSON file makes Reload fail. The dialog's message starts with 'Exception:'
		// and a newline, and the title keeps the last good file's name.
		Files.writeString(chart.toPath(), "{\"data\": [");
		click("Reload");
		JOptionPane pane = await("the error dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null)
					return find(w, JOptionPane.class);
			return null;
		});
		assertTrue(String.valueOf(pane.getMessage()).startsWith("Exception:\n"));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(pane).dispose();
			return null;
		});
		assertEquals("SceneTreeRendererDemo chart.json", demo.frame.getTitle());
	}
}
