package com.ibm.vis.ui.awt.tests.visboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Dialog that takes both button action events and DialogListener's OK/cancel callbacks, and
 * ignores all three.
 */
public class FontDialog extends JDialog implements DialogListener, ActionListener
{
	@Override
	public void actionPerformed(final ActionEvent e)
	{
	}

	@Override
	public void onOK(final Object source)
	{
	}

	@Override
	public void onCancel(final Object source)
	{
	}

}
