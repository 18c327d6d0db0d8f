/*
 * Drives the Image Map Test Utility window through SwingDriver the way a user would. Each test
 * starts the program fresh, picks the spec and output files with the three Browse buttons, sets
 * the lists, combo box and zoom, then presses Submit and answers the message boxes that follow.
 * The first test reads back the zoomed image, the HTML map and the annotated image. The others
 * check that bad input is refused with a message and that no file is written. After each test the
 * window is closed without its listeners, so the JVM stays up for the next one.
 */
package com.ibm.vis.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageMapTestUtilityTest {
	/**
	 * The path is relative, so the tests must run from the project folder that holds Scenes.
	 */
	private static final File BARS = new File("Scenes/acceptance/aesthetic/barchart-gradient-multistops.json");

	/**
	 * JUnit gives each test a fresh folder, so no output file from one test exists when another
	 * starts.
	 */
	@TempDir
	File dir;
	private JFrame frame;

	@BeforeEach
	void open() throws Exception {
		// main shows the window; the frame is then looked up by its title on the event thread, and
		// the lookup fails with an AssertionError if no showing frame has that title.
		ImageMapTestUtility.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> frame = SwingDriver.frame("Image Map Test Utility"));
	}

	@AfterEach
	void close() throws Exception {
		// SwingDriver.close removes the window listeners before disposing of the frame, so closing
		// it does not end the JVM.
		SwingDriver.close(frame);
	}

	/**
	 * Clicks the Browse button at that position, which in these tests is 0 for the spec, 1 for the
	 * HTML map and 2 for the annotation image. The file is put first so it answers the file
	 * chooser, and any further answers go to the message boxes opened after it.
	 */
	private void choose(int browse, File file, Object... answers) throws Exception {
		Object[] all = new Object[answers.length + 1];
		all[0] = file;
		System.arraycopy(answers, 0, all, 1, answers.length);
		SwingDriver.answer(SwingDriver.button(frame, "Browse...", browse)::doClick, all);
	}

	@Test
	void submitWritesTheImageTheMapAndTheAnnotation() throws Exception {
		choose(0, BARS);
		choose(1, new File(dir, "chart.html"));
		choose(2, new File(dir, "chart-notes.png"));
		// The selections are made on the event thread and finish before Submit is clicked. Lists
		// are found in layout order, so get(0) and get(1) are the first and second JList in the
		// window.
		SwingUtilities.invokeAndWait(() -> {
			List<JList> lists = SwingDriver.all(frame, JList.class);
			lists.get(0).setSelectedIndices(new int[] { 0, 1 }); // element, axis
			lists.get(1).setSelectedIndices(new int[] { 0, 2 }); // main, line
			SwingDriver.all(frame, JComboBox.class).get(0).setSelectedItem("gif");
			// The zoom is set in the first editable text field. Zoom 2 doubles the spec's
			// 600-pixel default width, and the checks below expect 1200.
			SwingDriver.all(frame, JTextField.class).stream().filter(JTextField::isEditable).findFirst().get().setText("2");
		});
		// There are two OK answers: the first closes the area-count message and the second the
		// annotated-image message, and their texts come back in that order.
		List<String> messages = SwingDriver.answer(SwingDriver.button(frame, "Submit", 0)::doClick, JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
		assertTrue(messages.get(0).endsWith("There are 7 areas in the image map."), messages.toString());
		assertTrue(messages.get(1).startsWith("Wrote annotated image"), messages.toString());
		// The format chosen in the combo box, gif, takes the place of the map's extension, so
		// chart.html yields chart.gif beside it.
		BufferedImage image = ImageIO.read(new File(dir, "chart.gif"));
		assertEquals(1200, image.getWidth());
		String html = Files.readString(new File(dir, "chart.html").toPath());
		// Splitting on the AREA tag gives one more piece than there are tags, hence the minus one;
		// the seven must match the count in the message.
		assertEquals(7, html.split("<AREA SHAPE=\"POLY\"").length - 1);
		assertTrue(html.contains("<IMG SRC=\"./chart.gif\" USEMAP=\"#themap\">") && html.contains("</MAP></DIV>"));
		assertTrue(html.contains("TITLE=\"Type element subtype main rows [4]\""));
		// the areas follow the zoomed image
		int max = 0;
		// Keeps the largest number in every COORDS list. A value above 600 shows the coordinates
		// were scaled past the unzoomed width, and a value of at most 1200 keeps them inside the
		// zoomed image.
		for (Matcher m = Pattern.compile("COORDS=\"([\\d,]+)\"").matcher(html); m.find();)
			max = Math.max(max, Arrays.stream(m.group(1).split(",")).mapToInt(Integer::parseInt).max().getAsInt());
		assertTrue(max > 600 && max <= 1200, "largest coordinate " + max);
		// the annotation, at the same zoom, outlines the areas in its green
		BufferedImage notes = ImageIO.read(new File(dir, "chart-notes.png"));
		assertEquals(1200, notes.getWidth());
		// Takes the first x,y pair of the first area, a polygon corner, which should fall on the
		// outline drawn into the annotation.
		Matcher corner = Pattern.compile("COORDS=\"(\\d+),(\\d+)").matcher(html);
		assertTrue(corner.find());
		Color outline = new Color(notes.getRGB(Integer.parseInt(corner.group(1)), Integer.parseInt(corner.group(2))));
		// A loose test for green that tolerates antialiasing: a strong green channel that is more
		// than twice the blue.
		assertTrue(outline.getGreen() > 150 && outline.getGreen() > 2 * outline.getBlue(), outline.toString());
	}

	@Test
	void theAnnotationMustBeNamedAsAnImage() throws Exception {
		// Only the chooser answer and one OK are given, because a non-image name gets an error box
		// instead of filling the field.
		List<String> messages = SwingDriver.answer(SwingDriver.button(frame, "Browse...", 2)::doClick, new File(dir, "notes.html"),
				JOptionPane.OK_OPTION);
		assertEquals("[The annotation filename must end in a supported image format]", messages.toString());
		// The third text field, the annotation path, must stay empty after the refusal.
		assertEquals("", SwingDriver.all(frame, JTextField.class).get(2).getText());
	}

	@Test
	void noTypeChosenAsksAndNoCancelsTheSubmit() throws Exception {
		choose(0, BARS);
		choose(1, new File(dir, "chart.html"));
		// With no list selections, Submit asks whether to go on; answering No must stop before
		// either output file is written.
		List<String> messages = SwingDriver.answer(SwingDriver.button(frame, "Submit", 0)::doClick, JOptionPane.NO_OPTION);
		assertTrue(messages.get(0).startsWith("No main types are selected"), messages.toString());
		assertFalse(new File(dir, "chart.html").exists());
		assertFalse(new File(dir, "chart.png").exists());
	}

	@Test
	void aZoomOfZeroIsRefused() throws Exception {
		choose(0, BARS);
		choose(1, new File(dir, "chart.html"));
		// Field 3 is the zoom field; zero must be refused before the map is written.
		SwingUtilities.invokeAndWait(() -> SwingDriver.all(frame, JTextField.class).get(3).setText("0"));
		List<String> messages = SwingDriver.answer(SwingDriver.button(frame, "Submit", 0)::doClick, JOptionPane.OK_OPTION);
		assertEquals("[Zoom value is not valid (less than or equal to zero)]", messages.toString());
		assertFalse(new File(dir, "chart.html").exists());
	}
}
