package com.ibm.vis.ui.awt.menuSample;

import com.ibm.icu.text.NumberFormat;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.events.RaveEvent;
import com.ibm.vis.interaction.events.RaveListener;
import com.ibm.vis.ui.VisController;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * An example stand-alone RAVE displayer.  A version of this app should always be runnable from the command line.
 * This version runs the menu on the same window as the visualization.
 */
@Copyright
@SuppressWarnings("serial")
public class MenuSample
   implements Runnable {
   /**
    * The java main method, starting point for a command-line stand-alone run.  You can 
    * attach a profiler to this, or set arguments like -Xmx768m.
    * @param ignore no args
    */
   public static void main(String[] ignore) {
      // The clock starts before the frame is queued, so the first time shown includes building the
      // window and rendering the blank spec.
      startTime = System.currentTimeMillis();
      // Building the frame is deferred to the Swing event thread; main returns at once and the
      // frame keeps the program alive.
      SwingUtilities.invokeLater(new MenuSample());
   }

   /**
    * Invoked on Swing eventloop to create and show a frame.
    */
   public void run() {
      JFrame f = new JFrame("RAVE Visualization Viewer");
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.setSize(800, 800);
      // Created here rather than in a field initializer, so every Swing component is built on the
      // event thread.
      visControl = new VisControl(null, "test");
      visControl.setFocusable(true);
      
      // Track completion of animations and rendering.
      VisEventListener l = new VisEventListener();
      // Both sources feed one listener, which decides per event whether that event marks the end
      // of a load.
      visControl.getInteractivity().getChangeEffects().addEffectListener(l);
      visControl.addListener("VisualizationRenderEvent", l);
      
      f.setJMenuBar(makeMenu(f));
      f.add(visControl, BorderLayout.CENTER);
      f.add(makeStatusBar(), BorderLayout.SOUTH);
      f.setVisible(true);
      // Focus is requested only after the frame is visible, since a component that is not showing
      // cannot take focus.
      visControl.requestFocusInWindow();
      // The spec is set last, after the listeners are attached, so the first render is reported in
      // the status bar.
      visControl.setSpecification(makeBlankSpec());
   }
   
   /**
    * @return A blank specification.
    */
   private static JSONObject makeBlankSpec() {
      JSONObject rv = new JSONObject();
      // A spec holding only a version renders an empty view.
      rv.put("version", "7.2");
      return rv;
   }

   /**
    * Makes the menu bar.
    * @param f parent window
    * @return a menu bar
    */
   private JMenuBar makeMenu(JFrame f) {
      JMenuBar rv = new JMenuBar();
      JMenu m = new JMenu("File");
      m.add(new OpenAction(f));
      // to add import, print, etc. items here, use visControl as necessary
      rv.add(m);
      return rv;
   }

   /**
    * Make a status bar at the bottom of the window.
    */
   private JPanel makeStatusBar() {
      // Both labels must exist before any completion event arrives, because visualizationComplete
      // and reportMemory write to them without null checks.
      time = new JLabel("N/A ms");
      time.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      memory = new JLabel("N/A K");
      // You would not do this in a product.
      memory.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      memory.setToolTipText("Total amount of memory currently in use.  Click to garbage collect.");
      memory.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent ignore) {
            // This is genereally not a great idea
            for (int i=0; i < 10; i++) 
               System.gc();
            reportMemory();
         }
      });
      JPanel rv = new JPanel();
      rv.setLayout(new BoxLayout(rv, BoxLayout.X_AXIS));
      rv.add(Box.createHorizontalGlue());
      rv.add(memory);
      rv.add(time);
      return rv;
   }

   /**
    * Called when the visualization is complete.
    */
   public void visualizationComplete() {
      long end = System.currentTimeMillis();
      // Elapsed time since the last main or file load started; startTime is static, so a new load
      // resets it for all instances.
      long delta = end-startTime;
      time.setText(delta + "ms");

      // The size of the heap may keep growing until the next GC
      reportMemory();
   }

   /**
    * Update the memory label
    */
   private void reportMemory() {
      Runtime rt = Runtime.getRuntime();
      // Used heap in kilobytes, e.g. total 65,536 KiB with 16,384 KiB free shows 49,152K.
      long m = (rt.totalMemory() - rt.freeMemory()) / 1024l;
      // Locale-aware grouping, so 49152 is shown as 49,152 in English locales.
      NumberFormat df = NumberFormat.getIntegerInstance();
      memory.setText(df.format(m) + "K");
   }

   /**
    * Scans for end-event of both effect and non-effect rendered
    * visualizations.
    */
   private class VisEventListener implements RaveListener {
      public void update(RaveEvent event, VisController ignore) {
         // Checked on every event, since the configured effect can change between loads; with an
         // effect the render event comes before the animation ends.
         boolean hasEffect = visControl.getInteractivity().getChangeEffects().getChangeEffect(0) != null;
         
         // Exactly one of the two end events counts as completion, so the time is reported once
         // per load.
         if ((hasEffect && "EffectEndEvent".equals(event.getEventGroup())) ||
             (!hasEffect && "VisualizationRenderEvent".equals(event.getEventGroup()))) {
            visualizationComplete();
         }
      }      
   }
   
   /**
    * File dialog.
    *
    */
   private final class OpenAction extends AbstractAction {
      private final Component dialogParent;

      OpenAction(Component dialogParent) {
         super("Open...");
         this.dialogParent = dialogParent;
      }

      public void actionPerformed(ActionEvent e) {
         JFileChooser fc = new JFileChooser();
         fc.setFileFilter(new FileNameExtensionFilter("VisJSON files", "json"));
         // Only an approved choice loads a file; cancel or an error does nothing.
         if (fc.showOpenDialog(dialogParent) == JFileChooser.APPROVE_OPTION)
            SwingUtilities.invokeLater(new ReadJSON(fc.getSelectedFile()));
      }
   }

   /**
    * Runnable that gets invoked when the user wants to read a spec file.
    * 
    */
   private final class ReadJSON implements Runnable {
      private final File file;

      /**
       * Create a new reader that can read a file and set the spec.
       * 
       * @param file data file
       */
      private ReadJSON(File file) {
         if (file == null)
            throw new NullPointerException();
         this.file = file;
      }

      public void run() {
         FileReader rdr;

         try {
        	 // The timer is reset here, so the reported time covers reading, parsing and
        	 // rendering.
        	 startTime = System.currentTimeMillis();
             rdr = new FileReader(file);
             try {
                JSONObject json = JSONObject.parse(rdr); // Use your own parser, if preferred
                visControl.setSpecification(json);
             } finally {
                // The reader is closed even if parsing or setting the spec throws.
                rdr.close();
             }
          } catch (IOException e) {
        	  // Read failures are only printed; the current visualization stays as it was.
        	  e.printStackTrace();
          }
      }            
   }
   
   private VisControl visControl;
   private JLabel memory;
   private JLabel time;
   private static long startTime;
}
