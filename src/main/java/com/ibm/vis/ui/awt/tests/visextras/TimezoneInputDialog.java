/*
 * Shows a modal dialog that lists every time zone ID known to the JVM and reports the chosen one.
 * The constructor blocks in setVisible until OK or a window close disposes the dialog, and
 * getTimezone is read after that. A null result means the window was closed without OK.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Selection of timezone input
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2011, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n")
public class TimezoneInputDialog extends JDialog implements ActionListener
{
	private String timezone = null;
	/**
	 * Filled by a field initializer, which runs before the constructor body adds the combo to the
	 * panel. The first ID is selected at the start, so pressing OK without a change returns it.
	 */
	private JComboBox timezoneComboBox =  new JComboBox(TimeZone.getAvailableIDs());
	private JButton okButton = null;


	public TimezoneInputDialog()
	{
		setModal(true);
		setTitle("Select Time Zone");
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(320, 120));
		setLocation(200, 200);
		
		// Create OK button
		okButton = new JButton(" OK ");

		// Add label and combo box
		JPanel panel = new JPanel();
		panel.add(new JLabel("Select Time Zone: "));
		panel.add(timezoneComboBox);

		// Add button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		
		getContentPane().add(panel, BorderLayout.CENTER);		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// listen to the OK button
		okButton.addActionListener(this);	

		pack();
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == okButton)
		{
			// The cast holds because the combo is built from the String array of available IDs.
			timezone = (String) timezoneComboBox.getSelectedItem();			
		}
		dispose();
	}
	
	public String getTimezone()
	{
		return timezone;
	}
}
