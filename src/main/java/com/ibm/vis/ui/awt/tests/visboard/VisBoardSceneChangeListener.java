package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

/**
 * Listener notified when the VisBoard scene changes.
 * 
 */
@Copyright("\r\n\r\n" + "Licensed Materials - Property of IBM\r\n\r\n" + "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n"
		+ "(C) Copyright IBM Corp. 2013\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or\r\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public interface VisBoardSceneChangeListener {
	/**
	 * Listener of the receiver will receive this when the scene starts changes
	 * (e.g. displayed visualization is switched to another one)
	 * 
	 */
	public void receiveStartSceneChange();

	/**
	 * Listener of the receiver will receive this when the scene end changes
	 * (ibid.)
	 */
	public void receiveEndSceneChange();
}
