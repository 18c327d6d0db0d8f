/*
 * Runs a demo frame that shows a chart spec in a VisControl next to two editable JSON text areas,
 * one for the base spec and one for popup content. Clicking the chart parses the popup text and
 * shows it as a popup for the first item under the cursor. The Load JSON button parses the base
 * text and makes it the chart's specification, and Close Popup hides the popup. Components are
 * placed with absolute bounds in a null layout.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.geom.Point;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class PopupDemo extends JFrame {
	private static final long serialVersionUID = -96767421491433364L;
	/**
	 * Relative path, resolved against the process's working directory.
	 */
	private static final String SCENES = "../Scenes/acceptance/";
	VisControl visControl;
	TextArea popupJsonTextArea;
	/**
	 * On any click, only the first item returned at the point gets the popup; a click on empty
	 * space does nothing.
	 */
	MouseAdapter mouseAdapter = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			if (e.getClickCount() >= 1) {
				SceneItem[] items = visControl.getInteractivity().getItemsAtPoint(
						x, y);
				if (items != null && items.length > 0) {
					String jsonText = popupJsonTextArea.getText();
					try {
						// The popup JSON is re-read from the text area on every click, so edits
						// apply without pressing a button.
						showPopup(BasicFactory.parse(jsonText), items[0], x, y);
					} catch (IOException e1) {
						// A parse failure is rethrown unchecked from the event handler.
						throw new RuntimeException(e1);
					}
				}
			}
		}

	};

	public PopupDemo() {
		this.setMinimumSize(new Dimension(1200, 800));
		buildGUI();
		this.pack();
	}

	private void buildGUI() {
		// With no layout manager, every component is placed by its setBounds call.
		this.setLayout(null);
		visControl = new VisControl(null, "");
		// The bubble spec starts as the chart, and the second spec only fills the popup text area.
		JSONObject json = SpecUtil.loadJSONSpec(SCENES + "aesthetic/bubble-gradient.json");
		
		JSONObject popupJson = SpecUtil.loadJSONSpec(SCENES + "aesthetic/default-colors.json");
		visControl.setSpecification(json);
		visControl.setFocusable(true);
		JPanel jsonTextPanel = new JPanel();
		jsonTextPanel.setLayout(new GridLayout(2, 2));
		jsonTextPanel.add(new JLabel("Base Json:"));
		jsonTextPanel.add(new JLabel("Popup Json:"));
		final TextArea jsonTextArea = new TextArea();
		jsonTextPanel.add(jsonTextArea);

		popupJsonTextArea = new TextArea();
		jsonTextPanel.add(popupJsonTextArea);
		jsonTextPanel.setBounds(40, 40, 1000, 200);
		add(jsonTextPanel);

		final JPanel controlPanel = new JPanel();
		final JButton loadBtn = new JButton("Load JSON");
		final JButton closePopupBtn = new JButton("Close Popup");
		controlPanel.add(loadBtn);
		controlPanel.add(closePopupBtn);
		controlPanel.setBounds(-200, 250, 800, 80);
		add(controlPanel);

		visControl.setBounds(40, 350, 600, 600);
		visControl.setBorder(new BevelBorder(BevelBorder.RAISED));
		jsonTextArea.setText(json.toString());
		popupJsonTextArea.setText(popupJson.toString());
		// Tells the two buttons apart by event source.
		class BtnListener implements ActionListener {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(loadBtn)) {
					String jsonText = jsonTextArea.getText();
					// An empty base text only shows a message and leaves the chart unchanged.
					if (jsonText.equals("")) {
						JOptionPane.showMessageDialog(null,
								"Please enter the base json...");
					} else {
						JSONObject jsonObject = new JSONObject();
						try {
							// If parsing throws, the stack trace is printed and the new empty
							// object is set as the specification instead.
							jsonObject = JSONObject.parse(jsonText);
						} catch (FileNotFoundException ignore) {
							ignore.printStackTrace();
						} catch (IOException ignore) {
							ignore.printStackTrace();
						}
						visControl.setSpecification(jsonObject);
					}
				} else if (e.getSource().equals(closePopupBtn)) {
					visControl.getInteractivity().getPopup().hidePopup();
				}
			}
		}
		BtnListener listener = new BtnListener();
		loadBtn.addActionListener(listener);
		closePopupBtn.addActionListener(listener);
		add(visControl);
		
		
		// The listener is attached to the VisControl itself, so x and y are in its own
		// coordinates, as getItemsAtPoint and showPopup expect.
		visControl.addMouseListener(mouseAdapter);
	}
	

	/**
	 * A null JSON shows a prompt instead of a popup.
	 */
	void showPopup(JSONObject json, SceneItem item, int x, int y) {
		if (json == null) {
			JOptionPane.showMessageDialog(null,
					"Please enter the json to show in popup...");
		} else {
			visControl.getInteractivity().getPopup().showPopup(json, item, new Point(x, y));
		}
	}

	public static void main(String[] args) {
		PopupDemo demo = new PopupDemo();
		demo.setTitle("Popup Demo");
		demo.setVisible(true);
		demo.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
}
