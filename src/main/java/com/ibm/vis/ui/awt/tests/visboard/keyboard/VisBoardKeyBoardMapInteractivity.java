/*
 * Turns board key events into map pan and zoom calls, acting only while the vis control's map
 * controls panel exists and is visible. Arrow keys pan by a fixed step of 5, and the '+' and '_'
 * characters zoom. Any typed character also clears the panel's selection rectangle and repaints
 * it. The pan/zoom handler is fetched again from the interactivity on each handled event rather
 * than kept from construction.
 */
package com.ibm.vis.ui.awt.tests.visboard.keyboard;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.MapPanZoomInteractivityImpl;
import com.ibm.vis.ui.awt.internal.CustomControlPanel;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

@Copyright(value = "\r\n" + "\r\n" + "Licensed Materials - Property of Sample Vendor\r\n" + "\r\n"
        + "Sample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n" + "\r\n"
        + "(C) Copyright Sample Vendor 2013\r\n" + "\r\n"
        + "US Government Users Restricted Rights - Use, duplication or\r\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n" + "\r\n")
public class VisBoardKeyBoardMapInteractivity implements VisBoardKeyboardListener
{
	
	private final VisBoard visBoard;
	final private InteractivityImpl interactivity;
	/**
	 * Refreshed at the start of each handled event, so it stays null until the first key arrives
	 * while the map panel is visible.
	 */
	private MapPanZoomInteractivityImpl mapPanZoomHandler;
	
	public VisBoardKeyBoardMapInteractivity(VisBoard visBoard)
	{
		this.visBoard = visBoard;
		// The cast requires the control's interactivity to be an InteractivityImpl; any other type
		// throws ClassCastException here.
		interactivity = (InteractivityImpl)visBoard.getVisControl().getInteractivity();
	}

	@Override
	public void setEnabled(boolean status)
	{
	}

	@Override
	public void receiveKeySpecial(
			VisBoardKeyboardListener.KeyCode keycode, boolean shift,
			boolean control)
	{
		// A missing or hidden panel makes the whole key a no-op, so no handler is fetched.
		if ( getMapControls() != null && getMapControls().isVisible() )
		{
			this.mapPanZoomHandler = this.interactivity.getMapPanZoomInteractivity();

			if ( keycode == VisBoardKeyboardListener.KeyCode.KEY_RIGHTARROW )
			{
				/*
				 * User pressed the right arrow: pan west.
				 */
				this.mapPanZoomHandler.mapPanWest(5);
			} else if ( keycode == VisBoardKeyboardListener.KeyCode.KEY_DOWNARROW )
			{
				/*
				 * User pressed the down arrow: pan north.
				 */
				this.mapPanZoomHandler.mapPanNorth(5);
			} else if ( keycode == VisBoardKeyboardListener.KeyCode.KEY_LEFTARROW )
			{
				/*
				 * User pressed the left arrow: pan east.
				 */
				this.mapPanZoomHandler.mapPanEast(5);
			} else if ( keycode == VisBoardKeyboardListener.KeyCode.KEY_UPARROW )
			{
				/*
				 * User pressed the up arrow: pan south.
				 */
				this.mapPanZoomHandler.mapPanSouth(5);
			}
		}
	}

	@Override
	public void receiveKey(char keychar, boolean shift, boolean control)
	{
		if ( getMapControls() != null && getMapControls().isVisible() )
		{
			this.mapPanZoomHandler = this.interactivity.getMapPanZoomInteractivity();
			CustomControlPanel mapControls = getMapControls();
			// Every call is a typed key, with or without shift (the keypad's '+' has none).
			if ( '+' == keychar )
			{
				mapPanZoomHandler.mapZoomIn();
			}
			// Characters other than '+' and '_' change no zoom but still reach the selection
			// clearing below.
			if ( '_' == keychar )
			{
				mapPanZoomHandler.mapZoomOut();
			}
			
			//remove selection when pressing key
			mapControls.setSelectionRectangle(null);
			// Without this repaint the cleared selection would stay drawn until something else
			// repaints the panel.
			mapControls.repaint();
		}
	}

	/**
	 * Reads the panel from the vis control on every call, so both key handlers see a panel that is
	 * added or replaced later.
	 */
	protected CustomControlPanel getMapControls() {
		return visBoard.getVisControl().getMapControlsPanel();
	}
}
