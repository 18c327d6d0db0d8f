/*
 * Drives a second, controller interactivity with mouse presses and drags on the board, and
 * rebuilds the board's own scene from it. Once the handler is enabled and given a controller
 * through setControllerInteractivity, a press clears the board's change effect, records the press
 * x and fires a viewport_select event. A later drag more than 3 pixels away horizontally, while
 * the controller's scroll renderer reports scrolling, builds a viewport_move event. If the
 * controller accepts that viewport, it fires the event, redraws the controller's scene tree and
 * replaces the board's scene, all under a lock on the rendering object. defenderStartX is shared
 * between the two handlers, so a drag measures from the last press.
 */
package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.Interactivity;
import com.ibm.vis.interaction.internal.InteractivityImpl;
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
public class VisBoardMouseDefenderInteractivity extends VisBoardMouseAdapter {

    private final VisBoard visBoard;
    /**
     * The board's own interactivity, taken once in the constructor; the drag handler replaces its
     * scene tree.
     */
    private final InteractivityImpl targetInteractivity;
    /**
     * Null until setControllerInteractivity is called, and both handlers return early while it is
     * null.
     */
    private InteractivityImpl controllerInteractivity;
    /**
     * X of the last accepted press; until a press arrives it stays 0, so an early drag measures
     * its distance from x = 0.
     */
    private double defenderStartX;

    public VisBoardMouseDefenderInteractivity(VisBoard visBoard) {
        super();
        this.visBoard = visBoard;
        this.targetInteractivity = (InteractivityImpl) visBoard.getVisControl().getInteractivity();
        this.controllerInteractivity = null;

        this.defenderStartX = 0;
    }

    /**
     * Casts to InteractivityImpl, so another Interactivity type throws ClassCastException; passing
     * null switches both handlers off again.
     */
    public void setControllerInteractivity(Interactivity controllerInteractivity) {
        this.controllerInteractivity = (InteractivityImpl) controllerInteractivity;
    }

    @Override
    public void receiveMousePressed(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
        if (!enabled || this.controllerInteractivity == null) {
            return;
        }

        // Resets the board's change effect with null and 0 before the new viewport selection is
        // fired.
        visBoard.getVisControl().getInteractivity().getChangeEffects().setChangeEffect(null, 0);

        this.defenderStartX = mx;

        controllerInteractivity.createDefenderViewPortEvent(mx, my, "viewport_select");
        controllerInteractivity.fireDefenderViewPortEvent();
    }

    @Override
    public void receiveMouseDragged(int mx, int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
        if (!enabled || this.controllerInteractivity == null) {
            return;
        }
        // Example: after a press at x = 100, drags at x = 103 or 97 do nothing, while x = 104 goes
        // on. Only x is compared, so a purely vertical drag never moves the viewport.
        if (Math.abs(defenderStartX - mx) > 3 && controllerInteractivity.getScrollUnitRenderer().isBlnScroll()) {
            // If canZoomOnDefender rejects the returned viewport for "date", the event just
            // created is never fired and nothing is redrawn.
            double[] viewport = controllerInteractivity.createDefenderViewPortEvent(mx, my, "viewport_move");
            if (controllerInteractivity.canZoomOnDefender(viewport, "date")) {
                // lock the rendering while the scenes are updated
                synchronized (visBoard.getVisControl().getRendering()) {

                    controllerInteractivity.fireDefenderViewPortEvent();

                    // render the defender's sceneTree
                    controllerInteractivity.rendererRedrawSceneTree();

                    // rebuild the target scene from the defender
                    targetInteractivity.setSceneTree(targetInteractivity.buildDefenderScene());
                }
            }
        }
    }

}
