/*
 * Implementations in this package extend VisBoardMouseAdapter, which stores the flag given to
 * setEnabled and leaves every callback empty; each handler there checks that flag before acting.
 * The wheel callback is the only one that takes an argument beyond position, button and modifier
 * keys, namely the wheel rotation.
 */
package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

/**
 * Receives mouse events from the board in board coordinates; each method has the button involved
 * and whether shift and control are down.
 */
@Copyright(
      "\r\n" + 
      "\r\n" + 
      "Licensed Materials - Property of ExampleCo\r\n" + 
      "\r\n" + 
      "ExampleCo Business Analytics: Rapidly Adaptive Visualization Engine\r\n" + 
      "\r\n" + 
      "(C) Copyright ExampleCo 2013\r\n" + 
      "\r\n" + 
      "US Government Users Restricted Rights - Use, duplication or\r\n" + 
      "disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\r\n" + 
      "\r\n" + 
      ""
)
public interface VisBoardMouseListener {

    /**
     * BUTTON_NONE lets a callback report an event that involves none of the three buttons.
     */
    public static enum ButtonCode {
        BUTTON_NONE, BUTTON_LEFT, BUTTON_MIDDLE, BUTTON_RIGHT
    }

    /**
     * Handlers in this package start disabled and check the flag at the start of each callback
     * they override.
     */
    public void setEnabled(boolean enabled);

    public void receiveMouseMoved(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control);

    public void receiveMouseClicked(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control);

    public void receiveMouseDoubleClicked(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control);

    /**
     * The defender handler records the x passed here, and its drag handler measures from that
     * value, so a press has to reach the handler before its drags do.
     */
    public void receiveMousePressed(int x, int y, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control);

    public void receiveMouseDragged(int x, int y, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control);

    public void receiveMouseReleased(int x, int y, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control);

    /**
     * wheelRotation is the only extra argument; apart from the adapter's empty body, no handler in
     * this package implements this method.
     */
    public void receiveMouseWheel(int x, int y, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control, int wheelRotation);
}
