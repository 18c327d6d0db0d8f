/*
 * Runs GraphLayoutSpeedTest and SpeedTest as separate programs through runMain and checks their
 * exit codes, printed timings and images. The graph test copies two graph specs into a temporary
 * folder and expects one timing line per file plus a TOTAL line. It also counts pixels of known
 * colours in the PNGs the program writes, and checks that a missing folder ends with no total.
 * SpeedTest gets a generated 1,000-bar spec, and is also called in-process with no argument for
 * its usage message.
 */
package com.ibm.vis.ui.awt.tests.performanceTest;

import static com.ibm.vis.ui.awt.tests.ViewerTestSupport.runMain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vis.ui.awt.tests.ViewerTestSupport.Run;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PerformanceTestsTest {
	/**
	 * Absolute, so the path still resolves when the program under test runs in another working
	 * folder.
	 */
	private static final Path GRAPHS = Path.of("Scenes/graphs").toAbsolutePath();

	/**
	 * Counts fully opaque pixels of the colour: the low 24 bits must equal rgb and the alpha byte
	 * must be 0xff.
	 */
	private static int pixels(BufferedImage image, int rgb) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb && (image.getRGB(x, y) >>> 24) == 0xff)
					n++;
		return n;
	}

	@Test
	void graphLayoutSpeedTestTimesEachGraphAndWritesItsImage(@TempDir Path dir) throws Exception {
		Path graphs = Files.createDirectories(dir.resolve("graphs"));
		// the image is named after the file name up to its first dot
		Files.copy(GRAPHS.resolve("org-tree.json"), graphs.resolve("org.tree.json"));
		Files.copy(GRAPHS.resolve("build-dag.json"), graphs.resolve("build-dag.json"));
		// The program runs in dir/target, and its images are read from dir/SceneGraphResults, next
		// to that working folder.
		File work = Files.createDirectories(dir.resolve("target")).toFile();

		Run run = runMain(work, GraphLayoutSpeedTest.class, graphs.toString());

		assertEquals(0, run.exitCode, run.err);
		// Two files give three lines, one per file and then TOTAL. Each line is a decimal time,
		// possibly with a negative E exponent, then a tab and the name.
		String[] lines = run.out.trim().split("\n");
		assertEquals(3, lines.length, run.out);
		for (String line : lines)
			assertTrue(line.matches("\\d+\\.\\d+(E-\\d+)?\t(org\\.tree\\.json|build-dag\\.json|TOTAL)"), line);
		assertTrue(lines[2].endsWith("\tTOTAL"));
		BufferedImage org = ImageIO.read(dir.resolve("SceneGraphResults/org.png").toFile());
		assertEquals(1000, org.getWidth());
		// one Board node and three Sales nodes in the palette colours of their team
		int board = pixels(org, 0x5a5a8a), sales = pixels(org, 0xf0a030);
		assertTrue(board > 500, "board " + board);
		// Three Sales nodes should cover about three times the Board's pixels. The tolerance is
		// one Board's worth, so with board = 600, sales must lie strictly between 1200 and 2400.
		assertTrue(Math.abs(sales - 3 * board) < board, "sales " + sales);
		assertTrue(pixels(ImageIO.read(dir.resolve("SceneGraphResults/build-dag.png").toFile()), 0xc6dbef) > 500);
	}

	@Test
	void graphLayoutSpeedTestEndsWithoutTotalWhenTheFolderIsMissing(@TempDir Path dir) throws Exception {
		// A folder that does not exist must give a non-zero exit, no TOTAL line and a
		// NullPointerException on standard error.
		Run run = runMain(dir.toFile(), GraphLayoutSpeedTest.class, dir.resolve("none").toString());
		assertTrue(run.exitCode != 0);
		assertFalse(run.out.contains("TOTAL"));
		assertTrue(run.err.contains("NullPointerException"), run.err);
	}

	@Test
	void speedTestShowsTheChartAndPrintsTheMedianOfTheHighlightTimes(@TempDir Path dir) throws Exception {
		// each apply paints the chart: 1,000 bars take some time
		StringBuilder rows = new StringBuilder("[1]");
		// Builds the rows [1] to [1000], one value of field v each, for a single element
		// positioned on v.
		for (int r = 2; r <= 1000; r++)
			rows.append(", [").append(r).append(']');
		Path spec = Files.writeString(dir.resolve("many.json"), "{\"data\": [{\"id\": \"d\", \"fields\": [{\"id\": \"v\"}], \"rows\": ["
				+ rows + "]}], \"grammar\": [{\"elements\": [{\"position\": [{\"field\": {\"$ref\": \"v\"}}]}]}]}");
		Run run = runMain(new File("."), SpeedTest.class, spec.toString());
		assertEquals(0, run.exitCode, run.err);
		// The median must be a whole number of milliseconds with no leading zero, so a median of 0
		// ms fails.
		assertTrue(run.out.trim().matches("Median time = [1-9]\\d* ms"), run.out);
	}

	@Test
	void speedTestWantsExactlyOneSpec() throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// Called in-process: with no argument, main prints its usage line and returns.
			// System.out is restored in finally.
			SpeedTest.main(new String[0]);
		} finally {
			System.setOut(saved);
		}
		assertEquals("SimpleSample takes a single argument which is a path to the JSON file to display.", out.toString().trim());
	}
}
