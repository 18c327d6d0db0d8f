package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.AnimationPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

/** 
 * Used to animate charts with a categorical variable from a combo box.
 */
@Copyright( "\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n" )
public class AnimateSwingAction extends VisBoardSwingAction
{

	public AnimateSwingAction( VisBoard visBoard )
	{
		super( visBoard, "Animation ...", "Animates a chart using a categorical variable", null );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		//Gets the size of the visComponent
		Dimension preferredSize = visBoard.getVisControl().getPreferredSize();
		AnimationPanel animationControlPanel = new AnimationPanel( visBoard );
		Dimension dimension = animationControlPanel.getbottomControlsPanel().getPreferredSize();
		//Sets the size of the animator area to be at least big as the visComponent
		animationControlPanel.setPreferredSize( new Dimension( Math.max( preferredSize.width, dimension.width ), preferredSize.height + 40 ) );
		// Modal, so setVisible blocks until the dialog is closed.
		JDialog dialog = new JDialog( visBoard, "Animation", true );
		dialog.setContentPane( animationControlPanel );
		dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		dialog.setResizable( false );
		dialog.pack();
		dialog.setLocationRelativeTo( visBoard );
		dialog.setVisible( true );
	}
}
