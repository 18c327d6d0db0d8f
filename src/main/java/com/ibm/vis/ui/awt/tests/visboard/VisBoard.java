package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.icu.text.NumberFormat;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.rave.CSVDataProvider.CsvDataProviderFactory;
import com.ibm.sampleDataProvider.SampleDataProviderFactory;
import com.ibm.vis.engine.NumberFormatter;
import com.ibm.vis.engine.configuration.ContrastParameters;
import com.ibm.vis.engine.internal.ColorNew;
import com.ibm.vis.engine.internal.Fill;
import com.ibm.vis.engine.internal.Gradient;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.exceptions.internal.SpecException;
import com.ibm.vis.interaction.ChangeEffects;
import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.interaction.PanZoom;
import com.ibm.vis.interaction.events.RaveEvent;
import com.ibm.vis.interaction.events.RaveListener;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.SceneState;
import com.ibm.vis.internal.json.Diagnostic;
import com.ibm.vis.monitor.LogComponent;
import com.ibm.vis.monitor.LogEntry;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.LogListener;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.template.BooleanParameter;
import com.ibm.vis.template.ColorParameter;
import com.ibm.vis.template.DoubleParameter;
import com.ibm.vis.template.FontParameter;
import com.ibm.vis.template.JSONSerialization;
import com.ibm.vis.template.LengthParameter;
import com.ibm.vis.template.LongIntegerParameter;
import com.ibm.vis.template.Parameter;
import com.ibm.vis.template.SizeParameter;
import com.ibm.vis.template.StringParameter;
import com.ibm.vis.template.Template;
import com.ibm.vis.template.ravetype.RaveColor;
import com.ibm.vis.ui.VisController;
import com.ibm.vis.ui.awt.VisComponent;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.monitor.VisboardTiming;
import com.ibm.vis.ui.awt.internal.render.TooltipPanel;
import com.ibm.vis.ui.awt.tests.visboard.action.settings.SceneTreeDisplay;
import com.ibm.vis.ui.awt.tests.visboard.action.settings.Settings;
import com.ibm.vis.ui.awt.tests.visboard.keyboard.VisBoardKeyboardListener;
import com.ibm.vis.ui.awt.tests.visboard.keyboard.VisBoardKeyboardNavigation;
import com.ibm.vis.ui.awt.tests.visboard.keyboard.VisBoardKeyboardNavigationDialog;
import com.ibm.vis.ui.awt.tests.visboard.keyboard.VisBoardSwingKeyboardMonitor;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardMouseDefenderInteractivity;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardMouseGraphInteractivity;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardMouseListener;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardMousePieOffset;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardMouseSelection;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardMouseShapeDragging;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardMouseTooltip;
import com.ibm.vis.ui.awt.tests.visboard.mouse.VisBoardSwingMouseMonitor;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.DataDescriptorDisplay;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.VisSpecEditor;
import com.ibm.vis.ui.awt.tests.visextras.EmbeddedVizJSON;
import com.ibm.vis.ui.awt.tests.visextras.GraphInteractivitySettings;
import com.ibm.vis.ui.awt.tests.visextras.LoggingDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This class defines the frame of the main VisBoard window.
 * 
 * VisBoard is a frame that provides an easy way to exercise the Rave engine.
 * In its most basic form, VisBoard is a "JSON Browser", allowing loading and
 * rendering a JSON chart specification file, and editing that JSON inside a
 * simple text editor. However, VisBoard also provides many other features to
 * exercise Rave, too numerous to list here.
 */
public class VisBoard extends JFrame implements DialogListener {

    private static final long serialVersionUID = -96767421491433364L;

