/*
 * Times how long scene-tree construction takes for each JSON specification in a directory, then
 * renders each tree to a 1000x1000 PNG. main parses each file into a typed spec. makeScene builds
 * the tree through one shared Vis instance, and getOutputFile maps the input name to an image path
 * under baseDir. Per-file seconds and a final total are printed, separated by tabs.
 */
package com.ibm.vis.ui.awt.tests.performanceTest;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.internal.renderer.Renderer;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.internal.render.AWTGraphicsRenderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;

import javax.imageio.ImageIO;

@SuppressWarnings("nls")
@Copyright()
public class GraphLayoutSpeedTest {

    /**
     * Output directory, relative to the working directory; main creates it with a single-level
     * mkdir before reading any input.
     */
    private static final File baseDir = new File("../SceneGraphResults/");

    public static void main(String args[]) throws Exception {
        baseDir.mkdir();
        String dirName;
        if (args.length != 1) {
            dirName = "../Scenes/graphs";
        } else {
            dirName = args[0];
        }

        Vis vis = new Vis(null);
        int algTime = 0;
        for (File file : new File(dirName).listFiles()) {
            FileReader reader = new FileReader(file);
            JSONObject json = (JSONObject) JSON.parse(reader);
            @SuppressWarnings("deprecation") VisJSONSpec spec = SpecUtil.fromJSONObject(json);
            reader.close();
            
            // This check uses algTime, not a file counter, so warm-up normally runs only for the
            // first file but repeats while every timed run so far measured 0 ms.
            if (algTime == 0) {
            	// Do the code path once for JIT (for accurate performance measurements).
            	makeScene(spec, vis);
            	makeScene(spec, vis);
            }
            
            // Only scene building is timed; parsing and rendering fall outside start and end.
            long start = System.currentTimeMillis();
            SceneTree sceneTree = makeScene(spec, vis);
            long end = System.currentTimeMillis();
            // Elapsed milliseconds are printed as seconds, e.g. 1234 ms prints "1.234", a tab,
            // then the file name.
            System.out.println(((float) (end - start)) / 1000 + "\t" + file.getName());
            algTime += (end - start);

            // The image size matches the 1000x1000 Dim in makeScene, so the laid-out scene fills
            // the PNG.
            BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2 = image.createGraphics();
            try {
                AWTGraphicsRenderer renderer = new AWTGraphicsRenderer(g2, image.getWidth(), image.getHeight(), true);
                try {
                    Renderer.render(renderer, sceneTree, null);
                } finally {
                    renderer.dispose();
                }
            } finally {
                g2.dispose();
            }
            ImageIO.write(image, "png", getOutputFile(file));
        }
        System.out.println(((float) algTime) / 1000 + "\tTOTAL");
        // Make sure to exit!
        System.exit(0);
    }

    /**
     * Keeps the name up to the first dot, so "bar.chart.json" is written as baseDir/bar.png.
     */
    private static File getOutputFile(File file) {
        int ix = file.getName().indexOf('.');
        return new File(baseDir, file.getName().substring(0, ix) + ".png");
    }

    /**
     * Sets the spec on the shared Vis and lays it out at a fixed 1000x1000; used for both warm-up
     * and timed runs.
     */
    private static SceneTree makeScene(VisJSONSpec spec, Vis vis) {
        VisState visState = vis.setTypedSpecification(spec);
        return vis.makeSceneTree(new Dim(1000, 1000), visState).getSceneTree();
    }
}
