/*
 * Translates board mouse events into pan and zoom calls on the map, doing nothing when the
 * inherited enabled flag is off or the vis control has no map controls panel. A left press records
 * a start point clipped to the graph size. The next drag either draws a selection rectangle or
 * marks a plain drag, and the release then zooms to that rectangle or pans by the drag distance.
 * Double clicks zoom around the clicked point, and the wheel zooms by direction. The start point
 * and both flags carry over between calls, so drag and release results depend on an earlier press.
 */
package com.ibm.vis.ui.awt.tests.visboard.mouse;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.InteractivityWrapper;
import com.ibm.vis.interaction.internal.MapPanZoomInteractivityImpl;
import com.ibm.vis.ui.awt.internal.CustomControlPanel;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.geom.Rectangle2D;

@Copyright(value = "\r\n" + "\r\n" + "Licensed Materials - Property of Sample Vendor\r\n" + "\r\n"
		+ "Sample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n" + "\r\n"
		+ "(C) Copyright Sample Vendor 2013\r\n" + "\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or\r\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n" + "\r\n")
public class VisBoardMouseMapInteractivity extends VisBoardMouseAdapter
{
	private final VisBoard visBoard;
	final private InteractivityImpl interactivity;
	private MapPanZoomInteractivityImpl mapPanZoomHandler;
	/**
	 * Start point of the current gesture in panel pixels, written by a left press and by a double
	 * click.
	 */
	private int originalX;
	private int originalY;
	/**
	 * Set when a left press has shift held; drags and releases need it together with shift to act
	 * as a marquee.
	 */
	private boolean marquee;
	/**
	 * Set by any drag that is not a marquee drag and reset at the end of a release, so it spans
	 * one press-drag-release cycle.
	 */
	private boolean plainDrag = false;

	public VisBoardMouseMapInteractivity(VisBoard visBoard)
	{
		this.visBoard = visBoard;
		interactivity = (InteractivityImpl) visBoard.getVisControl().getInteractivity();
	}

	private CustomControlPanel getMapPanel()
	{
		return visBoard.getVisControl().getMapControlsPanel();
	}

	@Override
	public void receiveMouseDoubleClicked(final int mx, final int my, VisBoardMouseListener.ButtonCode buttonCode,
			boolean shift, boolean ctrl)
	{
		if (!enabled || getMapPanel() == null)
			return;
		if (buttonCode == VisBoardMouseListener.ButtonCode.BUTTON_LEFT)
		{
			InteractivityWrapper wrapper = new InteractivityWrapper()
			{
				public void run()
				{
					VisBoardMouseMapInteractivity.this.originalX = mx;
					VisBoardMouseMapInteractivity.this.originalY = my;
		
					// Only the first grammar's graph size is checked; a point beyond its width or
					// height counts as outside the map.
					Dim graphSize = VisBoardMouseMapInteractivity.this.interactivity.getVisInstance().getGrammar()[0].graphSize;
					
					if (originalX > graphSize.getWidth() || originalY > graphSize.getHeight())
						return; //mouse is outside of map (in grey area)
					
					// Fetched after the bounds check, so clicks in the grey area never reach the
					// handler.
					VisBoardMouseMapInteractivity.this.mapPanZoomHandler = VisBoardMouseMapInteractivity.this.interactivity.getMapPanZoomInteractivity();
					//center around the position that was clicked
					VisBoardMouseMapInteractivity.this.mapPanZoomHandler.mapZoomInAroundCenter(1.0d, mx, my);
				}
			};
			interactivity.executeInteractivity(wrapper);
		}
	}

	@Override
	public void receiveMousePressed(int originalX, int originalY, VisBoardMouseListener.ButtonCode buttonCode,
				boolean shift, boolean ctrl)
	{
		if (!enabled || getMapPanel() == null)
			return;

		if (buttonCode == VisBoardMouseListener.ButtonCode.BUTTON_LEFT)
		{
			if (shift)
				this.marquee = true;
			
			// Example: with a graph 400 wide, a press at x 450 stores 400; coordinates below zero
			// are not clipped.
			Dim graphSize = this.interactivity.getVisInstance().getGrammar()[0].graphSize;
			
			//cap mouse press to map size
			if (originalX > graphSize.getWidth())
				originalX = (int)graphSize.getWidth();
			if (originalY > graphSize.getHeight())
				originalY = (int)graphSize.getHeight();
			
			this.originalX = originalX;
			this.originalY = originalY;
		}
	}

