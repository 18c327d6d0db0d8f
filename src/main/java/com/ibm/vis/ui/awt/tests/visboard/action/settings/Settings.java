/*
 * Modal settings dialog for the board, with a Selection tab and a General tab, backed by one
 * Preferences node. Before building the tabs, the constructor writes a default for every missing
 * or blank key, so the panels and getJSON find a value under each key. Apply calls each panel's
 * applySettings and hides the dialog. Cancel only hides it, and the panels keep whatever was
 * typed. The same node also holds window bounds: persistWindowLocation restores a frame's position
 * and size and records its later moves and resizes.
 */
package com.ibm.vis.ui.awt.tests.visboard.action.settings;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This dialog allows the user to change the default settings for visboard
 * These settings are persisted in the user preferences
 */
@SuppressWarnings("restriction")
@Copyright("\r\n\r\n" +
           "Licensed Materials - Property of IBM\r\n" +
           "\r\n" +
           "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n" +
           "\r\n" +
           "(C) Copyright IBM Corp. 2011,2012\r\n" +
           "\r\n" +
           "US Government Users Restricted Rights - Use, duplication or\r\n" +
           "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n" +
           "\r\n")
public class Settings
  extends JDialog
{
  private static final long serialVersionUID = -496458430004300748L;
  
  /**
   * These keys are shared with both panels. The six selection and highlight keys hold JSON object
   * text.
   */
  public static final String SELECTION_FILL = "selection-fill";
  public static final String SELECTION_OUTLINE = "selection-outline";
  public static final String SELECTION_STROKE = "selection-stroke";
  public static final String HIGHLIGHT_OUTLINE_1 = "highlight-outline-start";
  public static final String HIGHLIGHT_OUTLINE_2 = "highlight-outline-end";
  public static final String HIGHLIGHT_STROKE = "highlight-stroke";
  public static final String EDITOR_FONT_FAMILY = "editor-font-family";
  public static final String EDITOR_FONT_SIZE = "editor-font-size";
  
  /**
   * These are the values written by ensureDefaultPreferences. The editor size is a string because
   * ensureSet stores values with put; getInt parses it back as 12.
   */
  private static final String DEFAULT_SELECTION_FILL = "{\"a\":0.5}";
  private static final String DEFAULT_SELECTION_OUTLINE = "{\"r\":128, \"g\":0, \"b\":0}";
  private static final String DEFAULT_SELECTION_STROKE = "{\"style\":\"ShortDash\"}";
  private static final String DEFAULT_HIGHLIGHT_OUTLINE_1 = "{\"r\":139, \"g\":58, \"b\":58, \"a\":1}";
  private static final String DEFAULT_HIGHLIGHT_OUTLINE_2 = "{\"r\":255, \"g\":185, \"b\":15, \"a\":1}";
  private static final String DEFAULT_HIGHLIGHT_STROKE = "{\"width\":3.5}";
  public static final String DEFAULT_EDITOR_FONT_FAMILY = "Courier New";
  public static final String DEFAULT_EDITOR_FONT_SIZE = "12";
  
  private final SelectionSettings selectionSettings;
  private final EditorSettings editorSettings;
  private final VisBoard visBoard;
  private final Preferences preferences;
  
  /**
   * Defaults must be stored before the panels are constructed, because both panels read their
   * starting values from the preferences in their constructors.
   */
  public Settings(VisBoard visBoard, Preferences preferences)
  {
    super( visBoard, "Settings", true);
    this.visBoard = visBoard;
    this.preferences = preferences;

    ensureDefaultPreferences( this.preferences);
    selectionSettings = new SelectionSettings(preferences);
    editorSettings = new EditorSettings(preferences, visBoard);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setContentPane(makeContents());
    pack();
  }
  
  /**
   * A missing key throws IllegalStateException. Text that fails to parse is wrapped in a
   * RuntimeException whose message names the key.
   */
  public JSONObject getJSON(String id)
  {
    String value = preferences.get(id, null);
    if (value == null)
      throw new IllegalStateException( id + " should have been set in preferences");

    try {
      return JSONObject.parse( value );
    } catch (Exception e) {
      throw new RuntimeException("Error parsing prefs for " + id, e);
    }
  }
  
  private static void ensureDefaultPreferences( Preferences preferences)
  {
    ensureSet(preferences, SELECTION_FILL, DEFAULT_SELECTION_FILL);
    ensureSet(preferences, SELECTION_OUTLINE, DEFAULT_SELECTION_OUTLINE);
    ensureSet(preferences, SELECTION_STROKE, DEFAULT_SELECTION_STROKE);
    ensureSet(preferences, HIGHLIGHT_OUTLINE_1, DEFAULT_HIGHLIGHT_OUTLINE_1);
    ensureSet(preferences, HIGHLIGHT_OUTLINE_2, DEFAULT_HIGHLIGHT_OUTLINE_2);
    ensureSet(preferences, HIGHLIGHT_STROKE, DEFAULT_HIGHLIGHT_STROKE);
    ensureSet(preferences, EDITOR_FONT_FAMILY, DEFAULT_EDITOR_FONT_FAMILY);
    ensureSet(preferences, EDITOR_FONT_SIZE, DEFAULT_EDITOR_FONT_SIZE);
    
  }
  
  /**
   * A value made only of whitespace counts as unset. So a selection field that is cleared and
   * applied gets its default back the next time a Settings dialog is created.
   */
  private static void ensureSet(Preferences prefs, String prefName, String defaultValue)
  {
    String value = prefs.get( prefName, null);
    
    if (value == null || value.trim().length() == 0)
      prefs.put(prefName, defaultValue);
  }
  
  private JPanel makeButtons()
  {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
    
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent event )
      {
        setVisible(false);
      }});

    JButton apply = new JButton("Apply");
    apply.addActionListener(new ActionListener() {
      public void actionPerformed( ActionEvent event )
      {
        // The dialog hides even when some selection field failed to parse, because the panel skips
        // that field without reporting it.
        applySettings();
        setVisible(false);
      }});

    buttons.add(cancel);
    buttons.add(apply);
    
    return buttons;
  }
  
  /**
   * Selection values are saved first and then the editor font. Only the editor font change is
   * pushed to the running board here.
   */
  public void applySettings()
  {
    selectionSettings.applySettings();
    editorSettings.applySettings();
  }
  
  private int getInt(String key, int defaultVal)
  {
    return preferences.getInt(key, defaultVal);
  }
  
  /**
   * Nothing is saved while the frame is maximised in either direction, since the mask covers both
   * the horizontal and vertical bits. The stored bounds therefore stay the last normal ones, and a
   * restore does not reopen the frame at full-screen size.
   */
  private void saveWindowState(String id, Frame frame)
  {
    if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0) {
      preferences.putInt(id + "-x", (int)frame.getLocation().getX());
      preferences.putInt(id + "-y", (int) frame.getLocation().getY());
      preferences.putInt(id + "-width", (int) frame.getSize().getWidth());
      preferences.putInt(id + "-height", (int)frame.getSize().getHeight());
    }
  }
  
  /**
   * Stored bounds are read from the id plus "-x", "-y", "-width" and "-height", with the given
   * defaults as fallbacks. The listener added at the end saves bounds only while the frame is
   * visible, so changes made before it is shown are not written back.
   */
  public void persistWindowLocation(final Frame frame, final String id, int defaultX, int defaultY, int defaultWidth, int defaultHeight )
  {
    int x = getInt(id + "-x", defaultX);
    int y = getInt(id + "-y", defaultY);
    int w = getInt(id + "-width", defaultWidth);
    int h = getInt(id + "-height", defaultHeight);
    
    // make sure that the window will be visible
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] devices = env.getScreenDevices();
    
    for (int i = 0; i < devices.length; i++) {
      Rectangle bounds = devices[i].getDefaultConfiguration().getBounds();
      // Each screen is shrunk by 20 pixels on every side. For example, a 1920x1080 screen at 0,0
      // becomes 20,20 with size 1880x1040, so a window that overlaps only that outer border is not
      // moved there. If no screen qualifies, the frame keeps its current location.
      Rectangle screen = new Rectangle(bounds.x + 20, bounds.y + 20, bounds.width - 40, bounds.height - 40);
      Rectangle newWindow = new Rectangle(x, y, w, h );
      if (screen.intersects(newWindow))
        frame.setLocation(x, y);
    }
    
    // A stored size that is zero or negative leaves the frame's size alone. The preferred size is
    // set too, so a later pack keeps the restored size.
    if (w > 0 && h > 0) {
      Dimension size = new Dimension(w, h);
      frame.setPreferredSize(size);
      frame.setSize(size);
    }
    
    frame.addComponentListener( new ComponentAdapter() {

      @Override
      public void componentResized(ComponentEvent event)
      {
        // Events fired while the frame is hidden are ignored.
        if (frame.isVisible())
          saveWindowState(id, frame);
      }

      @Override
      public void componentMoved(ComponentEvent event)
      {
        if (frame.isVisible())
          saveWindowState(id, frame);
      } });
}
  
  private JPanel makeContents()
  {
    JPanel out = new JPanel(new BorderLayout());
    JTabbedPane tabs = new JTabbedPane();
    
    tabs.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5));
    tabs.add("Selection", selectionSettings);
    tabs.add("General", editorSettings);
    out.add(tabs, BorderLayout.CENTER);
    out.add(makeButtons(), BorderLayout.SOUTH);
    
    return out;
  }
}