    public static void main(String[] args) {
        final long startTime = System.currentTimeMillis();
        try {
            // The system look and feel is set only on Java 1.6. Any error is ignored and the
            // default look and feel is kept.
            if (System.getProperty("java.version").startsWith("1.6")) {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
        } catch (Exception e) {
           
        }

       
        // The frame is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                VisBoard visboard = new VisBoard(startTime);
                visboard.setVisible(true);
            }

        });
    }

    // the preferences
    private final Preferences prefs;

    // various components
    private VisSpecEditor editor; // the main spec text editor
    JTabbedPane innerTabbedPane; // the tabbed pane of views
    private VisControl visView; // the main visualization window
    private SceneTreeDisplay sceneTreeDisplay; // the scene tree display
    private JSONTextPane resolvedDisplay; // the pretty-printed resolved spec
    private DataDescriptorDisplay dataDisplay; // the configured data display
    private JLabel statusLabel; // spec status
    private JLabel submitTimeLabel; // submit to render time
    private JLabel memoryLabel; // memory size
    private JLabel fpsLabel; // frames per second rendered
    private JLabel colorLabel; // color counter
    private JLabel gradientLabel; // gradient counter
    private JLabel fillLabel; // fill counter


    // the engines
    private final Vis vis; // the engine

    // various managers and monitors
    private final VisBoardMenus menuManager; // the menu creation manager
    private VisBoardUndoManager undoManager; // the undo manager
    private final VisboardTiming visboardLogger; // the logger
    private File currentFile; // the current file

    private static Field colorNewCounterField;
    private static Field gradientCounterField;
    private static Field fillCounterField;
   
    /**
     * Important manual steps to ensure constructor handles everything properly:
     * 
     * Add new data items (managers, resources) at top Add new GUI components at
     * their place in constructGUI Set any new GUI properties (colors, fonts)
     * Initialize dialogs Add toolbar and menu items in constructMenusAndToolbar
     * Add the menu manager method items - call back to VisBoard for action Add
     * any new listeners Initialize and register listeners, including
     * VisBoardSceneChangeListener
     */
  
    static {
        colorNewCounterField = null;
        gradientCounterField = null;
        fillCounterField = null;
        try {
            // Reflection reads private static "counter" fields for the indicator panel. If a field
            // is missing or access is denied, it stays null and the count is shown as "N/A".
            colorNewCounterField = ColorNew.class.getDeclaredField("counter");
            gradientCounterField = Gradient.class.getDeclaredField("counter");
            fillCounterField = Fill.class.getDeclaredField("counter");
            colorNewCounterField.setAccessible(true);
            gradientCounterField.setAccessible(true);
            fillCounterField.setAccessible(true);
        } catch (SecurityException e) {
           
        } catch (NoSuchFieldException e) {
            
        }
    }
    private static final Icon WARNING_ICON = new ImageIcon(Toolkit.getDefaultToolkit().getImage(VisBoard.class.getResource("warning.gif")));
    private Settings settingsDlg; // the settings dialog
    private JDialog loggingDialog; // the logging dialog
    private List<VisBoardKeyboardListener> keyboardListeners; // the list of
                                                              // keyboard
    // listeners
    private VisBoardSwingKeyboardMonitor keyboardMonitorDialog; // the keyboard
                                                                // monitor
    // dialog
    private VisBoardKeyboardNavigation keyboardNavigation; // the keyboard
                                                          // navigation monitor
    private VisBoardKeyboardNavigationDialog keyboardNavigationDialog; // the
                                                                       // keyboard
    private List<VisBoardMouseListener> mouseListeners; // the list of mouse
                                                        // listeners
    private VisBoardSwingMouseMonitor mouseMonitorDialog; // the mouse monitor
                                                          // dialog
    private TooltipPanel tooltipPanel; // tooltip panel - needed fo rhte mouse
                                       // tooltip mouse class
    private VisBoardMouseTooltip mouseTooltip; // the mouse tooltip interactor
    private VisBoardMouseSelection mouseSelection; // the mouse selection
                                                   // interactor
    private VisBoardMouseShapeDragging mouseShapeDragging; // the mouse shape
                                                           // dragging
    // interactor
    private GraphInteractivitySettings graphInteractivity; // the mouse graph
                                                           // interactivity
    private VisBoardMouseGraphInteractivity mouseGraphInteractivity; // the
                                                                     // mouse
                                                                     // graph
                                                                     // interactivity
    // settings
    // (click
    // to
    // collapse/expand)
    private VisBoardMouseDefenderInteractivity mouseDefenderInteractivity; // the
                                                                           // mouse
                                                                           // defender
                                                                           // interactivity
    private String pieExplodeOffset; // how to explode a pie
    private VisBoardMousePieOffset mousePieOffsetInteractivity; // the mouse
                                                                // pie offset
                                                                // interactivity
    // (double click to
    // offset)
    private List<VisBoardSceneChangeListener> sceneChangeListeners; // the list
                                                                    // of
                                                                    // listeners
    // to scene
    // changes
    // so
    // they
    // can
    // turn
    // off
    // during
    // change
    private boolean sceneIsChanging;
    private ParametersDialog parametersDlg;
    private Template template;

    private long startTime;
    int frames;
    long effectStartTime;

    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu effectMenu;
    private JMenu actionsMenu;

    private NumberFormatter _customNumberFormatter = null;

    private VisBoard(long startTime) {
        // create the frame
        super("VisBoard");

        this.startTime = startTime;
        // make US the default locale
        Locale.setDefault(new Locale("en", "US"));

        // create the preferences
        prefs = Preferences.userNodeForPackage(this.getClass());

        // monitor for the user window-closing the window and exit without
        // querying us
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // create the VisEngine
        vis = new Vis("visboard-main");
        String resourcePath = System.getProperty("ResourcePath");
        if (resourcePath == null || resourcePath.length() == 0) {
            // When the "ResourcePath" system property is missing or empty, the path falls back to
            // the relative directory "../Scenes/resources".
            resourcePath = "../Scenes/resources";
        }

        SpecUtil.setResourcePath(resourcePath);

        // create the logger
        visboardLogger = new VisboardTiming();
        vis.setLogger(visboardLogger);

        // create the menu manager
        menuManager = new VisBoardMenus(this);

        // register data providers with the datasource framework via the
        // DataProviderFactory maps
        registerDataProviders();

        // create the various components
        constructGUI(); // main GUI elements
        constructDialogs(); // dialog boxes
        constructMenusAndToolbar(); // program menu and toolbar

        // construct the interactivity frameworks

        // 1) scene changes - allows all listeners to be told about scene changes
        constructSceneChangeFramework();

        // 2) mouse interactivity
        constructMouseInteractivity();

        // 3) keyboard interactivity
        constructKeyboardInteractivity();

        constructFocusInteractivity();

        // enable effects by default
        ChangeEffects ce = visView.getInteractivity().getChangeEffects();
        // Slot 0 gets a 700 ms transition effect. VisBoardEventListener below checks slot 0 when
        // it is created, so this line must come before it.
        ce.setChangeEffect(ce.makeTransitionEffect(700), 0);

        // enable our effect start to record the fps
        visView.getInteractivity().getChangeEffects().addEffectListener(new RaveListener() {

            public void update(RaveEvent event, VisController visController) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Effect", event.getEventSource());
                String eventType = event.getEventGroup();
                // Every effect event is logged, but only a start resets the fps measurement.
                visboardLogger.logParam(LogLevel.Detail, LogComponent.AppVisBoard, "Effect event: " + eventType, map);
                if (eventType.equals("EffectStartEvent")) {
                    effectStartTime = System.currentTimeMillis();
                    frames = 0;
                }
            }
        });

        // listen for the rendering of the frames
        visView.getLogger().addListener(new LogListener() {

            public boolean isTracing() {
                return true;
            }

            public void accept(LogEntry entry) {
                // Each render log entry from this component adds one frame to the count that
                // updateFPS divides by elapsed time.
                if (entry.getComponent().equals(LogComponent.AppVisBoard) && entry.getMessage().equals("VisControl: Rendering Image")) {
                    frames++;
                }
            }
        });

        VisBoardEventListener vlistener = new VisBoardEventListener(this);
        // It listens to both effect and render events, so a scene change ends whether or not an
        // effect is installed.
        visView.getInteractivity().getChangeEffects().addEffectListener(vlistener);
        visView.addListener("VisualizationRenderEvent", vlistener);
      
       

        // attempt to read the previously opened file: it becomes the current file and is read,
        // so that Save writes its text back
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                File file = new File(prefs.get("file", "test.json"));
                if (file.canRead()) {
                    setCurrentFile(file);
                    readCurrentFile();
                }
            }
        });

        // also get basic system info from the log
        visboardLogger.logSystemInfo(LogComponent.AppVisBoard);

        // This is created last, after everything setContent uses. A template is shown only later,
        // on a load.
        parametersDlg = new ParametersDialog(this, this);
       
    }

    private void registerDataProviders() {
        // register the CSV data provider who loads CSV files via a path
        CsvDataProviderFactory.register();

        // register the "sample data provider" that always returns a generic set
        // of data
        SampleDataProviderFactory.register();
    }

    // construct the GUI itself, laying out various components
    private void constructGUI() {
        // create the visualization window
        visView = new VisComponent(vis, "visboard-main");
        // create our dnd plugin so that files can be dropped to open
        VisboardDND dnd = new VisboardDND(this);
        // Files dropped onto the view are opened.
        visView.setTransferHandler(dnd);
        dnd.installDropViewer(visView);
        visView.setBackground(Color.white);
        visView.setLogger(visboardLogger);

        undoManager = new VisBoardUndoManager(this);

        // the display for the scene tree
        sceneTreeDisplay = new SceneTreeDisplay();
        sceneTreeDisplay.setFont(new Font("Courier", Font.PLAIN, 12));

        // create the pretty printed resolved instance of the original
        // specifications
        resolvedDisplay = new JSONTextPane();
        // The resolved pane uses the same font preferences as the editor, with "dialog" at size 12
        // as the default.
        String fontName = getPrefs().get("editor-font-family", "dialog");
        int fontSize = getPrefs().getInt("editor-font-size", 12);
        resolvedDisplay.setFont(fontName, fontSize);

        // the display for describing the data
        dataDisplay = new DataDescriptorDisplay(visView);

        // now construct the visualization panel
        JPanel panel = makeVisPanel();

        // the specification editor
        editor = new VisSpecEditor(this);

        // layout the split pane
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editor, panel);
        splitPane.setDividerLocation(prefs.getInt("split-location", 400));
        splitPane.setDividerSize(10);
        splitPane.setOneTouchExpandable(true);
        // Every property change saves the divider position, not only moves of the divider.
        splitPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                prefs.putInt("split-location", splitPane.getDividerLocation());
            }
        });

        // lay down the components
        add(splitPane, BorderLayout.CENTER);
    }

    private JPanel makeVisPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        innerTabbedPane = new JTabbedPane();
        panel.add(innerTabbedPane, BorderLayout.CENTER);

        visScrollPane = new JScrollPane(visView);
        visScrollPane.setBorder(null);
        innerTabbedPane.add("View", visScrollPane);

        JScrollPane sceneTreePane = new JScrollPane(sceneTreeDisplay);
        sceneTreePane.setBorder(null);
        innerTabbedPane.add("Scene", sceneTreePane);
        // The scene tree is given the tab model and its own tab index, so it can tell when its tab
        // is selected.
        sceneTreeDisplay.setSelectionModel(innerTabbedPane.getModel(), innerTabbedPane.indexOfComponent(sceneTreePane));

        setLayout(new BorderLayout());

        JScrollPane resolvedScrollPane = new JScrollPane(resolvedDisplay);
        resolvedScrollPane.setBorder(null);
        innerTabbedPane.add("Resolved", resolvedScrollPane);

        JScrollPane dataPane = new JScrollPane(dataDisplay);
        dataPane.setBorder(null);
        innerTabbedPane.add("Data", dataPane);

        // setup the panel in the SOUTH
        setLayout(new BorderLayout());

        statusLabel = new JLabel(WARNING_ICON);
        statusLabel.setVisible(false);
        JPanel jpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpPanel.add(statusLabel);

        JPanel sp = makeIndicatorPanel();

        // the status label on the left, and everything else on the right
        JPanel statusPanel = new JPanel(new BorderLayout());
        // The status label is placed here, in statusPanel. The earlier add to jpPanel is
        // overridden, since a component can have only one parent.
        statusPanel.add(statusLabel, BorderLayout.BEFORE_LINE_BEGINS);
        statusPanel.add(sp, BorderLayout.AFTER_LINE_ENDS);

        panel.add(statusPanel, BorderLayout.SOUTH);

        return panel;
    }

    private JPanel makeIndicatorPanel() {
        submitTimeLabel = new JLabel("");
        submitTimeLabel.setToolTipText("Time from submit or launch to final rendered image.");

        memoryLabel = new JLabel();
        memoryLabel.setToolTipText("Total amount of memory currently in use.  Click to garbage collect.");
        memoryLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Several gc calls are made before measuring, to make collection more likely.
                // After that the memory figure is refreshed.
                for (int i = 0; i < 10; i++) {
                    System.gc();
                }
                reportMemory();
            }
        });

        fpsLabel = new JLabel("N/A");
        fpsLabel.setToolTipText("The frames per second for the last transition");

        JPanel submitPanel = new JPanel();
        submitPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        submitPanel.add(submitTimeLabel);

        JPanel memoryPanel = new JPanel();
        memoryPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        memoryPanel.add(memoryLabel);

        JPanel fpsPanel = new JPanel();
        fpsPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        fpsPanel.add(fpsLabel);
        
        colorLabel = new JLabel("");
        colorLabel.setToolTipText("The number of colors created"); 
       
        gradientLabel = new JLabel("");
        gradientLabel.setToolTipText("The number of gradients created"); 
        
        fillLabel = new JLabel("");
        fillLabel.setToolTipText("The number of fills created"); 
        
        JPanel colorPanel = new JPanel();
        colorPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        colorPanel.add(colorLabel);
        JPanel gradientPanel = new JPanel();
        gradientPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        gradientPanel.add(gradientLabel);
        JPanel fillPanel = new JPanel();
        fillPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        fillPanel.add(fillLabel);
        JPanel topPanel = new JPanel();
        topPanel.add(colorPanel);
        topPanel.add(gradientPanel);
        topPanel.add(fillPanel);

        topPanel.add(memoryPanel);
        topPanel.add(fpsPanel);
        topPanel.add(submitPanel);
        return topPanel;
    }

    JScrollPane visScrollPane;
    private VisControl visControllerView;
    private Vis visController;
    JSplitPane defenderSplitPane;
    MouseAdapter mouseAdapter;

    /**
     * The controller engine and view are created once and then reused. The split pane takes the
     * place of the "View" tab at index 0 and is rebuilt only after removeDefenderController has
     * set it to null.
     */
    private final void createDefenderController() {
        if (visController == null) {
            visController = new Vis("visboard-defenderController");
            visControllerView = new VisComponent(visController, "visboard-defendercontroller");
            visControllerView.setContrast(visView.getContrast());
            // The shared mouseAdapter is added once to the controller view, so its events also go
            // to the same listener list and obey the same sceneIsChanging gate.
            visControllerView.addMouseListener(mouseAdapter);
            visControllerView.addMouseMotionListener(mouseAdapter);
            visControllerView.addMouseWheelListener(mouseAdapter);
       }

        if (defenderSplitPane == null) {
            innerTabbedPane.remove(visScrollPane);
            JScrollPane controllerScrollPane = new JScrollPane(visControllerView);

            defenderSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, visScrollPane, controllerScrollPane);
            defenderSplitPane.setName("View");
            // This reads the same "split-location" preference as the main horizontal split, but it
            // never writes the value back.
            defenderSplitPane.setDividerLocation(prefs.getInt("split-location", 400));
            defenderSplitPane.setDividerSize(5);
            defenderSplitPane.setOneTouchExpandable(false);
            innerTabbedPane.add(defenderSplitPane, 0);
            innerTabbedPane.setSelectedIndex(0);
        }

        visControllerView.buildDefenderController(visView);
        visControllerView.setEnabled(true);

        mouseDefenderInteractivity.setControllerInteractivity(visControllerView.getInteractivity());
        // When the controller is rebuilt, the scene change ends here, without waiting for an event
        // from the listener.
        sceneChangeEnd();
    }

    private final void removeDefenderController() {
        if (defenderSplitPane != null) {
            innerTabbedPane.remove(defenderSplitPane);
            visScrollPane.setName("View");
            // The plain scroll pane goes back to index 0 so that the "View" tab stays first.
            innerTabbedPane.add(visScrollPane, 0);
            innerTabbedPane.setSelectedIndex(0);
            defenderSplitPane = null;
            ChangeEffects ce = visView.getInteractivity().getChangeEffects();
            // The 700 ms transition is restored in slot 0, matching the default set in the
            // constructor.
            ce.setChangeEffect(ce.makeTransitionEffect(700), 0);
        }
        // The controller interactivity is always cleared, even when no split pane was shown.
        mouseDefenderInteractivity.setControllerInteractivity(null);
    }

    // construct dialog boxes and various listeners
    private final void constructDialogs() {
        // the settings dialog
        settingsDlg = new Settings(this, prefs);
        // This keeps the window position, with 50,50 and 800x600 as the default.
        settingsDlg.persistWindowLocation(this, "visboard", 50, 50, 800, 600);
        settingsDlg.applySettings();
        // the logging dialog
        loggingDialog = new LoggingDialog(this, visboardLogger);
    }

    // construct menus and toolbar
    private void constructMenusAndToolbar() {
        // make menus
        JMenuBar menuBar = new JMenuBar();

        fileMenu = menuBar.add(menuManager.makeFileMenu());
        editMenu = menuBar.add(menuManager.makeEditMenu());
        effectMenu = menuBar.add(menuManager.makeEffectMenu());
        actionsMenu = menuBar.add(menuManager.makeActionsMenu());

        setJMenuBar(menuBar);

        // make toolbar
        add(menuManager.makeToolbar(), BorderLayout.WEST);
    }

    public JMenu getFileMenu() {
        return fileMenu;
    }

    public void setFileMenu(JMenu fileMenu) {
        this.fileMenu = fileMenu;
    }

    public JMenu getEditMenu() {
        return editMenu;
    }

    public void setEditMenu(JMenu editMenu) {
        this.editMenu = editMenu;
    }

    public JMenu getEffectMenu() {
        return effectMenu;
    }

    public void setEffectMenu(JMenu effectMenu) {
        this.effectMenu = effectMenu;
    }

    public JMenu getActionsMenu() {
        return actionsMenu;
    }

    public void setActionsMenu(JMenu actionsMenu) {
        this.actionsMenu = actionsMenu;
    }

    // construct the scene change framework - list of "scene is changing"
    // listeners who need to know if scene is changing
    private void constructSceneChangeFramework() {
        sceneChangeListeners = new ArrayList<VisBoardSceneChangeListener>();
        sceneIsChanging = false;
    }

    // construct the mouse interactivity framework - list of mouse listeners
    private void constructMouseInteractivity() {
        // create the list
        mouseListeners = new ArrayList<VisBoardMouseListener>();
       

        // create each mouse listener, and the properties at the same time

        // the mouse monitor must be first on the list
        mouseMonitorDialog = new VisBoardSwingMouseMonitor(this, visView.getInteractivity());
        // This listener is first in the list, so it sees each event before the interactors act on
        // it.
        mouseListeners.add(mouseMonitorDialog);

        // tooltip
        tooltipPanel = new TooltipPanel(visView);
        mouseTooltip = new VisBoardMouseTooltip(this, tooltipPanel);
        mouseTooltip.setEnabled(true);
        mouseListeners.add(mouseTooltip);

        // selections
        mouseSelection = new VisBoardMouseSelection(this);
        mouseSelection.setEnabled(true); // default is on
        mouseListeners.add(mouseSelection);
        // selected items take the selection style of the settings, the hover item the highlight
        // style (an outline running from the first colour to the second)
        JSONObject selectionStyle = new JSONObject();
        selectionStyle.put("fill", settingsDlg.getJSON(Settings.SELECTION_FILL));
        selectionStyle.put("outline", settingsDlg.getJSON(Settings.SELECTION_OUTLINE));
        selectionStyle.put("stroke", settingsDlg.getJSON(Settings.SELECTION_STROKE));
        JSONObject highlightStyle = new JSONObject();
        JSONArray highlightOutline = new JSONArray();
        highlightOutline.add(settingsDlg.getJSON(Settings.HIGHLIGHT_OUTLINE_1));
        highlightOutline.add(settingsDlg.getJSON(Settings.HIGHLIGHT_OUTLINE_2));
        highlightStyle.put("outline", highlightOutline);
        highlightStyle.put("stroke", settingsDlg.getJSON(Settings.HIGHLIGHT_STROKE));
        selectionStyle.put("highlight", highlightStyle);
        visView.getInteractivity().setHighlightRepresentation(0, new HighlightRepresentation(selectionStyle));
        visView.getInteractivity().getChangeEffects().addEffectListener(mouseSelection); // listen
                                                                                         // for
                                                                                         // scene
                                                                                         // changes
        // shape dragging
        mouseShapeDragging = new VisBoardMouseShapeDragging(this);
        mouseShapeDragging.setEnabled(false); // default is off
        mouseListeners.add(mouseShapeDragging);

        // pie explode offset
        pieExplodeOffset = null;
        mousePieOffsetInteractivity = new VisBoardMousePieOffset(this);
        mousePieOffsetInteractivity.setEnabled(true);
        mouseListeners.add(mousePieOffsetInteractivity);

        // graph interactivity (click on node to collapse/expand)
        graphInteractivity = new GraphInteractivitySettings(this);
        mouseGraphInteractivity = new VisBoardMouseGraphInteractivity(this);
        mouseGraphInteractivity.setEnabled(true); // default is on
        mouseListeners.add(mouseGraphInteractivity);

        // defender intereactivity (click handled there)
        mouseDefenderInteractivity = new VisBoardMouseDefenderInteractivity(this);
        mouseDefenderInteractivity.setEnabled(true); // default is on
        mouseListeners.add(mouseDefenderInteractivity);

        // now create a list of all the scene change listeners
        for (VisBoardMouseListener mouseListener : mouseListeners) {
            if (mouseListener instanceof VisBoardSceneChangeListener) {
                sceneChangeListeners.add((VisBoardSceneChangeListener) mouseListener);
            }
        }

        mouseAdapter = new MouseAdapter() {
            private VisBoardMouseListener.ButtonCode button;
            private boolean shift, control;
            private Point point;

            // This runs once per event and overwrites the shared fields. Buttons other than 1 to 3
            // map to BUTTON_NONE.
            private void getEventData(MouseEvent e) {
                button = VisBoardMouseListener.ButtonCode.BUTTON_NONE;
                if (e.getButton() == MouseEvent.BUTTON1) {
                    button = VisBoardMouseListener.ButtonCode.BUTTON_LEFT;
                } else if (e.getButton() == MouseEvent.BUTTON2) {
                    button = VisBoardMouseListener.ButtonCode.BUTTON_MIDDLE;
                } else if (e.getButton() == MouseEvent.BUTTON3) {
                    button = VisBoardMouseListener.ButtonCode.BUTTON_RIGHT;
                }
                point = e.getPoint();
                shift = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                control = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
            }

            public void mouseClicked(MouseEvent e) {
                visView.grabFocus();
                if (sceneIsChanging) {
                    return;
                }
                getEventData(e);
                // A click count of 1 is a single click. Any higher count, including triple clicks,
                // is sent as a double click.
                if (e.getClickCount() == 1) {
                    for (VisBoardMouseListener listener : mouseListeners) {
                        listener.receiveMouseClicked(point.x, point.y, button, shift, control);
                    }
                } else {
                    for (VisBoardMouseListener listener : mouseListeners) {
                        listener.receiveMouseDoubleClicked(point.x, point.y, button, shift, control);
                    }
                }
            }

            public void mousePressed(MouseEvent e) {
                visView.grabFocus();
                if (sceneIsChanging) {
                    return;
                }
                getEventData(e);
                for (VisBoardMouseListener listener : mouseListeners) {
                    listener.receiveMousePressed(point.x, point.y, button, shift, control);
                }
            }

            public void mouseReleased(MouseEvent e) {
                visView.grabFocus();
                if (sceneIsChanging) {
                    return;
                }
                getEventData(e);
                for (VisBoardMouseListener listener : mouseListeners) {
                    listener.receiveMouseReleased(point.x, point.y, button, shift, control);
                }
            }

            public void mouseDragged(MouseEvent e) {
                visView.grabFocus();
                if (sceneIsChanging) {
                    return;
                }
                getEventData(e);
                for (VisBoardMouseListener listener : mouseListeners) {
                    listener.receiveMouseDragged(point.x, point.y, button, shift, control);
                }
            }

            // Moving the mouse does not grab focus, so hovering leaves keyboard focus where it is.
            public void mouseMoved(MouseEvent e) {
                if (sceneIsChanging) {
                    return;
                }
               
                getEventData(e);
                for (VisBoardMouseListener listener : mouseListeners) {
                    listener.receiveMouseMoved(point.x, point.y, button, shift, control);
                }
            }

            public void mouseWheelMoved(MouseWheelEvent e) {
                visView.grabFocus();
                if (sceneIsChanging) {
                    return;
                }
                getEventData(e);
                // A negative value means scrolling up, away from the user. It is passed on to the
                // listeners unchanged.
                int clicks = e.getWheelRotation();
                for (VisBoardMouseListener listener : mouseListeners) {
                    listener.receiveMouseWheel(point.x, point.y, button, shift, control, clicks);
                }
            }
        };

        visView.addMouseListener(mouseAdapter);
        visView.addMouseMotionListener(mouseAdapter);
        visView.addMouseWheelListener(mouseAdapter);
    }

    // construct the keyboard interactivity framework
    private void constructKeyboardInteractivity() {
        keyboardListeners = new ArrayList<VisBoardKeyboardListener>();
      
        keyboardMonitorDialog = new VisBoardSwingKeyboardMonitor(this);
        keyboardListeners.add(keyboardMonitorDialog);
      
        // add the keyboard navigation list;
        keyboardNavigationDialog = new VisBoardKeyboardNavigationDialog();
        keyboardNavigation = new VisBoardKeyboardNavigation(visView.getInteractivity().getNavigation(), keyboardNavigationDialog.getInfoArea());
        keyboardNavigation.setEnabled(false);
        // Navigation is added last and starts disabled. It is turned on through
        // setKeyboardInteractivity.
        keyboardListeners.add(keyboardNavigation); // must always be last for
                                                   // now


        // now create a list of all the scene change listeners
        for (VisBoardKeyboardListener keyboardListener : keyboardListeners) {
            if (keyboardListener instanceof VisBoardSceneChangeListener) {
                sceneChangeListeners.add((VisBoardSceneChangeListener) keyboardListener);
            }
        }

        // the keyboard listener for the visualization window
        KeyAdapter kl = new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
            }

            // Special keys are sent on release. Keys not in this list are dropped by the default
            // case.
            public void keyReleased(KeyEvent e) {
                visView.grabFocus();
                VisBoardKeyboardListener.KeyCode special;
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    special = VisBoardKeyboardListener.KeyCode.KEY_ENTER;
                    break;
                case KeyEvent.VK_ESCAPE:
                    special = VisBoardKeyboardListener.KeyCode.KEY_ESCAPE;
                    break;
                case KeyEvent.VK_SPACE:
                    special = VisBoardKeyboardListener.KeyCode.KEY_SPACE;
                    break;
                case KeyEvent.VK_UP:
                    special = VisBoardKeyboardListener.KeyCode.KEY_UPARROW;
                    break;
                case KeyEvent.VK_DOWN:
                    special = VisBoardKeyboardListener.KeyCode.KEY_DOWNARROW;
                    break;
                case KeyEvent.VK_LEFT:
                    special = VisBoardKeyboardListener.KeyCode.KEY_LEFTARROW;
                    break;
                case KeyEvent.VK_RIGHT:
                    special = VisBoardKeyboardListener.KeyCode.KEY_RIGHTARROW;
                    break;
                case KeyEvent.VK_HOME:
                    special = VisBoardKeyboardListener.KeyCode.KEY_HOME;
                    break;
                case KeyEvent.VK_END:
                    special = VisBoardKeyboardListener.KeyCode.KEY_END;
                    break;
                case KeyEvent.VK_PAGE_UP:
                    special = VisBoardKeyboardListener.KeyCode.KEY_PAGEUP;
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    special = VisBoardKeyboardListener.KeyCode.KEY_PAGEDOWN;
                    break;
                default:
                    return;
                }
                boolean shift = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                boolean control = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
                for (VisBoardKeyboardListener keyboardListener : keyboardListeners) {
                    keyboardListener.receiveKeySpecial(special, shift, control);
                }
            }

            public void keyTyped(KeyEvent e) {
                visView.grabFocus();
                char ch = e.getKeyChar();
                // Space, Enter and Escape come through keyReleased as special keys, so they are
                // skipped here to avoid sending them twice.
                if (ch == KeyEvent.VK_SPACE || ch == '\r' || ch == '\n' || ch == KeyEvent.VK_ESCAPE) {
                    return;
                }
                boolean shift = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                boolean control = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
                for (VisBoardKeyboardListener keyboardListener : keyboardListeners) {
                    keyboardListener.receiveKey(ch, shift, control);
                }
            }
        };

        // install the keyboard listener
        visView.addKeyListener(kl);

    }

    // we make the visualization window focusable
    // and then when it gets the focus, it can also get the keyboard events
    private void constructFocusInteractivity() {
        visView.setFocusable(true); // allow the visualization window to get the
                                    // focus for keyboard interactivity
        visView.addFocusListener(new FocusListener() {
            // The focus border shows when the view holds keyboard focus.
            private final Border focusBorder = UIManager.getBorder("List.focusCellHighlightBorder"); // focus
                                                                                                     // outline
            private final Border noFocusBorder = BorderFactory.createEmptyBorder();

            public void focusGained(FocusEvent e) {
                
                visView.setBorder(focusBorder);
            }

            public void focusLost(FocusEvent e) {
                
                visView.setBorder(noFocusBorder);
            }
        });
    }

    // accessor for VisEngine
    public Vis getVis() {
        return vis;
    }

    // accessor for VisControl
    public VisControl getVisControl() {
        return visView;
    }

    // accessor for Editor
    public VisSpecEditor getEditor() {
        return editor;
    }

    // accessor for undo manager
    public VisBoardUndoManager getUndoManager() {
        return undoManager;
    }

    // accessor for preferences node
    public Preferences getPrefs() {
        return prefs;
    }

    public Image getImage() {
        return visView.makeImage();
    }

    public String getFormattedSpecification() {
        return editor.getFormattedSpecification();
    }

    // show the specified dialog
    public void showLoggingDialog() {
        loggingDialog.setVisible(true);
    }

    public Settings getSettingsDialog() {
        return settingsDlg;
    }

    public void showMouseMonitorDialog() {
        mouseMonitorDialog.setVisible(true);
    }

    public void showKeyboardMonitorDialog() {
        keyboardMonitorDialog.setVisible(true);
    }

    public void showZOrderDialog() {
        mouseSelection.showZOrderDialog();
    }

    public void showMouseSelectionDebugDialog() {
        mouseSelection.showSelectionDebugDialog();
    }

    public void setContrast(ContrastParameters contrast) {
    	visView.setContrast(contrast);
    	// The controller view exists only after a defender chart has been loaded.
    	if (visControllerView != null) {
    	    visControllerView.setContrast(contrast);
    	}
     }
    // utility to read in current file
    public void readCurrentFile() {
        if (currentFile != null) {
            FileInputStream fis = null;
            File pngFile = null;
            try {
                // The check is by name suffix and is case-sensitive for "json". Files that are
                // neither json nor png go to the editor as a raw stream.
                if (currentFile.getName().endsWith("json")) {
                    pngFile = currentFile;
                    fis = new FileInputStream(currentFile);
                    JSONObject spec = (JSONObject) JSONObject.parse(fis);
                    setContent(spec, true);
                } else  if (currentFile.getName().endsWith("png") || currentFile.getName().endsWith("PNG")) {
                	
                	JSONObject spec = EmbeddedVizJSON.extractSpecFromImage(currentFile);
                	if(null==spec){
                		JOptionPane.showMessageDialog(this, "This PNG file does not contain an embedded specification");
                	} else {
                		setContent(spec, true);
                	}
                }else {
                		
                		
                		fis = new FileInputStream(currentFile);
                		editor.readVizFromStream(fis);
                }
                
            } catch (Exception e) {
                // pngFile is set only on the json branch. A spec that fails to parse is still
                // loaded as raw text so that it can be edited.
                if (pngFile != null) { // we fail but we want do load in this bad situation
                    editor.loadFileIntoEditorPane(pngFile);
                }
                onError(e);
            } finally {
                // The stream is closed in every case. An error while closing is ignored.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        // continue...
                    }
                }
            }
        }
    }

    // sets the current file (and the file to save)
    public void setCurrentFile(File file) {
        // Choosing a file restarts the submit-to-render timer and the frame count. The file is not
        // read here.
        markStartTime(); 
                      
        currentFile = file;
        if (currentFile != null) {
            // The absolute path is saved so that the next launch can reopen it. The constructor
            // reads it back under the key "file".
            prefs.put("file", currentFile.getAbsolutePath());
        }
        menuManager.setSaveEnabled(currentFile != null);

        // track the recently opened file in the recently opened menu
        menuManager.updateRecentFileMenu(file);
    }

    // utility to write out current file
    public void writeCurrentFile() {
        if (currentFile != null) {
            try {
                // Only a lower-case "png" suffix takes the embedded-image path, even though
                // reading also accepts "PNG". Other names are written as UTF-8 spec text.
                if (currentFile.getName().endsWith("png")) {
                    EmbeddedVizJSON.writeAsPNG(currentFile, this.getImage(), this.vis.getCurrentJSON());
                } else {
                    try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(currentFile), "UTF-8"))) {
                        out.write(editor.getSpecification());
                    }
                }
                // The title is updated only after a successful write.
                this.setTitle("VisBoard" + " - " + currentFile.getAbsolutePath());
            } catch (IOException e) {

                onError(e);
            }
           
        }
    }

    // utility to write out current image
    public void writeCurrentImage(File file) {
        try {
            // Files that are null or not named "*.png" are ignored without any message. The cast
            // assumes that makeImage returns a BufferedImage.
            if (file != null && file.getName().endsWith("png")) {
                ImageIO.write((BufferedImage) getImage(), "png", file);
            }
        } catch (IOException e) {
            onError(e);
        }
    }

    public boolean confirmFileOverwrite() {
        return confirmFileOverwrite(currentFile);
    }

   
    public boolean confirmFileOverwrite(File f)
    {
        // If the file exists, check with the user
        if (f != null && f.exists()) {
            int reply = JOptionPane.showConfirmDialog(this, "File: " + f.getName() + " exists.  Overwrite?");
            // Only OK overwrites. No, Cancel or closing the dialog all count as refusal. A null or
            // missing file is always allowed.
            if (reply != JOptionPane.OK_OPTION) {
                return false;
            }
        }

        return true;
    }

    public void onError(Throwable throwable) {
        // Errors go to the editor once it exists. Before that, during construction, they go to
        // stderr and a message box.
        if (editor != null) {
            editor.onError(throwable);
        } else {
        	throwable.printStackTrace();
            String message = throwable.getMessage();
            JOptionPane.showMessageDialog(this, "Exception Thrown in VisBoard:\n" + message);
        }
    }

    // sets the spec to display
    public void setSpec(VisJSONSpec spec, boolean updateEditor) {
        markStartTime();

        // synchronize against rendering the new spec
        synchronized (vis) {
            setContent(spec.toJSON(), updateEditor);
        }
    }

    public void setContent(JSONObject content, boolean updateEditor) {
        setContent(content, updateEditor, false);
    }

    public void updateSpecificationData(JSONObject content) {
        setContent(content, false, true);
    }

    private void setContent(JSONObject content, boolean updateEditor, boolean specificationDataOnly) {

        // synchronize against rendering the new spec
        synchronized (vis) {
            enableAllMenuItems();
            if (visControllerView != null) {
                visControllerView.setEnabled(false);
            }
            // hide any tool tips that are currently active
            tooltipPanel.setVisible(false);

            // reset timing data
            visboardLogger.resetTimingData();
            visboardLogger.logStartTime(LogComponent.AppVisBoard, "VisBoard: Setting Content");

            // Store the current state
            undoManager.storeState(content, currentFile == null ? "" : currentFile.getAbsolutePath());

            // update the content of the specification editor to the specification that was just set
            if (updateEditor) {
                updateEditor(content);
            }

            JSONObject parmSpec = content;
            // A spec with a "parameters" key is treated as a template. If it cannot be resolved
            // yet, the parameters dialog is shown first. If it still cannot be resolved, the
            // unresolved content is rendered as it is.
            if (content.get("parameters") != null) {
                try {
                    template = Template.createTemplateFromJSON(content);
                    if (!template.canBeResolved()) {
                        parametersDlg.draw(template);
                    }
                    if (template.canBeResolved()) {
                        parmSpec = (JSONObject) JSONObject.parse(template.resolve());
                        resolvedDisplay.setContent(JSONSerialization.forVizJSONDisplay(60).serialize(parmSpec));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException while parsing the resolved template is rethrown unchecked,
                    // which leaves setContent before any rendering takes place.
                    throw new RuntimeException(e.getMessage());
                }
            }

            // fire a sceneChangeBegin event for those that are listening
            sceneChangeBegin();

            // now change the spec
            if (specificationDataOnly) {
                // Only the "data" array is replaced, and it always goes to frame 0. If parmSpec
                // has no "data" key, the cast passes null through.
                visView.updateSpecificationData((JSONArray) parmSpec.get("data"), 0); // TODO: pick proper frame
            } else {
                visView.setSpecification(parmSpec);
            }
            // set the status
            setValidationStatus(parmSpec);
            // The defender controller is created or removed after every set, so the layout always
            // matches the kind of chart just loaded.
            if(visView.isDefenderChart()){
            	createDefenderController();
            } 
            else {
            	removeDefenderController();           	
            }
            // repaint the screen
            repaint();

            // log the end of setting the content
            visboardLogger.logEndTime(LogComponent.AppVisBoard, "VisBoard: Setting Content");
        }
    }

    public void enableAllMenuItems() {
        for(int i = 0; i<(getJMenuBar().getMenuCount()); i++){
            getJMenuBar().getMenu(i).setEnabled(true);
        }
    }

    public void disableMenuItem(JMenu aMenu) {
        aMenu.setEnabled(false);
    }
    public void updateEditor(JSONObject spec) {
        editor.setJSONSpecification(spec);
        String title = "VisBoard";
        if (currentFile != null) {
            title += " - " + currentFile.getAbsolutePath();
        }
        setTitle(title);
    }

    /**
     * Establishes the status of this spec by validating it with the engine and
     * showing a warning in the status label when the validation reports
     * warnings.
     */
    private void setValidationStatus(JSONObject spec) {
        Diagnostic diag = null;
        try {
            diag = vis.validateSpecification(spec);
        } catch (SpecException e) {
        }
        // severity 1 is a warning
        if (diag != null && diag.getSeverity() == 1) {
            int warnCount = countWarnings(diag);
            String msg = null;
            // A single message is shown as it is when there is at most one counted warning. A
            // count of 0 can happen when the warning nodes have no source.
            if (warnCount <= 1 && diag.getMessage() != null) {
                msg = diag.getMessage();
            } else if (warnCount == 1) {
                msg = "1 warning in specification";
            } else {
                msg = Integer.toString(warnCount) + " warnings in specification";
            }
            msg += "; see log for details";
            // this string will produce a full report
            // in html form for nice view
            String toolTip = "<html>" + diag.toString().replaceAll("\n", "<br/>") + "</html>";

            setStatus(WARNING_ICON, msg, toolTip);
        } else {
            setStatus(null, null, null);
        }
    }

    // find the number of warnings in the diagnostic tree
    private int countWarnings(Diagnostic diag) {
        int count = 0;

        // A node counts only if it has severity 1 and a non-null source. Every child is visited,
        // so nested warnings are counted as well.
        if (diag.getSeverity() == 1 && diag.getSource() != null) {
            count += 1;
        }
        List<Diagnostic> children = diag.getChildren();
        if (children != null) {
            for (Diagnostic child : children) {
                count += countWarnings(child);
            }
        }

        return count;
    }

    // set the label status
    private void setStatus(Icon icon, String message, String tooltip) {
        // Passing all nulls hides the label. A null icon with a message shows the text without an
        // icon.
        if (icon != null || message != null) {
            statusLabel.setIcon(icon);
            statusLabel.setText(message);
            statusLabel.setToolTipText(tooltip);
            statusLabel.setVisible(true);
        } else {
            statusLabel.setVisible(false);
        }
    }

    // tell everybody that is listening that the scene is changing
    // we track whether any clients try to create scene changes during a scene
    // change,
    // because this totally interferes with any listeners.
    private void sceneChangeBegin() {
        // While this flag is true the mouse adapter drops every event, so listeners never see
        // input in the middle of a scene change.
        sceneIsChanging = true;
        for (VisBoardSceneChangeListener listener : sceneChangeListeners) {
            listener.receiveStartSceneChange();
        }
    }

    // tell everybody who is listening the scene change has ended
    private void sceneChangeEnd() {
        // Stops a second end event, such as an effect end arriving after a render, from refreshing
        // everything twice. Only the first end after a begin has any effect.
        if (!sceneIsChanging) {
            return;
        }
        sceneTreeDisplay.setSceneTree(visView.getSceneTree());

        // make sure the tooltip panel is the same size...
        tooltipPanel.setSize(visView.getSize());
        dataDisplay.updateData();

        for (VisBoardSceneChangeListener listener : sceneChangeListeners) {
            listener.receiveEndSceneChange();
        }
        // The flag is cleared before visualizationComplete, so any mouse input handled after this
        // point is delivered to the listeners again.
        sceneIsChanging = false;
        visualizationComplete();
    }

    // (de-)activate one of our possible mouse listeners
    void setMouseInteractivity(String name, boolean on) {
        // These names must match the menu labels exactly. A name that matches nothing changes
        // nothing.
        if ("Selection/Highlighting (click to select, hover to highlight)".equals(name)) {
            mouseSelection.setEnabled(on);
        }
        if ("Tooltips (hover to show tooltip)".equals(name)) {
            mouseTooltip.setEnabled(on);
        }
        if ("Shape Dragging (drag to move shapes)".equals(name)) {
            mouseShapeDragging.setEnabled(on);
        }
        if ("Defender View (drag defender scrollbars)".equals(name)) {
        	mouseDefenderInteractivity.setEnabled(on);
        }
        if ("Graph Interactivity (click to expand/collapse)".equals(name)) {
        	mouseGraphInteractivity.setEnabled(on);
        }
        if ("Pie Explode (double-click to offset)".equals(name)) {
        	mousePieOffsetInteractivity.setEnabled(on);
        }

        visView.grabFocus();
    }

    // (de-)activate one of our possible keyboard listeners
    void setKeyboardInteractivity(String name, boolean on) {
        if ("Scene Navigation".equals(name)) {
            keyboardNavigation.setEnabled(on);
            // Turning navigation on also shows its info dialog, and turning it off hides it.
            keyboardNavigationDialog.setVisible(on);
        }

        visView.grabFocus();
    }

    public SceneState getSceneState() {
        // The cast assumes the interactivity is an InteractivityImpl.
        return ((InteractivityImpl) (visView.getInteractivity())).getSceneState();
    }

    public PanZoom getPanZoomInteractivity() {
        return visView.getInteractivity().getPanZoom();
    }

    public GraphInteractivitySettings getGraphInteractivitySettings() {
        return graphInteractivity;
    }

    public final void setPieExplodeOffset(String pieExplodeOffset) {
        this.pieExplodeOffset = pieExplodeOffset;
    }

    public final String getPieExplodeOffset() {
        return pieExplodeOffset;
    }

    public void setAllowNodeDragging(boolean on) {
        mouseShapeDragging.setEnabled(on);
    }

    // example of how to register a custom number formatter
    public void useCustomFormatters(boolean useMoneyFormatter) {
        if (useMoneyFormatter) {
            // The formatter is built only once and then reused each time the money formatter is
            // turned on again.
            if (_customNumberFormatter == null) {
                // A "$" formatter used when useMoneyFormatter is true. For -1234.5 it produces
                // "-$1,234.50". It ignores every argument except the number.
                _customNumberFormatter = new NumberFormatter() {
                    public String formatNumber(Number number, int type, String language, double minimum, double maximum, String formatString, String engineeringMode) {
                        StringBuffer sb = new StringBuffer();
                        
                        // rounded to cents
                        double d = Math.rint(number.doubleValue() * 100) / 100;
                        
                        if (d < 0) {
                            sb.append("-");
                            d = -d;
                        }
                        
                        sb.append("$");
                        
                        // whole part (could be 0)
                        int w = (int) Math.floor(d);
                        double f = d - (double) w;
                        if (w == 0) {
                            sb.append(0);
                        } else {
                            // figure out how many three's we have
                            addTriples(sb, w);
                        }
                        
                        // fraction part (skip the starting zero)
                        if (f != 0) {
                            // The fraction is appended as two digits with the leading "0" dropped,
                            // so 0.25 becomes ".25" and 0.1 becomes ".10".
                            sb.append(String.format(Locale.ROOT, "%.2f", f).substring(1));
                        }
                        
                        return sb.toString();
                    }
                    
                    // we recurse and write the triples so as not to produce nay temporary strings
                    private void addTriples(StringBuffer sb, int i) {
                        if (i < 1) return;
                        
                        // While skip is true no leading zeros are written. It becomes false as
                        // soon as a higher group or a hundreds digit has been written, so later
                        // zeros are kept as padding.
                        boolean skip = true;
                        
                        if (i >= 1000) {
                            addTriples(sb, i / 1000);
                            sb.append(",");
                            i = i % 1000;
                            skip = false;
                        }
                        
                        if (i < 100) {
                            if (!skip) { sb.append("0"); }
                        } else {
                            sb.append((char) (i / 100 + '0'));
                            i = i % 100;
                            skip = false;
                        }
                        
                        if (i < 10) {
                            if (!skip) { sb.append("0"); }
                        } else {
                            sb.append((char) (i / 10 + '0'));
                            i = i % 10;
                        }
                        sb.append((char) (i + '0'));
                    }
                };
            }
            
            visView.setNumberFormatter(_customNumberFormatter);
            
        } else {
            // remove it - this will use the default provider
            visView.setNumberFormatter(null);
        }
    }
    @Override
    public void onOK(Object obj) {
        // Values are copied only from the parameters dialog, and a null value leaves a parameter
        // unchanged. Numbers arrive as strings and are parsed, so a bad number throws
        // NumberFormatException.
        if (obj instanceof ParametersDialog) {
            Map values = ((ParametersDialog) obj).getParameterValues();
            Collection parameters = template.getParameters();
            for (Iterator iter = parameters.iterator(); iter.hasNext();) {
                Parameter parameter = (Parameter) iter.next();
                Object value = values.get(parameter.getId());
                if (value != null) {
                    if (parameter instanceof StringParameter) {
                        parameter.setValue(value);
                    } else if (parameter instanceof BooleanParameter) {
                        parameter.setValue(value);
                    } else if (parameter instanceof LengthParameter) {
                        parameter.setValue(value);
                    } else if (parameter instanceof SizeParameter) {
                        SizeParameter sp = (SizeParameter) parameter;
                        sp.setValue(value);
                    } else if (parameter instanceof ColorParameter) {
                        Color c = (Color) value;
                        RaveColor rc = new RaveColor();
                        // AWT alpha runs from 0 to 255 and is scaled here to 0 to 1. For example,
                        // 128 becomes about 0.502.
                        rc.setRGBA(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha() / 255d);
                        ((ColorParameter) parameter).setColorValue(rc);
                    } else if (parameter instanceof FontParameter) {

                    } else if (parameter instanceof LongIntegerParameter) {
                        parameter.setValue(Long.parseLong((String) value));
                    } else if (parameter instanceof DoubleParameter) {
                        parameter.setValue(Double.parseDouble((String) value));
                    }
                }
            }
        }
    }

    @Override
    public void onCancel(Object obj) {

    }
    // resets the timer
    public void markStartTime() {
        // This also resets the frame count, so the fps shows "N/A" until the next transition
        // renders.
        startTime = System.currentTimeMillis();
        frames = 0;
    }

    // called when the visualization is complete
    public void visualizationComplete() {
        // get the delta from the start time
        long delta = System.currentTimeMillis() - startTime;
        submitTimeLabel.setText("" + delta + "ms");

        reportMemory();
        updateFPS();
        updateColors();
    }

    void reportMemory() {
        Runtime r = Runtime.getRuntime();
        long delta = r.totalMemory() - r.freeMemory();
        // This is the memory in use, in KiB. For example, 52,428,800 bytes shows as "51,200K".
        delta /= 1024;
        NumberFormat intFmt = NumberFormat.getIntegerInstance();
        memoryLabel.setText(intFmt.format(delta) + "K");
    }

    void updateFPS() {
        // With no frames counted, the fps label shows N/A and no division takes place.
        if(frames == 0){
            fpsLabel.setText("N/A");
        }
        else{
            long delta = System.currentTimeMillis() - effectStartTime;
            // The rate is frames divided by seconds since the effect started. For example, 42
            // frames over 700 ms gives 60 FPS.
            double fpd = ((double)frames)/(((double) delta)/1000d);
            NumberFormat fmt = NumberFormat.getInstance();
            fmt.setMaximumFractionDigits(2);
            fpsLabel.setText(fmt.format(fpd) + "FPS");
        }
    }
    
    void updateColors() {
        int colorCount = getColorCounter();
        // A count of 0 is shown as "N/A", and so is a field that could not be read.
        if (colorCount == 0) {
            colorLabel.setText("N/A");
        } else {
            colorLabel.setText(colorCount + " colors");
        }
        if (getGradientCounter() == 0) {
            gradientLabel.setText("N/A");
        } else {
            gradientLabel.setText(getGradientCounter() + " gradients");
        }
        if (getFillCounter() == 0) {
            fillLabel.setText("N/A");
        } else {
            fillLabel.setText(getFillCounter() + " fills");
        }
    }

  

    private static int getColorCounter() {
        int value = 0;
        if (colorNewCounterField != null) {
            try {
                // This is a static field, so the object passed to getInt is ignored.
                value = colorNewCounterField.getInt(ColorNew.class);
            } catch (IllegalArgumentException e) {
               
            } catch (IllegalAccessException e) {
                
            }
        }
        return value;

    }

    private static int getGradientCounter() {
        int value = 0;
        if (gradientCounterField != null) {
            try {
                value = gradientCounterField.getInt(Gradient.class);
            } catch (IllegalArgumentException e) {
               
            } catch (IllegalAccessException e) {
                
            }
        }
        return value;

    }

    private static int getFillCounter() {
        int value = 0;
        if (fillCounterField != null) {
            try {
                value = fillCounterField.getInt(Gradient.class);
            } catch (IllegalArgumentException e) {
               
            } catch (IllegalAccessException e) {
               
            }
        }
        return value;

    }
    
    public boolean showHideLineNumbers(){
      
       return editor.showHideLineNumbers();
        
    }
    /**
     * Sends the end of a render or transition to the scene change framework, which clears
     * sceneIsChanging and refreshes the scene tree, data and indicators.
     */
    private class  VisBoardEventListener implements RaveListener {
        VisBoard visBoard;
        boolean hasEffect;
        public VisBoardEventListener(VisBoard visBoard) {
            this.visBoard = visBoard;
            // Whether a change effect exists is read only once, at construction. It is not reread
            // if the effect in slot 0 is changed later.
            hasEffect = visView.getInteractivity().getChangeEffects().getChangeEffect(0) != null;
        }

        @Override
        public void update(RaveEvent event, VisController visController) {
            // The scene change starts here only when an effect exists. Otherwise setContent fires
            // sceneChangeBegin itself before setting the specification.
            if(hasEffect && "EffectStartEvent".equals(event.getEventGroup())){
                visBoard.sceneChangeBegin();
            }
            // The && operators bind more tightly than ||. With an effect installed, the scene
            // change ends on EffectEndEvent. Without one, it ends on VisualizationRenderEvent.
            if (hasEffect && "EffectEndEvent".equals(event.getEventGroup()) 
                    || !hasEffect && "VisualizationRenderEvent".equals(event.getEventGroup())) {
               
                // fire a sceneChangeEnd event for those that are listening
                visBoard.sceneChangeEnd();
                
            }
            
        }
        
    }
    
    private void findem(JSONArtifact spec) throws Exception{
        spec.serialize();
        
    }
    
}
