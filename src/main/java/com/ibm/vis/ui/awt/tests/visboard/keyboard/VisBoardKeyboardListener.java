package com.ibm.vis.ui.awt.tests.visboard.keyboard;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

/**
 * Defines the interface which keyboard listener needs to implement.
 * 
 */
@Copyright(
	"\r\n" +
	"\r\n" +
	"Licensed Materials - Property of Acme\r\n" +
	"\r\n" +
	"Acme Business Analytics: Rapidly Adaptive Visualization Engine\r\n" +
	"\r\n" +
	"(C) Copyright Acme Inc. 2013\r\n" +
	"\r\n" +
	"US Government Users Restricted Rights - Use, duplication or\r\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\r\n" +
	"\r\n"
)
public interface VisBoardKeyboardListener
{
	/**
	 * The key which was pressed.
	 */
	public enum KeyCode
	{
		/**
		 * Arrow, home/end and space keys drive navigation; page up/down, enter and escape are
		 * delivered but the shown navigation listener does nothing with them.
		 */
		KEY_LEFTARROW, KEY_RIGHTARROW, KEY_UPARROW, KEY_DOWNARROW,
		KEY_HOME, KEY_END, KEY_PAGEUP, KEY_PAGEDOWN, KEY_SPACE, KEY_ENTER, KEY_ESCAPE
	}

	/**
	 * Call to change enablement of the listener.  The listener must be initially disabled.
	 * 
	 * @param enabled true (enable) / false (disable)
	 */
	public void setEnabled (boolean enabled);
	
	/**
	 * Notify a key has been pressed.
	 * 
	 * @param keyCode key
	 * @param shiftDown is shift key down
	 * @param controlDown is control key down
	 */
	public void receiveKeySpecial (KeyCode keyCode, boolean shiftDown, boolean controlDown);
	
	/**
	 * Notify a key has been pressed.
	 * 
	 * @param keyChar key
	 * @param shiftDown is shift key down
	 * @param controlDown is control key down
	 */
	void receiveKey (char keyChar, boolean shiftDown, boolean controlDown);	
}
