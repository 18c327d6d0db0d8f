/*
 * A modal dialog for typing JSON, parsing it and handing back both the raw text and the parsed
 * object, along with an overlay choice. The constructor shows the dialog and, because it is modal,
 * returns only after OK with parseable text, Cancel or the close box disposes it. Callers
 * therefore read getData, getResponseObject and isOverlay right after construction. Cancel, and a
 * close without any accepted OK, leave both results null.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.VizSpecErrorDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

@SuppressWarnings("serial")
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class JSONInputDialog extends JDialog implements ActionListener {

	JSONTextPane jsonPane = new JSONTextPane();

	JButton btnOK = new JButton("   OK   ");
	JButton btnCancel = new JButton("Cancel");
	String data = null;
	/**
	 * Selected by default; callers read it through isOverlay.
	 */
	JCheckBox overlay = new JCheckBox("overlay");
	
	// JSON parsed from the entered text, null if cancelled
	JSONObject responseObject;

	public JSONInputDialog(String title) {
		setModal(true);
		setTitle(title);
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(500, 540));
		setLocation(300, 300);
		getContentPane().add(jsonPane.getScroller(), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		overlay.setSelected(true);
		buttonPanel.add(overlay);
		buttonPanel.add(btnOK);
		buttonPanel.add(btnCancel);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
		// Blocks here until the dialog is disposed, because it is modal.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// OK keeps the raw text in data before parsing it.
		if (e.getSource() == btnOK) {
			data = jsonPane.getText();

			try {
				// On a parse error the dialog stays open so the text can be corrected. data goes
				// back to null, and responseObject keeps its earlier value.
				responseObject = BasicFactory.parse(data);
			} catch (IOException err) {
				data = null;
				onError(err);
				return;
			}
		}
		// OK also reaches this check, but only Cancel clears the results; both paths then dispose
		// the dialog.
		if (e.getSource() == btnCancel) {
			responseObject = null;
			data = null;
		}
		dispose();

	}
	
	/**
	 * Uses the exception's toString when it has no message, adds the "Error running JSON: "
	 * prefix, and hands the result to a spec error dialog.
	 */
	private void onError(Throwable error) {
		String msg = error.getMessage();
		if (msg == null) {
			msg = error.toString();
		}
		msg = "Error running JSON: " + msg;
		VizSpecErrorDialog dialog = new VizSpecErrorDialog();
		dialog.errorHandler(msg);
	}

	public String getData() {
		return data;
	}

	public boolean isOverlay() {
		return overlay.isSelected();
	}

	public JSONObject getResponseObject() {
		return responseObject;
	}
}
