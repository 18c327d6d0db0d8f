/*
 * Shows a modal dialog for choosing a dimension (0 or 1), a min/max range and a nice-range flag.
 * The constructor blocks in setVisible until OK or Cancel disposes the dialog, and the caller
 * reads the getters after that. Only the dimension is captured on OK. It stays -1 after Cancel or
 * a window close, which is how the two outcomes are told apart. Min, max and the checkbox are read
 * from the components each time their getters run.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Selection of dimension and scale range
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n")
public class ScaleInputDialog extends JDialog implements ActionListener
{
	/**
	 * Holds -1 until OK is pressed, and otherwise 0 or 1 from the combo box.
	 */
	private int dimension = -1;
	private JComboBox dimComboBox = null;	
	private JTextField minTextField = null;
	private JTextField maxTextField = null;
	private JCheckBox niceCheckBox = null;
	private JButton okButton = null;

	public ScaleInputDialog()
	{
		setModal(true);
		setTitle("Scale");
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(180, 160));
		setLocation(200, 200);
		
		// add inputs
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(4, 2));
		
		panel.add(new JLabel("  Dimension"));
		String[] items = { "0", "1"};
		dimComboBox = new JComboBox(items);
		panel.add(dimComboBox);
		
		panel.add(new JLabel("  Min"));
		minTextField = new JTextField();
		panel.add(minTextField);		
		
		panel.add(new JLabel("  Max"));
		maxTextField = new JTextField();
		panel.add(maxTextField);		

		panel.add(new JLabel("  Nice range"));
		niceCheckBox = new JCheckBox();
		panel.add(niceCheckBox);				
		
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
			// Parses the selected item, so "1" becomes 1. The combo always has a selection because
			// it is built with items.
			dimension = new Integer((String) dimComboBox.getSelectedItem());
		}
		dispose();
	}

	public int getDimension()
	{
		return dimension;
	}

	public double getMin()
	{
		// Parsed when called, not at OK, so text typed before Cancel is still returned. Empty or
		// non-numeric text such as "abc" falls back to 0.0.
		double min = 0.0;
		try {
			min = new Double(minTextField.getText());
		}
		catch(Exception e){}		
		return min;
	}
	
	public double getMax()
	{
		// Follows the same rule as getMin but falls back to 1.0, so an empty form gives the range
		// 0.0 to 1.0.
		double max = 1.0;
		try {
			max = new Double(maxTextField.getText());
		}
		catch(Exception e){}		
		return max;
	}		
	
	public boolean isNiceRange()
	{
		return niceCheckBox.isSelected();
	}
	
}
