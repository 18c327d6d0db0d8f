/*
 * Text area for typing a JSON object that checks its contents again after each typed key. Each
 * keystroke queues the area itself on the event thread, and run calls getValidatedText. That
 * method tints the background pink when the text does not parse and restores the original colour
 * when it does.
 */
package com.ibm.vis.ui.awt.tests.visboard.action.settings;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.template.JSONSerialization;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

@SuppressWarnings("restriction")
@Copyright("\r\n\r\n" +
           "Licensed Materials - Property of IBM\r\n" +
           "\r\n" +
           "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n" +
           "\r\n" +
           "(C) Copyright IBM Corp. 2011\r\n" +
           "\r\n" +
           "US Government Users Restricted Rights - Use, duplication or\r\n" +
           "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n" +
           "\r\n")
public class JSONInput
  extends JTextArea
  implements Runnable
{
  private static final long serialVersionUID = 5674037069878392017L;
  private final Color back;
  
  public JSONInput(String title)
  {
    super(3, 40);
    setFont(new Font(Font.MONOSPACED, Font.BOLD, 12));
    setOpaque(true);
    setBorder(BorderFactory.createTitledBorder(title));
    // The starting background is kept so that a successful parse can undo the error tint.
    back = getBackground();
    addKeyListener(new KeyAdapter() {

      @Override
      public void keyTyped(KeyEvent e)
      {
        // This is deferred because keyTyped fires before the character is inserted, so validating
        // later sees the updated text.
        SwingUtilities.invokeLater(JSONInput.this);
      }} );
  }

  @Override
  public void run()
  {
    getValidatedText();
  }
  
  /**
   * Blank input returns an empty string. Missing outer braces are added, so "a":0.5 is parsed as
   * {"a":0.5}. A successful parse returns the reformatted JSON; a failure returns null, which
   * callers take to mean the stored value should be kept.
   */
  public String getValidatedText() {
    String text = getText().trim();
    
    if (text.length() == 0)
      return text;
    
    if (!text.startsWith("{") || !text.endsWith("}"))
      text = "{" + text + "}";
    
    try {
      JSONObject json = JSONObject.parse(text);
      setBackground(back);
      return JSONSerialization.forVizJSONDisplay(40).serialize(json);
    } catch (Exception ex) {
      setBackground(new Color(0xFF, 0xA0, 0xA0));
      return null;
    }
  }
}
