/*
 * Modal dialog that asks which layers the current chart specification needs. Six checkboxes set
 * option bits. Compute runs GetLayerNames on the specification, lists the returned names and shows
 * how long the query took, and Done hides the dialog. The specification is read once in the
 * constructor, so later edits to the chart are not seen by Compute. Each Compute creates its own
 * GetLayerNames and disposes of it straight after the query.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.services.GetLayerNames;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@Copyright("\r\n\r\nLicensed Materials - Property of Sample Vendor\r\n\r\nSample Vendor Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Sample Vendor 2013,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\r\n\r\n")
public class GetLayerNamesDialog extends JDialog {

	public GetLayerNamesDialog(final VisBoard visBoard) {
		super(visBoard, "Get Layer Names");

		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Captured once here; every Compute click queries this same object.
		final JSONObject spec = visBoard.getVisControl().getSpecification();

        final JCheckBox dataCheckBox = new JCheckBox("Sample Data Providers");
        final JCheckBox migrationCheckbox = new JCheckBox("Migration");
        final JCheckBox validationCheckbox = new JCheckBox("Validation");
        final JCheckBox templatesCheckbox = new JCheckBox("Templates");
        final JCheckBox highContrastCheckbox = new JCheckBox("High contrast");
        final JCheckBox interactivityCheckbox = new JCheckBox("Interactivity");
		// Shows N/A until the first Compute finishes.
		final JLabel elapsed = new JLabel("elapsed time: N/A");
        final DefaultListModel model = new DefaultListModel();
        final JList list = new JList(model);

        final JButton computeButton = new JButton("Compute");
        computeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing first means the list holds only the latest result and never mixes it
				// with earlier runs.
				model.clear();
				elapsed.setText("elapsed time: computing");

				// Option bit flags passed to GetLayerNames
				int flags = 0;
				// Each checkbox ORs in its own bit, so choices combine: ticking Migration and
				// Templates gives 2 | 8 = 10, ticking all six gives 0x3F = 63, and with none
				// ticked flags stays 0.
				if (dataCheckBox.isSelected()) {
					flags |= 1;
				}
				if (migrationCheckbox.isSelected()) {
					flags |= 2;
				}
				if (validationCheckbox.isSelected()) {
					flags |= 4;
				}
				if (templatesCheckbox.isSelected()) {
					flags |= 8;
				}
				if (highContrastCheckbox.isSelected()) {
					flags |= 0x10;
				}
				if (interactivityCheckbox.isSelected()) {
					flags |= 0x20;
				}

				GetLayerNames gln = new GetLayerNames();

				// Only the getRequiredLayers call is timed; creating and disposing of the service
				// are outside the measurement.
				long start = System.nanoTime();
				String[] required = gln.getRequiredLayers(spec, flags);
				long delta = System.nanoTime() - start;
				// The service is released right after the query, before the returned names are
				// copied into the list.
				gln.dispose();

				for (String support: required) {
					model.addElement(support);
				}

				// The nanosecond difference divided by 1000000.0 gives milliseconds as a double,
				// so 2500000 ns shows as "elapsed time: 2.5ms".
				elapsed.setText("elapsed time: " + (delta/1000000.0) + "ms");
			}
		});

        final JButton doneButton = new JButton("Done");
        doneButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// This hides the dialog rather than disposing of it; DISPOSE_ON_CLOSE applies only
				// when the window is closed from its frame.
				setVisible(false);
			}
		});

        final JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
        // Every checkbox uses LEFT_ALIGNMENT so the vertical BoxLayout keeps the column flush
        // left; mixed alignments would shift boxes against each other.
        dataCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        optionsPanel.add(dataCheckBox);
        migrationCheckbox.setAlignmentX(LEFT_ALIGNMENT);
        optionsPanel.add(migrationCheckbox);
        validationCheckbox.setAlignmentX(LEFT_ALIGNMENT);
        optionsPanel.add(validationCheckbox);
        templatesCheckbox.setAlignmentX(LEFT_ALIGNMENT);
        optionsPanel.add(templatesCheckbox);
        highContrastCheckbox.setAlignmentX(LEFT_ALIGNMENT);
        optionsPanel.add(highContrastCheckbox);
        interactivityCheckbox.setAlignmentX(LEFT_ALIGNMENT);
        optionsPanel.add(interactivityCheckbox);

        final JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        listPanel.add(new JScrollPane(list));
        listPanel.add(elapsed);

        final JPanel donePanel = new JPanel();
        donePanel.add(doneButton);
        final JPanel buttonPanel = new JPanel();
        buttonPanel.add(computeButton);

        // Options sit on the left, Compute in the centre, results and timing on the right, and
        // Done along the bottom.
        setLayout(new BorderLayout());
        add(optionsPanel, BorderLayout.WEST);
        add(buttonPanel, BorderLayout.CENTER);
        add(listPanel, BorderLayout.EAST);
        add(donePanel, BorderLayout.SOUTH);
	}
}
