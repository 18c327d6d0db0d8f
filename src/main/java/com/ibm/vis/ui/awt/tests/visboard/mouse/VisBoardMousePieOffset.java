/*
 * Explodes pie slices on double-click and puts them back when a double-click finds no slice. While
 * the handler is enabled and the board has a non-empty explode offset, a double-click hands the
 * board's interactivity a wrapper to execute. That wrapper converts the offset to an int, finds
 * the scene items of type element under the point and offsets them, remembering each one in
 * cachedExplodeItems. A double-click that finds no element offsets every cached item by 0 and
 * empties the cache. As a scene-change listener, the handler also empties the cache when a scene
 * change starts.
 */
package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.grammar.units.UnitConverter;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.InteractivityWrapper;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.VisBoardSceneChangeListener;

import java.util.ArrayList;
import java.util.List;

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
public class VisBoardMousePieOffset extends VisBoardMouseAdapter implements VisBoardSceneChangeListener {

    private final VisBoard visBoard;
    private final InteractivityImpl interactivity;
    /**
     * Holds every element offset since the last reset, without duplicates; it is filled and
     * emptied inside the wrapper's run and cleared at the start of a scene change.
     */
    private final ArrayList<SceneItem> cachedExplodeItems;

    public VisBoardMousePieOffset(VisBoard visBoard) {
        super();
        this.visBoard = visBoard;
        this.interactivity = (InteractivityImpl) visBoard.getVisControl().getInteractivity();
        this.cachedExplodeItems = new ArrayList<SceneItem>();
    }

    @Override
    public void receiveMouseDoubleClicked(final int mx, final int my, VisBoardMouseListener.ButtonCode code, boolean shift, boolean control) {
        if (!enabled) {
            return;
        }
        // Read when the event arrives, so the wrapper uses the offset string that was set at the
        // moment of the double-click.
        final String pieExplodeOffset = visBoard.getPieExplodeOffset();
        // Null or empty means no explode offset is set, so the double-click neither explodes
        // slices nor restores them.
        if (pieExplodeOffset == null || "".equals(pieExplodeOffset)) {
            return;
        }

        // Runs during the interactivity execution and explodes the pie slices under the double-click.
        InteractivityWrapper explodePieInteractivity = new InteractivityWrapper() {
            @Override
            public void run() {
                // convertLength gets 100 for both reference values, and the result is rounded to
                // the nearest int, so 12.5 becomes 13 and 12.4 becomes 12.
                int explodeOffset = (int) Math.round(UnitConverter.convertLength(pieExplodeOffset, 100d, 100d));
	
                SceneItem[] items = interactivity.getItemsAtPoint(mx, my);
                List<SceneItem> explodeItems = new ArrayList<SceneItem>();
                for (SceneItem item : items) {
                    // Only items whose type is "element" are offset; any other item type under the
                    // point is skipped.
                    if ("element".equals(item.getType())) {
                        explodeItems.add(item);
                        // The contains check keeps each item once in the cache, so an item
                        // double-clicked twice is restored only once.
                        if (!cachedExplodeItems.contains(item)) {
                            cachedExplodeItems.add(item);
                        }
                    }
                }

                // Example: double-clicking on two slices offsets both by explodeOffset and caches
                // them; a later double-click on empty space, or on anything that is not an
                // element, offsets both back to 0 and empties the cache.
                if (explodeItems.size() > 0) {
                    // we have items to apply the offset
                    SceneItem[] explodeItemsArray = explodeItems.toArray(new SceneItem[explodeItems.size()]);
                    // Only the slices under this click are offset; slices exploded by earlier
                    // clicks keep their offset and stay in the cache.
                    interactivity.offsetSlices(explodeItemsArray, explodeOffset);

                } else if (cachedExplodeItems.size() > 0) {
                    // the slices were exploded but the user double-clicked outside them, so we 'unexplode'
                    SceneItem[] nonExplodeItemsArray = cachedExplodeItems.toArray(new SceneItem[cachedExplodeItems.size()]);
                    interactivity.offsetSlices(nonExplodeItemsArray, 0);

                    // Emptying the cache means a second miss right after a restore does nothing.
                    cachedExplodeItems.clear();
                }
            }
        };
        interactivity.executeInteractivity(explodePieInteractivity);
    }

    @Override
    public void receiveStartSceneChange() {
        // After a scene change starts, the cache is empty, so a miss restores nothing until new
        // slices are exploded.
        cachedExplodeItems.clear();
    }

    @Override
    public void receiveEndSceneChange() {
    }

}
