/*
 * Swing viewer that loads a JSON visualization specification chosen in a file chooser and displays
 * its scene tree. main fixes the locale and resource path before building the window. The
 * constructor wires a frame, a File menu with Open, Reload and Exit actions, a chooser filtered to
 * JSON files, and a SceneTreeRendererView. Open and Reload both go through openFile, which hands
 * the file to the view and updates the title. Any exception they raise is routed to onError and
 * shown in a dialog. Closing the window or choosing Exit ends the process.
 */
package com.ibm.vis.ui.awt.tests.sceneTreeRendererDemo;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.ui.awt.internal.util.FileExtensionFilter;
import com.ibm.vis.ui.awt.tests.visboard.VisBoardPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

@Copyright()
public class SceneTreeRendererDemo {

    final JFrame frame;
    final JFileChooser fileChooser;

    final SceneTreeRendererView view;

    public static void main(String[] args) {
        // Explicitly set the locale to en_US.
        Locale.setDefault(new Locale("en", "US"));
        // The resource path comes from the ResourcePath system property; an unset or empty value
        // falls back to the relative default.
        String dirProp = System.getProperty("ResourcePath");  //$NON-NLS-1$
        if (dirProp == null || dirProp.length() == 0) {
            dirProp = "../Scenes/resources";
        }
        // Set before the demo exists, so every specification opened later uses this path.
        SpecUtil.setResourcePath(dirProp);

        SceneTreeRendererDemo demo = new SceneTreeRendererDemo();
        // pack sizes the frame from the view's preferred 500x500 plus the menu bar.
        demo.frame.pack();
        demo.frame.setVisible(true);
    }

    /**
     * The menu actions read fileChooser and view only when clicked, so building the menu bar
     * before those fields are assigned does not matter.
     */
    SceneTreeRendererDemo() {
        frame = makeFrame();
        frame.setJMenuBar(makeMenuBar());
        fileChooser = makeFileChooser();
        view = new SceneTreeRendererView();
        frame.getContentPane().add(view);
    }

    /**
     * The title changes only after the view has loaded the file, so a failed load keeps the
     * previous title.
     */
    private void openFile(File selectedFile) throws Exception {
        view.openFile(selectedFile);
        frame.setTitle("SceneTreeRendererDemo " + selectedFile.getName());
    }

    /**
     * The dialog shows only the message, and a null message appears as "null"; the full detail
     * goes to the printed stack trace.
     */
    private void onError(Throwable e) {
        e.printStackTrace();
        String msg = e.getMessage();
        JOptionPane.showMessageDialog(frame, "Exception:\n" + msg);
    }

    private JFrame makeFrame() {
        JFrame frame = new JFrame(
                "SceneTreeRendererDemo");
        // Both the closing and the closed event exit the process, so closing the frame by any
        // route ends the program.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }

            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        return frame;
    }

    private static JFileChooser makeFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileExtensionFilter("JSON Visualization Specifications", new String[] {
                "json" }));
        // The chooser starts in the location stored by VisBoardPreferences.
        fileChooser.setCurrentDirectory(new File(VisBoardPreferences.getFileChooserLocation()));
        return fileChooser;
    }

    private JMenuBar makeMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        menu.add(new OpenAction());
        menu.add(new ReloadAction());
        menu.add(new ExitAction());
        menuBar.add(menu);
        return menuBar;
    }

    private class ExitAction extends AbstractAction {
        public ExitAction() {
            super("Exit");
        }

        public void actionPerformed(ActionEvent e) {
            System.exit(0);
        }
    }

    /**
     * Reload reads the chooser's last selected file from disk again, so edits to that JSON show
     * without reopening the dialog. If no file has been selected yet, it does nothing.
     */
    private class ReloadAction extends AbstractAction {
        public ReloadAction() {
            super("Reload");
        }

        public void actionPerformed(ActionEvent e) {
            if (fileChooser.getSelectedFile() != null) {
                try {
                    openFile(fileChooser.getSelectedFile());
                } catch (Exception e1) {
                    onError(e1);
                }
            }
        }
    }

    private class OpenAction extends AbstractAction {
        public OpenAction() {
            super("Open...");
        }

        public void actionPerformed(ActionEvent e) {
            int ret = fileChooser.showOpenDialog(frame);
            // Only an approved selection is loaded; cancel or a dialog error leaves the current
            // view unchanged.
            if (ret == JFileChooser.APPROVE_OPTION) {
                try {
                    openFile(fileChooser.getSelectedFile());
                } catch (Exception e1) {
                    onError(e1);
                }
            }
        }
    }
}
