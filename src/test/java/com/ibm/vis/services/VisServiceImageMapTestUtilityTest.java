/*
 * Runs the same kind of checks against the deprecated VisService image-map window. Before each
 * test, the setup starts the program, finds the frame by its title and chooses the spec and the
 * HTML map with the first two Browse buttons. Each test then only sets options and submits,
 * answering the dialogs in order through SwingDriver.
 */
package com.ibm.vis.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The class under test is used through deprecated API; the annotation silences those warnings for
 * the whole test class.
 */
@SuppressWarnings("deprecation")
class VisServiceImageMapTestUtilityTest {
	private static final File NULLS = new File("Scenes/services/missing-region.json");

	@TempDir
	File dir;
	private JFrame frame;

	@BeforeEach
	void open() throws Exception {
		VisServiceImageMapTestUtility.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> frame = SwingDriver.frame("DEPRECATED API - Use ImageMapTestUtility"));
		// Each answer call waits for its chooser to close, so the two choices are done, in order,
		// before any test runs.
		SwingDriver.answer(SwingDriver.button(frame, "Browse...", 0)::doClick, NULLS);
		SwingDriver.answer(SwingDriver.button(frame, "Browse...", 1)::doClick, new File(dir, "regions.html"));
	}

	@AfterEach
	void close() throws Exception {
		SwingDriver.close(frame);
	}

	@Test
	void submitWritesTheImageTheMapAndTheAnnotation() throws Exception {
		SwingDriver.answer(SwingDriver.button(frame, "Browse...", 2)::doClick, new File(dir, "regions-notes.bmp"));
		SwingUtilities.invokeAndWait(() -> {
			// The TITLE check box is found as a button by its text and is cleared on the event
			// thread before the submit.
			SwingDriver.button(frame, "TITLE", 0).setSelected(false);
			SwingDriver.all(frame, JComboBox.class).get(0).setSelectedItem("jpg");
			SwingDriver.all(frame, JTextField.class).get(3).setText("2");
		});
		List<String> messages = SwingDriver.answer(SwingDriver.button(frame, "Submit", 0)::doClick, JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
		// two axes, four bars and their four labels; the title is left out
		assertTrue(messages.get(0).endsWith("There are 10 areas in the image map."), messages.toString());
		// jpg from the combo box sets the image's extension. The annotation keeps the .bmp name it
		// was given in the chooser.
		assertEquals(1000, ImageIO.read(new File(dir, "regions.jpg")).getWidth());
		String html = Files.readString(new File(dir, "regions.html").toPath());
		assertEquals(10, html.split("<AREA SHAPE=\"POLY\"").length - 1);
		assertTrue(html.contains("TITLE=\"Type ELEMENT subtype LABEL rows [2]\""));
		assertTrue(html.contains("</MAP></DIV>"), html);
		assertEquals(640, ImageIO.read(new File(dir, "regions-notes.bmp")).getHeight());
	}

	@Test
	void noMainTypeChosenAndYesKeepsEveryType() throws Exception {
		// Clears the first four check boxes in layout order, which this test takes to be the
		// main-type choices, so Submit asks a question first.
		SwingUtilities.invokeAndWait(() -> SwingDriver.all(frame, JCheckBox.class).subList(0, 4).forEach(b -> b.setSelected(false)));
		// YES to the question goes on with every type, and OK then closes the count message. With
		// the title kept, the test expects 11 areas, one more than the 10 of the first test.
		List<String> messages = SwingDriver.answer(SwingDriver.button(frame, "Submit", 0)::doClick, JOptionPane.YES_OPTION,
				JOptionPane.OK_OPTION);
		assertTrue(messages.get(0).startsWith("No RaveMainTypes are selected"), messages.toString());
		assertTrue(messages.get(1).endsWith("There are 11 areas in the image map."), messages.toString());
	}
}