	@Override
	public void receiveMouseDragged(int x, int y, VisBoardMouseListener.ButtonCode buttonCode, boolean shift, boolean ctrl)
	{
		if (!enabled || getMapPanel() == null)
			return;

		// Shift must be held on this drag as well; a drag without shift after a shift press falls
		// to the plain-drag branch.
		if (this.marquee && shift)
		{
			// Width and height go negative when dragging up or left of the start, e.g. start
			// (100,50) to (60,80) gives width -40, height 30.
			Rectangle2D.Double rect = new Rectangle2D.Double(originalX, originalY, x - originalX, y - originalY);
			CustomControlPanel mapPanel = getMapPanel();
			mapPanel.setSelectionRectangle(rect);
			mapPanel.repaint();
		}
		else
		{
			plainDrag = true;
		}
	}

	@Override
	public void receiveMouseReleased(int x, int y, VisBoardMouseListener.ButtonCode buttonCode, boolean shift, boolean ctrl)
	{
		if (!enabled || getMapPanel() == null)
			return;

		if (buttonCode == VisBoardMouseListener.ButtonCode.BUTTON_LEFT && shift && this.marquee)
		{
			Dim graphSize = this.interactivity.getVisInstance().getGrammar()[0].graphSize;
			
			mapPanZoomHandler = interactivity.getMapPanZoomInteractivity();
			// Example: graph 400x200, press (100,50), release (300,150) gives top 0.25, bottom
			// 0.75, left 0.25, right 0.75; if either span is zero no zoom happens and the
			// rectangle stays drawn.
			double top = (originalX / graphSize.getWidth());
			double bottom = (x / graphSize.getWidth());
			double left = (originalY / graphSize.getHeight());
			double right = (y / graphSize.getHeight());
			
			
			//check if the user has drawn a marquee of non-zero dimensions
			if ((left - right != 0d) && (top - bottom != 0d))
			{
				// Afterwards the rectangle is cleared, the panel repainted and its zoom level
				// recomputed to match the new view.
				mapPanZoomHandler.mapZoomInMarquee(left, right, top, bottom);
				CustomControlPanel mapPanel = getMapPanel();
				mapPanel.setSelectionRectangle(null);
				mapPanel.repaint();
				mapPanel.recomputeZoomLevel();
			}
		}
		else if (buttonCode == VisBoardMouseListener.ButtonCode.BUTTON_LEFT && this.plainDrag)
		{
			// Example: press (100,50), release (160,80) on a 400x200 vis give differences -60 and
			// 30, so mapPan gets -0.15 and 0.15; the vis size is used here, not the graph size.
			double startX = originalX;
			double startY = y;
			double endX = x;
			double endY = originalY;

			double differenceX = startX - endX;
			double differenceY = startY - endY;
			
			if (differenceX != 0 || differenceY != 0)
			{
				Dim size = this.interactivity.getVisInstance().getSize();
				double simPercentX = differenceX / size.getWidth();
				double simPercentY = differenceY / size.getHeight();
				mapPanZoomHandler = interactivity.getMapPanZoomInteractivity();
				mapPanZoomHandler.mapPan(simPercentX, simPercentY);
			}
			
		}
		// Reached by every release that passes the early return, whichever button it was.
		plainDrag = false;
	}

	@Override
	public void receiveMouseWheel(int x, int y, VisBoardMouseListener.ButtonCode buttonCode, boolean shift, boolean ctrl, int clicks)
	{
		if (!enabled || getMapPanel() == null)
			return;

		mapPanZoomHandler = interactivity.getMapPanZoomInteractivity();
		// One zoom step per event whatever the count's size; negative counts zoom in, zero and
		// positive zoom out.
		if (clicks < 0) {
			mapPanZoomHandler.mapZoomIn();

		} else {
			mapPanZoomHandler.mapZoomOut();
		}
	}
}
