/*
 * Tests the command-line VisServiceTestUtility by running its main in a child JVM and reading the
 * exit code and the combined output. A parameterized test calls each method name with a format and
 * options, then checks the written image's size and corner colour, or a PDF's page size and page
 * count. Other tests check the help text, the option for null labels, a name given without a
 * value, and an unknown method. All output files go into a fresh temporary folder.
 */
package com.ibm.vis.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class VisServiceTestUtilityTest {
	/**
	 * The same chart spec as the Swing tests; as the table below shows, it is drawn at 600 by 400
	 * when no size or zoom is given.
	 */
	private static final String BARS = "Scenes/acceptance/aesthetic/barchart-gradient-multistops.json";
	private static final String NULLS = "Scenes/services/missing-region.json";

	@TempDir
	File dir;

	/**
	 * The child's exit code and everything it printed, stdout and stderr merged.
	 */
	private record Run(int code, String out) {
	}

	/** Runs the utility's main in a child JVM, since it ends with System.exit. */
	private static Run run(String... args) throws Exception {
		// Uses the java executable and classpath of the running tests, headless so that no display
		// is needed. The main class name is taken from the class itself.
		List<String> cmd = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), VisServiceTestUtility.class.getName()));
		cmd.addAll(Arrays.asList(args));
		// stderr is merged into stdout, and all of it is read before waitFor, so one pipe is
		// drained and the child cannot block on it.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Run(p.waitFor(), out);
	}

	@Test
	void fewerThanTwoArgumentsPrintHelp() throws Exception {
		// One argument is fewer than two, so the utility prints its help and exits with 0.
		Run r = run("--jsonFilePath");
		assertEquals(0, r.code());
		assertTrue(r.out().startsWith("The utility works with the following parameters"), r.out());
	}

	/**
	 * Columns are the method, the format, extra options split on spaces (an empty cell reaches the
	 * method as null), the expected width and height, and the corner colour as hex or clear for
	 * transparent. PDF rows leave the colour empty. Example: zoom 0.5 turns 600 by 400 into 300 by
	 * 200, while --dim sets the size outright. Colour parts are fractions, so rgb(0,0,1) is
	 * expected as 0000ff.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"generateImageWithImageSizeWithoutColor|png|--dim 320,240|320|240|clear",
			"generateImageWithImageSizeWithColor|bmp|--dim 320,240 --color rgba(1,1,0,1)|320|240|ffff00",
			"generateImageWithZoomWithoutColor|jpg||600|400|ffffff",
			"generateImageWithZoomWithColor|gif|--zoom 0.5 --color rgb(0,0,1)|300|200|0000ff",
			"generateImageWithoutColor|png||600|400|clear",
			"generateImageWithColor|jpg|--color rgba(0,1,0,1)|600|400|00ff00",
			"getImageWithImageSizeWithoutColor|gif|--dim 200,300|200|300|clear",
			"getImageWithImageSizeWithColor|png|--dim 200,300 --color rgba(1,0,0,1)|200|300|ff0000",
			"getImageWithZoomWithoutColor|bmp|--zoom 1.5|900|600|ffffff",
			"getImageWithZoomWithColor|png|--zoom 0.25 --color rgba(0,0,0,1)|150|100|000000",
			"getImageWithoutColor|jpg||600|400|ffffff",
			"getImageWithColor|gif|--color rgba(1,0,1,1)|600|400|ff00ff",
			"createPDF|pdf||600|400|",
			"createPDFWithZoom|pdf|--zoom 0.5|300|200|",
			"createPDFWithImageSize|pdf|--dim 300,500|300|500|",
			"createPDFWithBackgroundColor|pdf|--color rgba(0,1,0,1)|600|400|",
			"createPDFWithZoomBackgroundColor|pdf|--zoom 2 --color rgba(0,1,0,1)|1200|800|",
			"createPDFWithImageSizeBackgroundColor|pdf|--dim 500,250 --color rgba(0,1,0,1)|500|250|",
			"generateImageWithImageMapWithImageSize|png|--dim 400,300|400|300|clear",
			"generateImageWithImageMapWithZoom|png|--zoom 2 --filterType Element,AXIS --filterSubtype MAIN,line|1200|800|clear" })
	void everyMethodWritesItsFile(String method, String format, String options, int width, int height, String background) throws Exception {
		File base = new File(dir, method);
		List<String> args = new ArrayList<String>(Arrays.asList("--jsonFilePath", BARS, "--methodName", method, "--imageFormat", format,
				"--imageFileName", base.getPath()));
		if (options != null)
			args.addAll(Arrays.asList(options.split(" ")));
		Run r = run(args.toArray(new String[0]));
		assertEquals(0, r.code(), r.out());
		// The utility adds the format as the extension of --imageFileName.
		File file = new File(base.getPath() + "." + format);
		if (format.equals("pdf")) {
			// A PDF is checked only for having one page and for its media box matching the
			// expected width and height within 0.01.
			try (PDDocument pdf = Loader.loadPDF(file)) {
				assertEquals(1, pdf.getNumberOfPages());
				assertEquals(width, pdf.getPage(0).getMediaBox().getWidth(), 0.01);
				assertEquals(height, pdf.getPage(0).getMediaBox().getHeight(), 0.01);
			}
			return;
		}
		BufferedImage image = ImageIO.read(file);
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
		// The pixel at (1,1) is read with its alpha, so a transparent background shows up as alpha
		// 0.
		Color corner = new Color(image.getRGB(1, 1), true);
		if (background.equals("clear"))
			assertEquals(0, corner.getAlpha());
		else {
			Color expected = new Color(Integer.parseInt(background, 16));
			// Colours count as equal when the summed channel difference is under 12, which leaves
			// room for lossy formats such as jpg.
			assertTrue(Math.abs(corner.getRed() - expected.getRed()) + Math.abs(corner.getGreen() - expected.getGreen())
					+ Math.abs(corner.getBlue() - expected.getBlue()) < 12, corner + " for " + expected);
		}
		// Methods with ImageMap in their name also print the map: a header naming the spec and one
		// line starting with "Shape " for each area.
		if (method.contains("ImageMap")) {
			assertTrue(r.out().contains("Image Maps for " + BARS), r.out());
			List<String> shapes = Arrays.stream(r.out().split("\n")).filter(l -> l.startsWith("Shape ")).toList();
			// the filtered map keeps the five bars and two axes; the whole one adds the labels and title
			assertEquals(method.endsWith("Zoom") ? 7 : 13, shapes.size(), r.out());
			// At least one printed area must be the Y axis line.
			assertTrue(shapes.stream().anyMatch(l -> l.contains("Type:AXIS   Subtype:LINE") && l.contains("Dimension:YAXIS")));
		}
	}

	@Test
	void formatNullStringAsChangesOnlyTheMissingLabel() throws Exception {
		// The same spec is drawn twice, once without and once with --formatNullStringAs, and the
		// two images are compared pixel by pixel.
		BufferedImage[] images = new BufferedImage[2];
		// box holds min x, min y, max x and max y of row 2's area over both runs; starting at
		// MAX_VALUE and 0 lets the first point set it.
		double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, 0, 0 };
		for (int i = 0; i < 2; i++) {
			String name = new File(dir, "nulls" + i).getPath();
			List<String> args = new ArrayList<String>(Arrays.asList("--jsonFilePath", NULLS, "--methodName", "generateImageWithImageMapWithImageSize",
					"--imageFormat", "png", "--imageFileName", name, "--filterSubtype", "label"));
			if (i == 1)
				args.addAll(Arrays.asList("--formatNullStringAs", "ABC"));
			Run r = run(args.toArray(new String[0]));
			assertEquals(0, r.code(), r.out());
			images[i] = ImageIO.read(new File(name + ".png"));
			// The printed line for row index 2 lists that area's points as (x,y) pairs, which the
			// regex below picks out.
			String line = Arrays.stream(r.out().split("\n")).filter(l -> l.contains("Row Indexes: [ 2 ]")).findFirst().get();
			Matcher m = Pattern.compile("\\(([-\\d.]+),([-\\d.]+)\\)").matcher(line);
			while (m.find()) {
				box[0] = Math.min(box[0], Double.parseDouble(m.group(1)));
				box[1] = Math.min(box[1], Double.parseDouble(m.group(2)));
				box[2] = Math.max(box[2], Double.parseDouble(m.group(1)));
				box[3] = Math.max(box[3], Double.parseDouble(m.group(2)));
			}
		}
		int changed = 0;
		for (int x = 0; x < images[0].getWidth(); x++)
			for (int y = 0; y < images[0].getHeight(); y++)
				if (images[0].getRGB(x, y) != images[1].getRGB(x, y)) {
					changed++;
					// Each pixel that differs must lie inside that box widened by one pixel, and
					// at least one must differ. So the option changes the missing label and
					// nothing else.
					assertTrue(x >= box[0] - 1 && x <= box[2] + 1 && y >= box[1] - 1 && y <= box[3] + 1, "changed at " + x + "," + y);
				}
		assertNotEquals(0, changed);
	}

	@Test
	void aNameWithoutValueFails() throws Exception {
		// --methodName is the last argument with no value after it, so the child fails and its
		// output shows the exception named below.
		Run r = run("--jsonFilePath", BARS, "--methodName");
		assertNotEquals(0, r.code());
		assertTrue(r.out().contains("ArrayIndexOutOfBoundsException"), r.out());
	}

	@Test
	void anUnknownMethodLeavesAnEmptyFile() throws Exception {
		String name = new File(dir, "none").getPath();
		// An unknown method name runs nothing, so no "Executing" line appears, yet the child exits
		// with 0 and leaves a zero-length file.
		Run r = run("--jsonFilePath", BARS, "--methodName", "drawChart", "--imageFormat", "png", "--imageFileName", name);
		assertEquals(0, r.code(), r.out());
		assertFalse(r.out().contains("Executing"), r.out());
		assertEquals(0, new File(name + ".png").length());
	}
}
