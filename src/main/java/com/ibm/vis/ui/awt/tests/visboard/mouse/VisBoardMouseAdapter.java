/*
 * Gives every mouse callback of VisBoardMouseListener an empty body and keeps an enabled flag, so
 * a subclass overrides only the events it handles and checks the flag itself. New instances start
 * disabled, and setEnabled only stores the flag, since none of the callbacks here reads it.
 */
package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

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
public class VisBoardMouseAdapter implements VisBoardMouseListener {

    /**
     * Read by subclasses at the top of each handler they override; while false, those handlers
     * return without acting.
     */
    protected boolean enabled;

    public VisBoardMouseAdapter() {
        super();
        // A listener therefore does nothing until setEnabled(true) is called.
        enabled = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Each receive method from here on is a no-op, so any event a subclass does not override is
     * dropped, whatever the enabled flag holds.
     */
    @Override
    public void receiveMouseMoved(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
    }

    @Override
    public void receiveMouseClicked(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
    }

    @Override
    public void receiveMouseDoubleClicked(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
    }

    @Override
    public void receiveMousePressed(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
    }

    @Override
    public void receiveMouseDragged(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
    }

    @Override
    public void receiveMouseReleased(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
    }

    @Override
    public void receiveMouseWheel(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control, int wheelRotation) {
    }

}
