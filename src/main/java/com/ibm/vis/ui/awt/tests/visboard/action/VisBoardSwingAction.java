/*
 * Base class for Swing actions that work on a VisBoard. The constructor keeps the board for
 * subclasses, sets the action's name and tooltip text and, when an icon name is given, loads that
 * icon from the resource folder beside this class and sets it as the action's small icon.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

@Copyright("\r\n\r\n" +
           "Licensed Materials - Property of IBM\r\n" +
           "\r\n" +
           "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n" +
           "\r\n" +
           "(C) Copyright IBM Corp. 2011,2013\r\n" +
           "\r\n" +
           "US Government Users Restricted Rights - Use, duplication or\r\n" +
           "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n" +
           "\r\n")
public abstract class VisBoardSwingAction
  extends AbstractAction
{
  protected final VisBoard visBoard;

  protected VisBoardSwingAction(VisBoard visBoard,
                           String name,
                           String shortDescription,
                           String iconName)
  {
    super(name);
    this.visBoard = visBoard;
    putValue(Action.SHORT_DESCRIPTION, shortDescription);

    // A null icon name skips the lookup, so only actions that name an icon need a matching
    // resource.
    if (iconName != null)
      putValue(Action.SMALL_ICON, getImage(iconName));
  }

  /**
   * The path is resolved relative to this class's package, under its resource folder. A missing
   * resource throws NullPointerException while the action is being constructed, rather than
   * leaving the action without an icon.
   */
  protected Icon getImage(String iconName)
  {
    URL url = VisBoardSwingAction.class.getResource("resource/" + iconName);

    if (url == null)
      throw new NullPointerException("could not find resource " + iconName);

    Image image = Toolkit.getDefaultToolkit().getImage(url);

    return new ImageIcon(image);
  }
}
