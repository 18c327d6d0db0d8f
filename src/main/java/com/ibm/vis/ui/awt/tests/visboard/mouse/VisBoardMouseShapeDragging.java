package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.HighlightStateImpl;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.InteractivityWrapper;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

/**
 * Mouse listener which causes shapes to be able to be dragged.
 * 
 */
@Copyright
(
        "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Examplesoft 2013,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\r\n\r\n"
)
public class VisBoardMouseShapeDragging extends VisBoardMouseAdapter
{
    // --------
    // Fields
    // --------

    private final InteractivityImpl interactivity;
    // Style applied to items while they are dragged; built once in the constructor and reused on
    // every press that hits an item.
    private final HighlightRepresentation nodeDragHighlightStyle;
    // Items hit by the last left press. Stays null until the first left press, and holds the same
    // array until the next one, so a release without a new press still sees the old items.
    private SceneItem[] selectedItems;
    private int mouseDownX;
    private int mouseDownY;

    // --------
    // Creation
    // --------

    public VisBoardMouseShapeDragging(VisBoard visboard)
    {
        // The cast ties this listener to the InteractivityImpl implementation; any other
        // Interactivity fails here with a ClassCastException.
        this.interactivity = (InteractivityImpl) visboard.getVisControl().getInteractivity();

        JSONObject jsonStyle = BasicFactory.createJSONObject();

        // Opaque blue fill with an opaque red outline, so dragged items stand out from their
        // normal styling.
        BasicFactory.put(jsonStyle, "fill", "rgba(0,0,255,1.0)");
        BasicFactory.put(jsonStyle, "outline", "rgba(255,0,0,1.0)");

        this.nodeDragHighlightStyle = new HighlightRepresentation(jsonStyle);
    }

    // ----------------------------------
    // VisBoardMouseListener implementation
    // ----------------------------------

    /**
     * Called when mouse button is pressed. Looks for item to be dragged, and
     * starts dragging if one is found.
     */
    @Override
    public void receiveMousePressed(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        if (!enabled)
        {
            return;
        }

        // ignore non-left-button presses
        if (buttonCode != ButtonCode.BUTTON_LEFT)
        {
            return;
        }

        // remember location of mouse down
        mouseDownX = x;
        // Kept so the release handler can tell a click from a real drag by comparing positions.
        mouseDownY = y;

        // find any items to be dragged at mouse down location
        selectedItems = interactivity.getItemsAtPoint(mouseDownX, mouseDownY);

        // if at least one item found
        if (selectedItems.length > 0)
        {
            // set the node-drag highlight style (key 87001)
            interactivity.setHighlightRepresentation(87001, nodeDragHighlightStyle);

            // notify interactivity that user is starting to drag the items
            interactivity.startDrag(selectedItems, mouseDownX, mouseDownY);
        }
    }

    /**
     * Called when mouse is dragged after being pressed.
     */
    @Override
    public void receiveMouseDragged(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        // No button or press check here: every drag event is forwarded, including ones whose press
        // hit nothing or used another button.
        if (!enabled)
        {
            return;
        }

        // instantiate interactivity-specific highlight state holder
        final HighlightState highlightState = interactivity.makeHighlightState();

        // notify interactivity to drag the items being dragged to the new
        // location
        interactivity.dragTo(x, y, highlightState);
    }

    /**
     * Called when mouse button is released.
     */
    @Override
    public void receiveMouseReleased(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        if (!enabled)
        {
            return;
        }

        // ignore non-left-button releases
        if (buttonCode != ButtonCode.BUTTON_LEFT)
        {
            return;
        }

        // if there is something being dragged
        if (selectedItems != null && selectedItems.length > 0)
        {
            // find geometric difference between mouse down and mouse release
            // locations
            int dx = x - mouseDownX;
            // For example, press at 10,20 and release at 13,20 gives dx = 3, dy = 0, which counts
            // as a drag.
            int dy = y - mouseDownY;

            // if no geometric difference between mouse down and mouse
            // release locations
            if (Math.abs(dx) <= 0 && Math.abs(dy) <= 0)
            {
                // turn off the node-drag highlighting
                HighlightStateImpl highlightState = (HighlightStateImpl) interactivity.makeHighlightState();
                // With no movement the drag is never stopped; only the drag highlight under key
                // 87001 is cleared and the scene redrawn. This key must match the one set on
                // press.
                highlightState.clearAddedSceneItemsForKey(87001);

                interactivity.updateScene();
            }
            // else node was dragged some distance
            else
            {
                /*
                 * Notify interactivity that the user released the mouse button on
                 * the dragged item, through the interactivity executor.
                 */
                InteractivityWrapper wrapper = new InteractivityWrapper() {
                    @Override
                    public void run()
                    {
                        interactivity.stopDrag();
                    }
                };
                // stopDrag is run through the interactivity executor rather than called directly
                // on this thread.
                interactivity.executeInteractivity(wrapper);
            }
        }
    }
}
