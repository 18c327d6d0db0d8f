/*
 * Swing action that switches the board's pointer-move handling back to tooltip mode without
 * closing any coordinates dialog that may still be open.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.VisControlInteractivity;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@Copyright (
				"\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Corp. Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ShowTooltipsAction extends AbstractAction {
	private static final long	serialVersionUID	= -416501710968037344L;
	// Board whose vis control interactivity is switched. It is dereferenced without a check, so it
	// must be non-null when the action fires.
	VisBoard					visBoard;

	public ShowTooltipsAction(VisBoard visBoard) {
		super("Show Tooltips");
		this.visBoard = visBoard;
	}

	// Puts pointer movement back to tooltips, the same state the coordinates dialog restores on
	// close.
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null consumer is passed because tooltip mode takes no coordinates callback, unlike the
		// COORDINATES mode that the dialog registers with itself.
		visBoard.getVisControl().getInteractivity().setMoveAction(
				VisControlInteractivity.Move.TOOLTIP, null);
	}

}
