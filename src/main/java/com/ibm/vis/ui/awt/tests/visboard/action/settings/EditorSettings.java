/*
 * Panel for the General tab of the settings dialog, used to pick the editor font family and size.
 * Both combo boxes start from the values in the preferences node passed in. applySettings writes
 * the current choices back to that node and then calls setEditorFont on the board's editor.
 */
package com.ibm.vis.ui.awt.tests.visboard.action.settings;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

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
public class EditorSettings
  extends JPanel
{
  private static final long serialVersionUID = -4286448679786969240L;

  private final Preferences prefs;
  private final JComboBox fontName;
  private final JComboBox fontSize;

  private final VisBoard visBoard;

  public EditorSettings(Preferences prefs, VisBoard visBoard)
  {
    super(new FlowLayout(FlowLayout.LEADING, 5, 5));
    this.prefs = prefs;
    this.visBoard = visBoard;
    
    // A one-column grid stacks the family combo above the size combo inside one titled border.
    JPanel editorFontComboBoxPanel =new JPanel(new GridLayout(0, 1));
    
    
    
    fontName = new JComboBox( new String[] {  
    		"Arial", "Courier New", "Monospace", "Verdana" } ); 

    // A stored family not in the list leaves the combo's own default selection in place;
    // Settings stores the default family before this is built, so one is always stored.
    fontName.setSelectedItem(prefs.get( Settings.EDITOR_FONT_FAMILY, null  ));
    
    
    fontSize = new JComboBox( new Integer[] {  
    		 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 32   } ); 
    
    // The size is read back as an int. A stored size that is not in the list, such as 13, matches
    // no item, so the selection stays on the combo's first entry, 8.
    fontSize.setSelectedItem(prefs.getInt( Settings.EDITOR_FONT_SIZE, 12 ));
    
    editorFontComboBoxPanel.add(fontName);
    editorFontComboBoxPanel.add(fontSize);
    
    editorFontComboBoxPanel.setBorder(BorderFactory.createTitledBorder("Editor Font"));
    add(editorFontComboBoxPanel); 
    
  }
  
  
  /**
   * Both values are stored before setEditorFont is called. The cast is safe because every item in
   * the size combo is an Integer.
   */
  public void applySettings() {
    prefs.put( Settings.EDITOR_FONT_FAMILY, fontName.getSelectedItem().toString());
    prefs.putInt( Settings.EDITOR_FONT_SIZE, (Integer)fontSize.getSelectedItem());
    
    this.visBoard.getEditor().setEditorFont();
    
  }


}
