/*
 * Turns a board click into a graph-settings update. While the handler is enabled, it wraps a
 * lookup of the scene items under the click point in an InteractivityWrapper and hands that
 * wrapper to the board's interactivity to execute; the wrapper passes the items it finds to the
 * board's graph interactivity settings. The lookup itself happens only in the wrapper's run
 * method.
 */
package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.InteractivityWrapper;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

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
public class VisBoardMouseGraphInteractivity extends VisBoardMouseAdapter {

    private final VisBoard visBoard;
    /**
     * Taken from the board's control once in the constructor and cast to InteractivityImpl; both
     * the lookup and the execution go through it.
     */
    private final InteractivityImpl interactivity;

    public VisBoardMouseGraphInteractivity(VisBoard visBoard) {
        super();
        this.visBoard = visBoard;
        this.interactivity = (InteractivityImpl) visBoard.getVisControl().getInteractivity();
    }

    @Override
    public void receiveMouseClicked(final int mx, final int my, VisBoardMouseListener.ButtonCode listenerCode, boolean shift, boolean control) {
        if (!enabled) {
            return;
        }

        // Runs during the interactivity execution and passes the items under the click to the graph settings.
    	InteractivityWrapper changeColorInteractivity = new InteractivityWrapper() {
			@Override
			public void run() {
			    // mx and my are captured from the click, so the lookup uses the click point even
			    // though it runs inside the wrapper.
			    SceneItem[] items = interactivity.getItemsAtPoint(mx, my);
			    visBoard.getGraphInteractivitySettings().updateGraph(items);
			}
		};
		interactivity.executeInteractivity(changeColorInteractivity);
    }

}
