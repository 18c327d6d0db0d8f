/*
 * Swing action that toggles mirroring of the board's chart. Each invocation flips a stored flag,
 * passes it to the vis, relabels itself to describe the next toggle, and reloads the board from
 * the vis's current JSON so that the change is drawn.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@Copyright (
		"\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Corp. Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class MirrorAction extends AbstractAction {

	private static final long serialVersionUID = 7362542214394927192L;
	private final VisBoard visBoard;
	// Whether mirroring is on. It starts false to match the initial "Mirror Chart" label and is
	// changed only in actionPerformed.
	private boolean state;

	public MirrorAction(VisBoard visBoard) {
		super("Mirror Chart");
		this.visBoard = visBoard;
		this.state = false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.state = !this.state;
		this.visBoard.getVis().setMirror(this.state);
		this.putValue(NAME, this.state ? "Remove Mirroring" : "Mirror Chart");
		// Runs after setMirror, so the JSON reloaded into the board already reflects the new
		// mirroring state.
		this.visBoard.setContent(this.visBoard.getVis().getCurrentJSON(), false);
	}

}
