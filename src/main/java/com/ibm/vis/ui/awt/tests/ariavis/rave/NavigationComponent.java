/*
 * A transparent side panel with one labelled radio button that switches the frame's main view
 * between 0 and 1 on each click. Vertical glue in row 0 takes all the extra height, which pushes
 * the control row to the bottom.
 */
package com.ibm.vis.ui.awt.tests.ariavis.rave;

import com.ibm.vis.ui.awt.tests.ariavis.AriaVis;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NavigationComponent extends JPanel {

	private static final long serialVersionUID = 5257865693281013828L;

	private int mainView = 0;
	
	public NavigationComponent(final AriaVis ariaVis) {
		super(new GridBagLayout());
		setOpaque(false);

		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		final AbstractButton switchButton = addButtonView("Switch Main View", c);
		switchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The view cycles 0, 1, 0. The radio button is cleared again so it acts as a push
				// button, not a toggle.
				mainView=(mainView+1)%2;
				ariaVis.setMainView(mainView);
				switchButton.setSelected(false);
			}
		});

		// The glue spans both columns, and its weighty of 1 is the only vertical weight.
		c.gridwidth = 2;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		add(Box.createVerticalGlue(), c);
	}

	private AbstractButton addButtonView(String text, GridBagConstraints pos) {
		// Puts the label in column 0, which takes the extra width, and the button in column 1. It
		// then moves the caller's constraints down one row for the next call.
		pos.gridx = 0;
		pos.weightx = 1;
		add(new JLabel(text), pos);
		pos.gridx = 1;
		pos.weightx = 0;
		final JRadioButton button = new JRadioButton();
		button.setOpaque(false);
		add(button, pos);
		pos.gridy++;
		return button;
	}

}
