/*
 * Shows a modal dialog that asks for a pie explode offset as free text and keeps it for later
 * reading. The constructor builds the form and then calls setVisible, which blocks until OK or
 * Cancel disposes the dialog, so getOffsetSize is read after the constructor returns. OK stores
 * the typed text as it is, with no numeric check, while Cancel or closing the window leaves the
 * default.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Selection of explode offset size
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n")
public class PieExplodeOffsetDialog extends JDialog implements ActionListener
{
	private JTextField sizeOffsetField = null;
	private JButton okButton = null;

	/**
	 * Default that is returned when OK is never pressed, for example after Cancel or after closing
	 * the window.
	 */
	private String offset = "0.0";	
	
	public PieExplodeOffsetDialog()
	{
		// Must be modal so that the setVisible call at the end of the constructor blocks until
		// dispose.
		setModal(true);
		setTitle("Offset Size");
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(180, 100));
		setLocation(200, 200);
		
		// add offset size input
		JPanel panel = new JPanel();
		// One row with two equal columns: the label on the left and the input on the right.
		panel.setLayout(new GridLayout(1, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(new JLabel("  Offset Size "));
		sizeOffsetField = new JTextField();
		panel.add(sizeOffsetField);		
		getContentPane().add(panel, BorderLayout.CENTER);
		
		// add buttons
		JPanel buttonPanel = new JPanel();
		okButton = new JButton("   OK   ");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == okButton)
		{
			// Copied as typed, so an empty or non-numeric entry is stored unchanged.
			offset = new String(sizeOffsetField.getText());
		}
		dispose();
	}

	/**
	 * Returns the offset stored by OK, so text typed before Cancel is not returned; the empty
	 * default is kept if reading fails.
	 */
	public String getOffsetSize()
	{
		String offsetSize = "";
		try {
			offsetSize = new String(offset);
		}
		catch(Exception e){}		
		return offsetSize;
	}	
	
	
}
