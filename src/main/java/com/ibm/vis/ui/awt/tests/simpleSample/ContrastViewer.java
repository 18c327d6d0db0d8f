/*
 * Opens a window with two chart controls side by side: the left draws a JSON chart specification
 * as given, and the right draws a clone of it with contrast parameters applied. The Swing setup
 * runs on the event thread. It builds both controls, two JSON text dialogs and a contrast
 * parameter dialog, wires them into File and Show menus, and then runs a first Open at once. Each
 * Open follows the same path: parse the chosen file, migrate it, show it as text, hand it and its
 * clone to the two controls, and size the content pane from the contrast chart. The last chosen
 * folder is kept in a static field for the next chooser.
 */
package com.ibm.vis.ui.awt.tests.simpleSample;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.configuration.ContrastParameters;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.interaction.navigation.Navigation;
import com.ibm.vis.interaction.navigation.NavigationLevel;
import com.ibm.vis.services.MigrationService;
import com.ibm.vis.template.JSONSerialization;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.tests.visboard.ContrastParameterDialog;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * This is a sample program which shows a chart in its normal view
 * alongside the same chart rendered with contrast parameters applied.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ContrastViewer {
    /**
     * Starting folder for the file chooser, relative to the working directory. Each approved Open
     * replaces it with the chosen file's parent folder, so the next chooser starts where the last
     * one ended.
     */
    private static String DIR = "../Scenes/acceptance/aesthetic";

    public static void main(String[] args) throws Exception {
        // The resource path is set once, before any Swing work is queued, and is relative to the
        // working directory like DIR.
        SpecUtil.setResourcePath("../Scenes/resources");
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        // All component building is queued onto the Swing event thread, and main returns right
        // after queuing it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Any failure while building the window is printed and not rethrown.
                try {
                    final JFrame frame = new JFrame("Contrast Viewer");
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    frame.setSize(1000, 650);
                    VisControl visView = new VisControl(null, "normal view");
                    visView.setFocusable(true);
                    visView.setSpecificationValidation(false);
                    // Both controls are set up the same way apart from their names; only the right
                    // one later receives contrast parameters.
                    VisControl contrastView = new VisControl(null, "contrast view");
                    contrastView.setFocusable(true);
                    contrastView.setSpecificationValidation(false);

                    JSONTextPane textPane = new JSONTextPane(); // for original spec
                    // Each text pane sits in its own non-modal dialog owned by the frame. The
                    // dialogs stay hidden until their Show menu checkboxes are ticked, and they
                    // are packed again after each load.
                    JDialog jsonDialog = makeJsonDialog(frame, textPane, "Original Spec");

                    JSONTextPane contrastTextPane = new JSONTextPane(); // for contrast spec
                    JDialog contrastDialog = makeJsonDialog(frame, contrastTextPane,"Contrast Spec");

                    // Only the contrast view gets these parameters, with font magnification 1.2.
                    // The same object is handed to the parameter dialog, together with the
                    // contrast view and its text pane.
                    ContrastParameters cp = new ContrastParameters();
                    cp.setFontMagnification(1.2);
                    contrastView.setContrast(cp);
                    ContrastParameterDialog cpDialog = new ContrastParameterDialog(contrastView,frame, contrastTextPane, cp);

                    addMenuBar(frame, visView, contrastView, textPane, jsonDialog, contrastTextPane, contrastDialog,cpDialog);

                    Container contentPane = frame.getContentPane();
                    contentPane.setLayout(new BorderLayout());
                    // The normal view goes on the west side and the contrast view on the east,
                    // with an empty red-bordered panel in the center taking whatever width
                    // remains.
                    contentPane.add(visView, BorderLayout.WEST);
                    contentPane.add(contrastView, BorderLayout.EAST);
                    
                    JPanel panel = new JPanel();
                    panel.setBorder(BorderFactory.createLineBorder(Color.red,2));

                    contentPane.add(panel, BorderLayout.CENTER);
                    
                    frame.setVisible(true);
                    frame.setLocation(100, 10);

                    // After the frame shows, focus goes to the normal view and a first Open is run
                    // directly with a null event; actionPerformed never reads its event, so null
                    // is accepted.
                    visView.requestFocusInWindow();

                    // open up an initial sample
                    new SetSceneAction(frame, visView, contrastView, textPane, contrastTextPane, jsonDialog, contrastDialog).actionPerformed(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The pane is wrapped in a scroll pane that always shows a vertical bar and never a
            // horizontal one.
            protected JDialog makeJsonDialog(JFrame frame, JSONTextPane jtp, String title) {
                JDialog jsonDialog = new JDialog(frame, title);
                jsonDialog.getContentPane().add(new JScrollPane(jtp, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
                return jsonDialog;
            }

        });
    }

    /**
     * The Open item here is a second SetSceneAction over the same controls as the one run at
     * startup, so both load into the same views and share DIR. Its accelerator is the plain typed
     * key 'o' with no modifier.
     */
    protected static void addMenuBar(JFrame frame, VisControl visView, VisControl contrastView, final JSONTextPane textPane,
            JDialog jsonDialog, final JSONTextPane contrastTextPane, JDialog contrastDialog,
            ContrastParameterDialog cpDialog) {
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(new SetSceneAction(frame, visView, contrastView, textPane, contrastTextPane, jsonDialog, contrastDialog)).setAccelerator(KeyStroke.getKeyStroke('o'));
        JMenuBar mb = new JMenuBar();
        mb.add(fileMenu);
        JMenu showMenu = new JMenu("Show");
        showMenu.add(new OpenDialog("Contrast Parameters", cpDialog));
        // Each checkbox item drives one spec dialog through its checked state, while the parameter
        // dialog item only ever opens its dialog.
        showMenu.add(new JCheckBoxMenuItem(new ShowDialog("Original Specification", jsonDialog)));
        showMenu.add(new JCheckBoxMenuItem(new ShowDialog("Modified Specification", contrastDialog)));
        mb.add(showMenu);
        frame.setJMenuBar(mb);
    }

    /**
     * Creates a radio item with key c as its accelerator and joins it to group bg, so only one
     * item in the group can be selected at a time, then appends it to the menu.
     */
    protected static JRadioButtonMenuItem addButton(JMenu menu, final Navigation nav, ButtonGroup bg, final NavigationLevel nl, String label, char c) {
        JRadioButtonMenuItem rb = new JRadioButtonMenuItem();
        rb.setAccelerator(KeyStroke.getKeyStroke(c));
        bg.add(rb);
        menu.add(rb);
        return rb;
    }

    private static class ShowDialog extends AbstractAction {
        private JDialog dialog;

        public ShowDialog(String title, JDialog dialog) {
            super(title);
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The event source must be an AbstractButton such as the checkbox item; its state
            // after the click becomes the dialog's visibility, so checked shows the dialog and
            // unchecked hides it.
            boolean visible = ((AbstractButton) e.getSource()).isSelected();
            dialog.setVisible(visible);
        }

    }

    private static class OpenDialog extends AbstractAction {
        private JDialog dialog;

        public OpenDialog(String title, JDialog dialog) {
            super(title);
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Always sets the dialog visible, whatever state the source is in.
            dialog.setVisible(true);
        }

    }

    private static class VizJsonFilter extends FileFilter {
        @Override
        public boolean accept(File f) {
            // Folders are accepted so the user can still browse into them, and files match by a
            // case-insensitive .json suffix; for example, CHART.JSON passes.
            if (f.isDirectory()) {
                return true;
            }
            String n = f.getName().toLowerCase();
            return n.endsWith(".json");
        }

        @Override
        public String getDescription() {
            return "JSON";
        }
    }

    /**
     * Holds every component that a load touches. One instance serves as the startup load and
     * another as the File menu item.
     */
    private static class SetSceneAction extends AbstractAction {
        private JFrame frame;
        private VisControl visView;
        private VisControl contrastView;
        private JSONTextPane textPane;
        private JSONTextPane contrastTextPane;
        private JDialog jsonDialog;
        private JDialog contrastDialog;

        private SetSceneAction(JFrame frame, VisControl visView, VisControl contrastView, JSONTextPane textPane, JSONTextPane contrastTextPane,
                JDialog jsonDialog, JDialog contrastDialog) {
            super("Open");
            this.frame = frame;
            this.visView = visView;
            this.contrastView = contrastView;
            this.textPane = textPane;
            this.contrastTextPane = contrastTextPane;
            this.jsonDialog = jsonDialog;
            this.contrastDialog = contrastDialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            FileReader reader = null;
            try {
                JFileChooser jfc = new JFileChooser(DIR);
                jfc.addChoosableFileFilter(new VizJsonFilter());
                // On cancel or close, the chooser returns something other than APPROVE_OPTION, so
                // the load is skipped and only frame.pack() runs.
                int status = jfc.showOpenDialog(frame);
                if (status == JFileChooser.APPROVE_OPTION) {
                    File file = jfc.getSelectedFile();
                    DIR = file.getParent();
                    reader = new FileReader(file);
                    //Parse JSON string
                    JSONObject spec = JSONObject.parse(reader);
                    // The reader is closed right after parsing; if parsing throws, the catch block
                    // closes it instead.
                    reader.close();

                    // The specification is migrated before anything uses it, so the text pane,
                    // both views and the clone all work from the migrated form.
                    spec = MigrationService.getMigratedSpecification(spec, false);

                    // One serializer, built with argument 60, formats both text panes.
                    JSONSerialization serializer = JSONSerialization.forVizJSONDisplay(60);

                    textPane.setContent(serializer.serialize(spec));

                    // The clone is taken from the migrated spec before either control receives it,
                    // so the contrast view is given a separate object rather than the one the
                    // normal view holds.
                    JSONObject contrastSpec = (JSONObject) BasicFactory.deepClone(spec);
                    visView.setSpecification(spec);
                    contrastView.setSpecification(contrastSpec);

                    // The contrast text is read back from the control rather than from
                    // contrastSpec, so it shows the specification as the contrast control returns
                    // it.
                    contrastTextPane.setContent(serializer.serialize(contrastView.getSpecification()));

                    jsonDialog.pack();
                    contrastDialog.pack();

                    String title = "Contrast Viewer " + file.getAbsolutePath();
                    frame.setTitle(title);
                    frame.getAccessibleContext().setAccessibleName("Contrast Viewer");

                    // The content pane size comes from the contrast chart: twice its width plus
                    // 10, by its height plus 10, each rounded up. For example, a chart of 400.2 by
                    // 300 gives 2*400.2+10 = 810.4, rounded up to 811, by 310.
                    Dim size = contrastView.getVis().getSize();
                    frame.getContentPane().setSize(
                    		new Dimension((int)Math.ceil(size.getWidth() * 2 + 10), (int)Math.ceil(size.getHeight() + 10))
                    );
                }
                // pack runs after both approve and cancel, sizing the frame to the preferred sizes
                // of its layout.
                frame.pack();


            } catch (Exception ee) {
                // The reader is non-null only if the file was opened, so this close covers a
                // failure after opening. Every failure is printed and also shown to the user in a
                // message dialog with the exception text.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException eee) {
                        eee.printStackTrace();
                    }
                }
                ee.printStackTrace();
                JOptionPane.showMessageDialog(frame, "Exception Thrown in Contrast Viewer: " + ee);
            }
        }
    }

}
