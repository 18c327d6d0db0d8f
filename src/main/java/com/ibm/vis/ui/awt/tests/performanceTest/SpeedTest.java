/*
 * Measures how long applying a highlight state takes on a visualization shown on screen. main
 * parses the JSON file named by its single argument. Then, on the Swing event thread, it builds an
 * 800x800 scene tree and installs it in a VisComponent. It adds the highlight style from
 * createStyleForHighlight, shows the component in a frame, and times 21 highlight applications.
 * The median is printed and the process exits.
 */
package com.ibm.vis.ui.awt.tests.performanceTest;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.ui.awt.VisComponent;
import com.ibm.vis.ui.awt.VisControl;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

@SuppressWarnings("nls")
@Copyright()
public class SpeedTest {

    public static void main(String[] args) throws Exception {
        // Any argument count other than one prints the usage line and returns without opening a
        // window.
        if (args.length != 1) {
            System.out.println("SimpleSample takes a single argument which is a path to the JSON file to display.");
            return;
        }
        //turn the .json file from input args into file
        File file = new File(args[0]);
        FileReader reader = new FileReader(file);
        final JSONObject spec = JSONObject.parse(reader);
        // Component creation, display and the timing loop all run in this one task on the event
        // dispatch thread, so the frame is already set visible when timing starts.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    Vis vis = new Vis(null);
                    final VisControl visControl = new VisComponent(vis, "test");
                    VisState visState = vis.setSpecification(spec);
                    visControl.setSceneTree(vis.makeSceneTree(new Dim(800, 800), visState).getSceneTree());
                    
                HighlightRepresentation highlightRepresentation = new HighlightRepresentation(createStyleForHighlight());
                visControl.getInteractivity().setHighlightRepresentation(0, highlightRepresentation);
                    
                    JFrame frame = new JFrame("SimpleSample");
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    frame.setSize(800, 800);
                    frame.getContentPane().add(visControl);
                    frame.setVisible(true);

                    // An odd sample count has a single middle element: after sorting,
                    // timings[21/2] = timings[10] has ten runs at or below it and ten at or above.
                    int[] timings = new int[21];
                    for (int i = 0; i < timings.length; i++) {
                        long start = BasicFactory.getSystemTimer();
                        visControl.getInteractivity().makeHighlightState().apply();
                        timings[i] = (int) (BasicFactory.getSystemTimer() - start);
                    }
                    Arrays.sort(timings);
                    System.out.println("Median time = " + timings[timings.length/2] + " ms");

                    // Make sure to exit!
                    System.exit(0);
                } catch (Exception e) {
                    // On failure the trace is printed and the exit below is skipped, so the
                    // process keeps running with any window already shown.
                    e.printStackTrace();
                }
            }
        });

    }
    
    /**
     * Builds the highlight style: a red fill, a yellow outline, and a nested stroke object whose
     * width is 3px.
     */
    @SuppressWarnings("nls")
    private static JSONObject createStyleForHighlight() {
    	JSONObject highlightHints = BasicFactory.createJSONObject();
    	BasicFactory.put(highlightHints, "fill", "red");
    	BasicFactory.put(highlightHints, "outline", "yellow");
    	JSONObject stroke = BasicFactory.createJSONObject();
    	BasicFactory.put(highlightHints, "stroke", stroke);
    	BasicFactory.put(stroke, "width", "3px");
    	return highlightHints;
    }
}
