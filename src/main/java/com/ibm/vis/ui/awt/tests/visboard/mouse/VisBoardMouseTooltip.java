package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.ui.awt.internal.render.TooltipPanel;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.VisBoardSceneChangeListener;

/**
 * Mouse listener which causes a tooltip to show up when the mouse is over an
 * item that has one.
 */
@Copyright
(
        "\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Examplesoft 2013,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\r\n\r\n"
)
public class VisBoardMouseTooltip extends VisBoardMouseAdapter implements VisBoardSceneChangeListener 
{
    // --------
    // Fields
    // --------

    private final InteractivityImpl interactivity;
    // Shared panel that is hidden and cleared whenever the scene starts to change.
    private final TooltipPanel tooltipPanel;

    // --------
    // Creation
    // --------

    public VisBoardMouseTooltip(VisBoard visboard, TooltipPanel tooltipPanel)
    {
        this.interactivity = (InteractivityImpl) visboard.getVisControl().getInteractivity();
        this.tooltipPanel = tooltipPanel;
    }

    // ------------------------------------------
    // VisBoardSceneChangeListener implementation 
    // ------------------------------------------
    
	@Override
	public void receiveStartSceneChange() {
        // Hide and clear the tooltip at the start of a scene change, so stale text from the old
        // scene is not left on screen.
        tooltipPanel.setVisible(false);
        tooltipPanel.showTooltipText(null, 0.0, 0.0);		
	}

	@Override
	public void receiveEndSceneChange() {
		// nothing to do
	}
	
    // ----------------------------------
    // VisBoardMouseListener implementation
    // ----------------------------------

    /**
     * Called when mouse is moved when no button is pressed.
     */
    @Override
    public void receiveMouseMoved(int x, int y, ButtonCode buttonCode, boolean withShift, boolean withControl)
    {
        if (!enabled)
        {
            return;
        }

        // get tooltip text for these coordinates
        String tooltipText = getTooltip(interactivity.getTooltipItem(x, y));

        // if no tooltip to be shown
        if (tooltipText == null)
        {
            tooltipPanel.setVisible(false);
            // Clearing the text as well as hiding the panel means no old tooltip remains to show
            // later.
            tooltipPanel.showTooltipText(null, x, y);
        }
        // else mouse is somewhere that should show tooltip
        else
        {
            // The text is set before the panel is made visible, so the panel never appears with
            // the previous text.
            tooltipPanel.showTooltipText(tooltipText, x, y);
            tooltipPanel.setVisible(true);
        }
    }

    // ---------------
    // Implementation
    // ---------------

    /**
     * Returns tooltip to show for tooltip item. Checks its at-mouse
     * descendants first; if a descendant has a tooltip, returns that.
     * Otherwise returns the item's own tooltip.
     * @return tooltip text to show; or null
     */
    private static String getTooltip(SceneItem item)
    {
        if (item == null)
        {
            return null;
        }

        // A hit child's tooltip takes precedence over the item's own. The first child with
        // non-null text wins, so array order decides between overlapping children.
        SceneItem[] atMouse = item.getHitChildren();
        if (atMouse != null)
        {
            for (SceneItem descendant : atMouse)
            {
                String result = descendant.getBidiTooltipText();
                if (result != null)
                {
                    return result;
                }
            }
        }

        // Reached when there are no hit children or none of them has text; the result may still be
        // null.
        return item.getBidiTooltipText();
    }
}
