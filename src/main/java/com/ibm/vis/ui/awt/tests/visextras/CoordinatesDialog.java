/*
 * Dialog that shows the base and element coordinates the vis control reports as the pointer moves.
 * The constructor builds and shows the dialog, then registers it as the consumer for the
 * COORDINATES move action, so the control calls setCoordinates with each update. A window listener
 * switches the move action back to tooltips when the dialog is closed. Both text fields are
 * created before registration, so callbacks always find them set.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.CoordinatesConsumer;
import com.ibm.vis.ui.awt.VisControlInteractivity;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

@Copyright (
				"\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Corp. Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class CoordinatesDialog extends JDialog implements CoordinatesConsumer {
	private static final long serialVersionUID = -4808852491294464843L;
	private JTextField coordField;
	private JTextField elementField;
	// Kept so that Closer resets the move action on the same interactivity object the dialog
	// registered with.
	private final VisControlInteractivity interactivity;

	public CoordinatesDialog(VisBoard parent) {
		super(parent);
		// Must run before the registration below, because it creates the fields that
		// setCoordinates writes to.
		buildDialog();
		setLocationRelativeTo(parent);
		this.interactivity = parent.getVisControl().getInteractivity();
		this.interactivity.setMoveAction(VisControlInteractivity.Move.COORDINATES, this);
		this.addWindowListener(new Closer());
	}

	private void buildDialog() {
		getContentPane().setLayout(new BorderLayout());
		this.setTitle("Coordinates");
		// A user close still fires windowClosing before disposal, so Closer restores tooltips
		// before the dialog is released.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addComponentsToDialog();
		this.pack();
		this.setVisible(true);
	}

	private void addComponentsToDialog() {
		JPanel panel = new JPanel();
		panel.add(new JLabel("Base Coords:"));
		this.coordField = addTextField(panel);
		panel.add(new JLabel("Element Coords:"));
		this.elementField = addTextField(panel);
		getContentPane().add(panel);
	}

	private JTextField addTextField(JPanel panel) {
		// Thirty columns wide, right-aligned and read-only, because the fields only display
		// values.
		JTextField field = new JTextField(30);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.setEditable(false);
		panel.add(field);
		return field;
	}

	// Called by the vis control while this dialog is the COORDINATES consumer. Either array may be
	// null, and each is formatted independently.
	public void setCoordinates(double[] coords, double[] elementCoords) {
		setCoords(coords, this.coordField);
		setCoords(elementCoords, this.elementField);
	}

	// A null array blanks the field, and otherwise the field shows Arrays.toString output. For
	// example, {1.5, 2.0} appears as "[1.5, 2.0]".
	private void setCoords(double[] coords, JTextField field) {
		if (coords == null) {
			field.setText("");
		} else {
			field.setText(Arrays.toString(coords));
		}
	}

	/** Restores tooltip behaviour when the dialog is closed. */
	private class Closer extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			super.windowClosing(e);
			// Resets the move action to TOOLTIP with no consumer, so the control stops sending
			// coordinates to this closing dialog.
			CoordinatesDialog.this.interactivity.setMoveAction(VisControlInteractivity.Move.TOOLTIP, null);
		}
	}

}
