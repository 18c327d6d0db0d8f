/*
 * Radio menu items that switch the board's custom numeric formatters on or off. Two factory
 * methods make the items, each with a fixed mode, and each item listens to itself and passes that
 * mode to useCustomFormatters when chosen.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButtonMenuItem;

/**
 * Used to activate and deactivate the custom numeric formatters.
 */
public class CustomFormatterAction extends JRadioButtonMenuItem implements ActionListener
{
	private final VisBoard visBoard;
	private final boolean mode;

	public static CustomFormatterAction noCustom( VisBoard parent )
	{
		return new CustomFormatterAction( parent, "Do not use custom numeric formatter", false );
	}

	public static CustomFormatterAction useCustom( VisBoard parent )
	{
		return new CustomFormatterAction( parent, "Use custom numeric formatter", true );
	}

	private CustomFormatterAction( VisBoard visBoard, String text, boolean mode )
	{
		super( text );
		this.visBoard = visBoard;
		this.mode = mode;
		// Self-registration means callers only add the item to a menu; grouping the pair so that
		// one item is selected at a time is not done in this class.
		addActionListener( this );
	}

	public void actionPerformed( ActionEvent e )
	{
		visBoard.useCustomFormatters( mode );
	}
}
