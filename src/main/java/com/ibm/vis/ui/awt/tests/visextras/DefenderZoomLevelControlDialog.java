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
 * A dialog allowing the user to enter values for zoom range and unit
 * 
 */

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright IBM Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")

public class DefenderZoomLevelControlDialog extends JDialog implements ActionListener {
	private JTextField rangeField = null;
	private JTextField unitField = null;
	private JButton okButton = null;
	private String range = "1.0";
	private String unit = "";

	public DefenderZoomLevelControlDialog() {
		// The dialog is modal, so setVisible(true) at the end of the constructor blocks until it
		// is closed; the getters can only be called after the user has answered.
		this.setModal(true);
		this.setTitle("Defender Zoom Level Controls");
		this.getContentPane().setLayout(new BorderLayout());
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setPreferredSize(new Dimension(200, 120));
		this.setLocation(200, 200);

		JPanel rangePanel = new JPanel();
		rangePanel.setLayout(new GridLayout(1, 2));
		rangePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		rangePanel.add(new JLabel("  Zoom Range "));
		rangeField = new JTextField();
		rangePanel.add(rangeField);
		this.getContentPane().add(rangePanel, BorderLayout.NORTH);

		JPanel unitPanel = new JPanel();
		unitPanel.setLayout(new GridLayout(1, 2));
		unitPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		unitPanel.add(new JLabel("  Zoom Unit "));
		unitField = new JTextField();
		unitPanel.add(unitField);
		this.getContentPane().add(unitPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		okButton = new JButton("   OK   ");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
		this.setVisible(true);
	}

	/**
	 * Only OK copies the fields into range and unit, an empty range field keeping the default
	 * range; Cancel and the window close button dispose without changing them.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			if (rangeField.getText().trim().length() > 0)
				range = new String(rangeField.getText());
			unit = new String(unitField.getText());
		}
		this.dispose();
	}

	/**
	 * The getters return the range and unit fields that OK stored, so a value typed before Cancel
	 * is not returned. Any exception yields an empty string.
	 */
	public String getRange() {
		String rc = "";
		try {
			rc = new String(range);
		} catch (Exception e) {

		}
		return rc;
	}

	public String getUnit() {
		String rc = "";
		try {
			rc = new String(unit);
		} catch (Exception e) {
		}
		return rc;
	}
}
