/*
 * Shows the last keystroke delivered to it in a small dialog owned by the VisBoard and hidden at
 * first. Each receive method formats the key with makeText and replaces the label's text. The
 * interface's setEnabled is met by the inherited Component.setEnabled, and neither receive method
 * checks it. TheLayout puts the caption and keystroke label side by side.
 */
package com.ibm.vis.ui.awt.tests.visboard.keyboard;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * VisBoard keyboard monitor.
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
public class VisBoardSwingKeyboardMonitor
	extends JDialog
	implements VisBoardKeyboardListener
{
	private final JLabel keystrokeField;
	
	/**
	 * Constructor.
	 * 
	 * @param parent parent frame
	 */
	public VisBoardSwingKeyboardMonitor (VisBoard parent)
	{
		super(parent, "Keyboard");
		
		JPanel panel = new JPanel();
		
		panel.setLayout(new TheLayout());
		panel.add("0", new JLabel("Keystroke: "));
		this.keystrokeField = new JLabel("");
		panel.add("1", this.keystrokeField);
		
		getContentPane().add(panel);
		
		setLocationRelativeTo(parent);
		pack();
		// Closing hides instead of disposing, so the same instance can be shown again.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setVisible(false);
	}

	@Override
	public void receiveKeySpecial (KeyCode keyCode, boolean shiftDown, boolean controlDown)
	{
		this.keystrokeField.setText(makeText(keyCode.toString(), shiftDown, controlDown));		
	}
	
	@Override
	public void receiveKey (char keyChar, boolean shiftDown, boolean controlDown)
	{
		this.keystrokeField.setText(makeText("'" + keyChar + "'", shiftDown, controlDown));		
	}

	/**
	 * Modifiers are appended shift first, then control: KEY_LEFTARROW with both down gives
	 * "KEY_LEFTARROW +shift +control", and 'a' with shift gives "'a' +shift".
	 */
	private static String makeText (String baseText, boolean shiftDown, boolean controlDown)
	{		
		String text = baseText;
		
		if ( shiftDown )
			text += " +shift";

		if ( controlDown )
			text += " +control";
		
		return text;
	}

	//------------------------------------------------------------------
	
	private static class TheLayout implements LayoutManager
	{
		private Component column0 = null;
		private Component column1 = null;
		
		public TheLayout ()
		{
			// constructor
		}
		
		@Override
		public void addLayoutComponent (String name, Component comp)
		{
			// Only the names "0" and "1" given to Container.add fill a slot; both must be set
			// before layout or sizing runs.
			if ( "0".equals(name) ) 
				this.column0 = comp;
			else if ( "1".equals(name) ) 
				this.column1 = comp;
		}

		@Override
		public void removeLayoutComponent (Component comp)
		{
		}

		@Override
		public void layoutContainer (Container parent)
		{
			Dimension c0Min = this.column0.getMinimumSize();

			this.column0.setBounds(2, 2, c0Min.width, c0Min.height);
			// With a 70x16 caption minimum, column 1 starts at x=74, is a fixed 300 wide and 16
			// high.
			this.column1.setBounds(2 + c0Min.width + 2, 2, 300, c0Min.height);
		}

		@Override
		public Dimension minimumLayoutSize (Container parent)
		{
			Dimension c0Min = this.column0.getMinimumSize();
			Dimension c1Min = new Dimension (300, c0Min.height);
			
			// Adds 2-pixel margins, so a 70x16 caption gives 374x20.
			return new Dimension (c0Min.width + 2 + c1Min.width + 2, c0Min.height + 2 + 2); 
		}

		@Override
		public Dimension preferredLayoutSize (Container parent)
		{
			// Preferred equals minimum, so pack sizes the dialog to exactly this.
			return minimumLayoutSize(parent);
		}
	}
}
