/*
 * Panel for the Selection tab that holds six JSON inputs for selection and highlight styling, each
 * tied to a preference key from Settings. The constructor fills each input from its stored value,
 * falling back to an empty string. applySettings validates each input and writes back only the
 * ones that parse. The label tells the user that the values take effect after a restart; nothing
 * here passes them to the running board.
 */
package com.ibm.vis.ui.awt.tests.visboard.action.settings;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.GridLayout;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JPanel;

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
public class SelectionSettings
  extends JPanel
{
  private static final long serialVersionUID = 3943551122906335623L;
  private final JSONInput selectionFill = new JSONInput("selection fill");
  private final JSONInput selectionOutlineColor = new JSONInput( "selection outline color");
  private final JSONInput selectionStroke = new JSONInput("selection stroke");
  private final JSONInput highlight1 = new JSONInput("highlight color 1");
  private final JSONInput highlight2 = new JSONInput("highlight color 2");
  private final JSONInput highlightStroke = new JSONInput("highlight stroke");
  private final Preferences prefs;

  public SelectionSettings( Preferences prefs)
  {
    // Components are added in row order across two columns. Selection fields sit on the left with
    // the matching highlight field on the right: fill beside highlight color 1, outline colour
    // beside highlight color 2, and stroke beside highlight stroke. The label takes the first cell
    // of a fourth row.
    super(new GridLayout(0, 2));
    this.prefs = prefs;
    add(selectionFill);
    add(highlight1);
    add(selectionOutlineColor);
    add(highlight2);
    add(selectionStroke);
    add(highlightStroke);
    JLabel label = new JLabel( "Settings will be applied after a restart ");
    label.setFont(label.getFont().deriveFont(10f));
    label.setHorizontalAlignment( JLabel.TRAILING );
    add( label );

    // The empty-string fallbacks apply only when no default was stored first. Settings stores the
    // defaults before it builds this panel.
    String fill = prefs.get( Settings.SELECTION_FILL, "" );
    String selectionOutline = prefs.get( Settings.SELECTION_OUTLINE, "" );
    String stroke = prefs.get( Settings.SELECTION_STROKE, "" );

    String highlightStart = prefs.get(Settings.HIGHLIGHT_OUTLINE_1, ""); 
    String highlightEnd = prefs.get(Settings.HIGHLIGHT_OUTLINE_2, "");
    String hstroke = prefs.get(Settings.HIGHLIGHT_STROKE, "");
    
    selectionFill.setText( fill);
    selectionOutlineColor.setText( selectionOutline);
    selectionStroke.setText( stroke);
    
    highlight1.setText( highlightStart );
    highlight2.setText( highlightEnd );
    highlightStroke.setText( hstroke );
   }
  
  
  /**
   * Each field is handled on its own. A field whose text fails to parse keeps its old preference,
   * while the others are still saved. A cleared field returns an empty string and is stored that
   * way; Settings.ensureSet then treats that as unset and restores the default the next time a
   * Settings dialog is created.
   */
  public void applySettings() {
    String text = selectionFill.getValidatedText();
    if (text != null)
      prefs.put(Settings.SELECTION_FILL, text);
    
    text = selectionOutlineColor.getValidatedText();
    if (text != null)
      prefs.put(Settings.SELECTION_OUTLINE, text);
    
    text = selectionStroke.getValidatedText();
    if (text != null)
      prefs.put(Settings.SELECTION_STROKE, text);
    
    text = highlight1.getValidatedText();
    if (text != null)
      prefs.put( Settings.HIGHLIGHT_OUTLINE_1, text );
    
    text = highlight2.getValidatedText();
    if (text != null)
      prefs.put( Settings.HIGHLIGHT_OUTLINE_2, text );
    
    text = highlightStroke.getValidatedText();
    if (text != null)
      prefs.put( Settings.HIGHLIGHT_STROKE, text );
    
  }
}
