/*
 * Shows one chart control in a window and lets the user move around the chart either by keyboard
 * or through an accessibility tree dialog, chosen once at startup. The choice, kept in a static
 * flag, decides whether a TreeDialog is built or a KeyNavigationAdapter is attached. The menu bar
 * adds Level, Link and Action menus, plus an Accessibility menu in tree mode only, and these drive
 * the control's single Navigation object. Each Open parses a JSON file into the control, clears
 * the message area, returns the move level to interior and refreshes the tree dialog when there is
 * one.
 */
package com.ibm.vis.ui.awt.tests.simpleSample;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.LocalizationSettings;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.interaction.Interactivity;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.navigation.FeatureShift;
import com.ibm.vis.interaction.navigation.Navigation;
import com.ibm.vis.interaction.navigation.NavigationLevel;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.KeyNavigationAdapter;
import com.ibm.vis.ui.awt.tests.visextras.JSONInputDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * This is a sample program which shows a single chart, navigable either
 * with the keyboard or through its accessibility tree.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class NavigationSample {
    /**
     * Set from the startup choice before any component is built; after startup, only the getter
     * reads it.
     */
    private static boolean accessibleNavigation = false;
    /**
     * Starting folder for the file chooser. Each approved Open replaces it with the chosen file's
     * parent folder, and the startup load and the menu load share it.
     */
    private static String DIR = "../Scenes/acceptance/aesthetic";

    public static void main(String[] args) throws Exception {
        SpecUtil.setResourcePath("../Scenes/resources");
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    final JFrame frame = new JFrame("Navigation Sample");
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    frame.setSize(800, 650);

                    // The option index follows this array: 0 means keyboard and 1 means tree.
                    Object[] options = {
                        "Keyboard Navigation (Sighted User)",
                        "Accessible Tree (Blind User)"
                    };
                    int n = JOptionPane.showOptionDialog(
                            frame,
                            "What would you like to do?", null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[0]);
                    // Only index 1 turns on tree mode. Closing the dialog returns
                    // JOptionPane.CLOSED_OPTION, which is -1, so it leaves keyboard mode.
                    if (n == 1) {
                        accessibleNavigation = true;
                    }

                    VisControl control = new VisControl(null, "test");
                    control.setFocusable(true);
                    // Accessibility generation follows the flag, so it is on only in tree mode.
                    control.setGenerateAccessibility(accessibleNavigation);
                    Interactivity interactivity = control.getInteractivity();
                    // Highlight slot 0 gets the style built by createHighlightRepresentation;
                    // SetHighlightAction later replaces the same slot.
                    interactivity.setHighlightRepresentation(0, createHighlightRepresentation());

                    JTextArea navMessages = new JTextArea();

                    // treeDialog stays null in keyboard mode, and each later use checks for null
                    // first. In keyboard mode the adapter's reference is not kept. The cast
                    // requires the control's Interactivity to be an InteractivityImpl; if it is
                    // not, the ClassCastException is caught and printed below.
                    TreeDialog treeDialog = null;
                    if (accessibleNavigation) {
                        treeDialog = new TreeDialog(control, frame);
                    } else {
                        new KeyNavigationAdapter(control, (InteractivityImpl) interactivity, navMessages);
                    }
                    // The returned item is the "move inside chart" radio button, which each load
                    // clicks to return to interior level.
                    JRadioButtonMenuItem level = addMenuBar(frame, control, interactivity, navMessages, treeDialog);

                    Container contentPane = frame.getContentPane();
                    contentPane.setLayout(new BorderLayout());
                    contentPane.add(control, BorderLayout.CENTER);
                    // The message area sits above the chart with two rows. It is read-only, cannot
                    // take focus and starts hidden.
                    contentPane.add(navMessages, BorderLayout.NORTH);

                    navMessages.setEditable(false);
                    navMessages.setFocusable(false);
                    navMessages.setRows(2);
                    navMessages.setVisible(false);
                    frame.setVisible(true);
                    frame.setLocation(100, 10);

                    // After focus moves to the chart, the first load is called directly with a
                    // null event, which actionPerformed never reads.
                    control.requestFocusInWindow();

                    // open up an initial sample
                    new SetSceneAction(frame, control, level, navMessages, treeDialog, interactivity.getNavigation()).actionPerformed(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both accessors are instance methods over the static flag, so every instance sees one shared
     * value.
     */
    public boolean isAccessibleNavigation() {
        return accessibleNavigation;
    }

    public void setAccessibleNavigation(boolean accessibleNavigation) {
        NavigationSample.accessibleNavigation = accessibleNavigation;
    }

    /**
     * The link menu starts disabled, and SetNavigationLevel enables it only while LINK is the
     * level. Link items use number keys with no modifier: 4 selects, 5 moves to the next target, 6
     * to the previous one and 7 toggles.
     */
    protected static JRadioButtonMenuItem addMenuBar(JFrame frame, final VisControl control, Interactivity interactivity, final JTextArea navMessages, final TreeDialog treeDialog) {
        Navigation n = interactivity.getNavigation();
        JMenu linkMenu = new JMenu("Link");
        // Initially we're moving inside the chart, not along links, so the link menu is disabled
        linkMenu.setEnabled(false);
        JMenuItem linkSelect = new JMenuItem(new LinkSelect(n));
        linkSelect.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0));
        linkMenu.add(linkSelect);
        addLinkMove(linkMenu, n, FeatureShift.NEXT, "next target");
        addLinkMove(linkMenu, n, FeatureShift.PREVIOUS, "previous target");
        JMenuItem linkToggle = new JMenuItem(new LinkToggle(n, "toggle link target"));
        linkToggle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_7, 0));
        linkMenu.add(linkToggle);

        JMenu levelMenu = new JMenu("Level");
        ButtonGroup bg = new ButtonGroup();
        JRadioButtonMenuItem rb;
        // rb keeps the interior item, which is selected at start, passed to the File menu's
        // SetSceneAction and returned to the caller.
        rb = addRadioButton(levelMenu, n, bg, NavigationLevel.INTERIOR, "move inside chart", 'i', linkMenu);
        rb.setSelected(true);
        addRadioButton(levelMenu, n, bg, NavigationLevel.FACET, "move between facets", 'f', linkMenu);
        addRadioButton(levelMenu, n, bg, NavigationLevel.GRAPH, "move between graphs", 'g', linkMenu);
        addRadioButton(levelMenu, n, bg, NavigationLevel.LINK, "move using links", 'l', linkMenu);

        JMenu fileMenu = new JMenu("File");
        // This Open item is a second SetSceneAction over the same control as the startup load, and
        // it shares DIR with it.
        fileMenu.add(new SetSceneAction(frame, control, rb, navMessages, treeDialog, n)).setAccelerator(KeyStroke.getKeyStroke('o'));
        JMenuBar mb = new JMenuBar();
        mb.add(fileMenu);
        mb.add(levelMenu);
        mb.add(linkMenu);
        frame.setJMenuBar(mb);
        
        // The Action menu is added to the same bar after setJMenuBar, so the menus appear in add
        // order: File, Level, Link, Action, then Accessibility in tree mode.
        JMenu actionMenu = new JMenu("Action");
        actionMenu.add(new JCheckBoxMenuItem(new MirrorAction(control)));
        actionMenu.add(new JMenuItem(new SetHighlightAction(control)));
        
        mb.add(actionMenu);

        // The Accessibility menu exists only in tree mode, and the dialog receives its checkbox
        // item through setCheckbox.
        if (treeDialog != null) {
            JMenu accessibilityMenu = new JMenu("Accessibility");
            JCheckBoxMenuItem b = new JCheckBoxMenuItem(new ShowAccessibleTree(treeDialog));
            treeDialog.setCheckbox(b);
            accessibilityMenu.add(b);
            mb.add(accessibilityMenu);
        }

        return rb;
    }

    /**
     * Each radio item carries a SetNavigationLevel action for its level and the plain key c as its
     * accelerator; the shared group keeps one level selected.
     */
    protected static JRadioButtonMenuItem addRadioButton(JMenu menu, final Navigation nav, ButtonGroup bg, final NavigationLevel nl, String label, char c, JMenu linkMenu) {
        JRadioButtonMenuItem rb = new JRadioButtonMenuItem(new SetNavigationLevel(nav, nl, label, linkMenu));
        rb.setAccelerator(KeyStroke.getKeyStroke(c));
        bg.add(rb);
        menu.add(rb);
        return rb;
    }

    protected static JMenuItem addLinkMove(JMenu menu, final Navigation nav, final FeatureShift ls, String label) {
        JMenuItem mi = new JMenuItem(new LinkMove(nav, ls, label));
        // NEXT gets key 5, and any other direction gets key 6.
        if (ls == FeatureShift.NEXT) {
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0));
        } else {
            mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, 0));
        }
        menu.add(mi);
        return mi;
    }

    /**
     * Default highlight style: a fill with alpha 0.6, an opaque outline, and a stroke object of
     * width 4.0 stored under "stroke".
     */
    private static HighlightRepresentation createHighlightRepresentation() {
        JSONObject style = BasicFactory.createJSONObject();

        BasicFactory.put(style, "fill", "rgba(240,166,48,0.6)");
        BasicFactory.put(style, "outline", "rgba(0,255,0,1.0)");

        JSONObject stroke = BasicFactory.createJSONObject();
        BasicFactory.put(style, "stroke", stroke);
        BasicFactory.put(stroke, "width", 4.0);

        return new HighlightRepresentation(style);
    }

    private static class VizJsonFilter extends FileFilter {

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                // Folders are accepted so the user can browse into them, and files match by a
                // case-insensitive .json suffix.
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

    private static class SetSceneAction extends AbstractAction {
        private JFrame frame;
        private VisControl visView;
        private JRadioButtonMenuItem button;
        private JTextArea textArea;
        private TreeDialog treeDialog;
        private Navigation navigation;

        private SetSceneAction(JFrame frame, VisControl visView, JRadioButtonMenuItem button, JTextArea textArea, TreeDialog treeDialog, Navigation navigation) {
            super("Open");
            this.frame = frame;
            this.visView = visView;
            this.button = button;
            this.textArea = textArea;
            this.treeDialog = treeDialog;
            this.navigation = navigation;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            FileReader reader = null;
            try {
                JFileChooser jfc = new JFileChooser(DIR);
                jfc.addChoosableFileFilter(new VizJsonFilter());
                int status = jfc.showOpenDialog(frame);
                if (status == JFileChooser.APPROVE_OPTION) {
                    File file = jfc.getSelectedFile();
                    DIR = file.getParent();
                    reader = new FileReader(file);
                    //Parse JSON string
                    JSONObject spec = JSONObject.parse(reader);
                    reader.close();
                    
                    // The message area is cleared before the new chart is set.
                    textArea.setText(null);
                    visView.setSpecification(spec);
                    // Select the "Interior" level again
                    button.doClick(0);
                    // The doClick(0) above fires the interior item's SetNavigationLevel, which
                    // sets interior level, disables the link menu and selects that item in its
                    // group. The tree dialog then refreshes only in tree mode.
                    if (treeDialog != null) {
                        treeDialog.updateChart();
                    }
                    String title = "NavigationSample " + file.getAbsolutePath();
                    frame.setTitle(title);
                    frame.getAccessibleContext().setAccessibleName("Navigation Sample");
                    // Interior level is also set on the Navigation directly, after the title is
                    // updated.
                    navigation.setMoveLevel(NavigationLevel.INTERIOR);
                }
            } catch (Exception ee) {
                // The reader is non-null only if the file was opened, so this close covers a
                // parsing failure. Failures are only printed, with no message shown to the user.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException eee) {
                        eee.printStackTrace();
                    }
                }
                ee.printStackTrace();
            }
        }
    }
    
    private static class SetHighlightAction extends AbstractAction {

		private VisControl vis;

		SetHighlightAction(VisControl vis){
    		super("Set Highlight...");
    		this.vis = vis;
    	}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			 // The dialog supplies both the style object and an overlay choice.
			 JSONInputDialog jid = new JSONInputDialog("Style Spec for highlight");
			
			JSONObject response = jid.getResponseObject();
			final boolean overlayDefault  = jid.isOverlay();
			
			// Nothing changes when the dialog yields no object.
			if (response != null){
				HighlightRepresentation highlight = new HighlightRepresentation(response);
   
				// The dialog's overlay choice applies only when the typed style has no "overlay"
				// key, so a style such as {"overlay": true} keeps its own value.
				if (BasicFactory.getItem(response, "overlay") == null){
					highlight.setOverlay(overlayDefault);				
				}
				// Replaces highlight slot 0, the same slot set at startup.
				vis.getInteractivity().setHighlightRepresentation(0, highlight);
			}	
		}
    	
    }
    
    private static class MirrorAction extends AbstractAction {

		private VisControl vis;

		MirrorAction(VisControl vis){
    		super("Mirror");
    		this.vis = vis;
    	}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The source must be an AbstractButton, here the checkbox item, and its state is the
			// mirror flag. A fresh LocalizationSettings is built on every click, so the new
			// default carries only the mirror setting.
			boolean mirroring = ((AbstractButton) e.getSource()).isSelected();
			LocalizationSettings defaultLocalization = new LocalizationSettings();
			defaultLocalization.setMirror(mirroring);
			vis.setDefaultLocalization(defaultLocalization);				
			// The current specification is set back on the control after the default localization
			// has been replaced.
			JSONObject spec = vis.getSpecification();			
			vis.setSpecification(spec);
		}
    	
    }

    private static class ShowAccessibleTree extends AbstractAction {
        private TreeDialog treeDialog;

        public ShowAccessibleTree(TreeDialog treeDialog) {
            super("Show accessibility tree");
            this.treeDialog = treeDialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The checkbox state is passed to setVisibleAndA11y, so checked shows the tree and
            // unchecked hides it.
            boolean selected = ((AbstractButton) e.getSource()).isSelected();
            treeDialog.setVisibleAndA11y(selected);
        }
    }

    private static class SetNavigationLevel extends AbstractAction {
        private Navigation navigation;
        private NavigationLevel level;
        private JMenu linkMenu;

        public SetNavigationLevel(Navigation navigation, NavigationLevel level, String label, JMenu linkMenu) {
            super(label);
            this.navigation = navigation;
            this.level = level;
            this.linkMenu = linkMenu;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Sets the move level and enables the link menu only for LINK; for example, choosing
            // facets disables it again.
            navigation.setMoveLevel(level);
            linkMenu.setEnabled(level == NavigationLevel.LINK);
        }
    }

    private static class LinkToggle extends AbstractAction {
        private Navigation navigation;

        LinkToggle(Navigation navigation, String label) {
            super(label);
            this.navigation = navigation;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Forwards straight to the Navigation without checking the current level.
            navigation.linkToggleTarget();
        }
    }

    private static class LinkMove extends AbstractAction {
        private Navigation navigation;
        private FeatureShift direction;

        LinkMove(Navigation navigation, FeatureShift direction, String label) {
            super(label);
            this.navigation = navigation;
            this.direction = direction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Moves through link targets in the stored direction, with no check of the current
            // level.
            navigation.linkShift(direction);
        }
    }

    private static class LinkSelect extends AbstractAction {
        private Navigation navigation;

        LinkSelect(Navigation navigation) {
            super("select");
            this.navigation = navigation;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Forwards straight to the Navigation without checking the current level.
            navigation.linkSelectTarget();
        }
    }

}
