/*
 * Modal color picker that reports back through a DialogListener. showDialog seeds the chooser with
 * a color and shows the dialog. The OK and Cancel buttons tell the listener which was pressed,
 * passing this dialog as the source, and then hide it. The listener reads the chosen color through
 * getColor.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ColorDialog extends JDialog implements ActionListener
{
	private JColorChooser colorChooser;
	private JFrame parent;


	private DialogListener listener;

	public ColorDialog(JFrame parent, String id, DialogListener listener)
	{
		super(parent, "Colors", true);
		this.parent=parent;
		setName(id);
		this.listener=listener;

		setLayout(new BorderLayout());

		colorChooser=new JColorChooser();
		add(colorChooser, BorderLayout.NORTH);

		JPanel buttons=new JPanel(new GridLayout(0,2));
		add(buttons, BorderLayout.SOUTH);
		buttons.setBorder(BorderFactory.createEmptyBorder(0,20,5,20));

		JButton okButton=new JButton("OK");
		// actionPerformed tells OK from Cancel by these component names, not by the visible
		// labels.
		okButton.setName("OK");
		okButton.addActionListener(this);
		buttons.add(okButton);
		JButton cancelButton=new JButton("Cancel");
		cancelButton.setName("CANCEL");
		cancelButton.addActionListener(this);
		buttons.add(cancelButton);

		pack();

	}

	public void showDialog(Color color)
	{
		colorChooser.setColor(color);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only events from JButtons are handled; both buttons built above register this dialog as
		// their listener.
		if (e.getSource() instanceof JButton)
		{
			JButton src=(JButton)e.getSource();
			String name=src.getName();
			if (name.compareTo("OK")==0)
			{
				listener.onOK(this);
			}
			else if (name.compareTo("CANCEL")==0)
			{
				listener.onCancel(this);
			}
			// The dialog is hidden after the listener runs, so onOK can still read getColor.
			// Hiding also lets the blocking setVisible(true) in showDialog return.
			setVisible(false);
		}
	}

	public Color getColor()
	{
		return colorChooser.getColor();
	}

}
