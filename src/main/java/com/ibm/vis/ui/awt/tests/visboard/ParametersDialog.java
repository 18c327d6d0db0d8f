/*
 * Builds a modal dialog with one labelled editor per template parameter, in resolve order, and
 * reports OK or Cancel to a listener after hiding itself. Each editor is named with its parameter
 * id, and getParameterValues later walks the component tree to collect text and radio values under
 * those names. Colors work differently: each color button opens a ColorDialog that reports back
 * through onOK, and the chosen Color is kept in a map keyed by id. That map is never cleared, so
 * chosen colors survive a redraw and override any other value with the same id.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.vis.engine.internal.ColorUtil;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.template.BooleanParameter;
import com.ibm.vis.template.ColorPaletteParameter;
import com.ibm.vis.template.ColorParameter;
import com.ibm.vis.template.DoubleParameter;
import com.ibm.vis.template.FontParameter;
import com.ibm.vis.template.LengthParameter;
import com.ibm.vis.template.LongIntegerParameter;
import com.ibm.vis.template.Parameter;
import com.ibm.vis.template.ParameterResolveOrderComparator;
import com.ibm.vis.template.SizeParameter;
import com.ibm.vis.template.StringParameter;
import com.ibm.vis.template.StyleByPaletteParameter;
import com.ibm.vis.template.Template;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class ParametersDialog extends JDialog implements ActionListener, DialogListener {

	/**
	 * Owner frame; draw centres the dialog on it and it owns every ColorDialog opened here.
	 */
	private JFrame parent;

	private DialogListener listener;

	private JPanel parameterPanel;

	/**
	 * Colors by parameter id, filled either from a parameter's string value on first draw or from
	 * a confirmed ColorDialog; these entries are added to getParameterValues last, so they win
	 * over any text entry with the same key.
	 */
	private Map<String, Color> colorParameterValues;
	/**
	 * Preview panel for each color parameter id, so onOK can repaint it; a redraw replaces entries
	 * with the new panels.
	 */
	private Map<String, JPanel> colorPreviews;

	public ParametersDialog(JFrame frame, DialogListener dialogListener) {
		super(frame, "Template Parameters", true);

		this.parent = frame;
		this.listener = dialogListener;

		this.colorParameterValues = new HashMap<String, Color>();
		this.colorPreviews = new HashMap<String, JPanel>();

		// Zero rows means any number of rows in two columns, so each label is followed by its
		// editor on the same row.
		GridLayout layout = new GridLayout(0, 2);
		parameterPanel = new JPanel(layout);
		parameterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(parameterPanel, BorderLayout.NORTH);

		JPanel pan = new JPanel();
		this.add(pan, BorderLayout.SOUTH);

		JButton okButton = new JButton("OK");
		okButton.setSize(90, 21);
		// actionPerformed tells these two buttons apart from color buttons by name; color buttons
		// are named with a parameter id instead.
		okButton.setName("OK");
		okButton.addActionListener(this);
		okButton.setToolTipText("OK will apply the parameter values and resolve the template.");
		pan.add(okButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setSize(90, 21);
		cancelButton.setName("CANCEL");
		cancelButton.addActionListener(this);
		cancelButton
				.setToolTipText("Cancel will render the specification without applying parameter values and without resolving the template.");
		pan.add(cancelButton);

	}

	public void draw(Template template) {

		// Clears editors from an earlier draw so a redraw does not append a second set; the color
		// maps are not cleared here.
		parameterPanel.removeAll();

		Collection<Parameter> parameters = template.getParameters();

		List<Parameter> parameterList = new ArrayList<Parameter>(parameters);
		Collections.sort(parameterList, new ParameterResolveOrderComparator());

		for (Iterator<Parameter> iter = parameterList.iterator(); iter.hasNext();) {
			Parameter p = iter.next();

			String description = p.getDescription();
			// For example, label "Width" and id "w" give the text "Width (w):".
			JLabel label = new JLabel(p.getLabel() + " (" + p.getId() + "):");
			if (description != null) {
				label.setToolTipText(description);
			}
			parameterPanel.add(label);

			if (p instanceof StringParameter) {
				createStringParameterUI(p);
			} else if (p instanceof FontParameter) {
				// Font, palette and style-by-palette parameters get only a placeholder label,
				// which processComponents ignores, so they never appear in getParameterValues.
				JLabel nyi = new JLabel("font");
				parameterPanel.add(nyi);
			} else if (p instanceof ColorParameter) {
				createColorParameterUI(p);
			} else if (p instanceof ColorPaletteParameter) {
				JLabel nyi = new JLabel("colorPalette");
				parameterPanel.add(nyi);
			} else if (p instanceof SizeParameter) {
				createSizeParameterUI(p);
			} else if (p instanceof BooleanParameter) {
				createBooleanParameterUI(p);
			} else if (p instanceof LengthParameter) {
				createLengthParameterUI(p);
			} else if (p instanceof LongIntegerParameter) {
				createIntegerParameterUI(p);
			} else if (p instanceof DoubleParameter) {
				createDoubleParameterUI(p);
			} else if (p instanceof StyleByPaletteParameter) {
				JLabel nyi = new JLabel("styleByPalette");
				parameterPanel.add(nyi);
			}
		}

		// The dialog is modal, so showing it blocks here until OK or Cancel hides it.
		this.pack();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);

	}

	private void createLengthParameterUI(Parameter p) {

		FlowLayout f = new FlowLayout(FlowLayout.LEFT);
		JPanel pan = new JPanel(f);

		parameterPanel.add(pan);

		// The field's name is the parameter id, which processComponents uses as the key for its
		// text.
		JTextField input = new JTextField(5);
		input.setName(p.getId());

		// Expects the value to be a String or null; a value of another type makes this cast throw.
		String val = (String) p.getValue();
		if (val != null) {
			input.setText(val);
		}

		input.setToolTipText("Enter a length in the form of 99, 99px, 99pt, 99%, 99%%, 99cm, 99mm.");
		pan.add(input);

	}

	private void createIntegerParameterUI(Parameter p) {

		FlowLayout f = new FlowLayout(FlowLayout.LEFT);
		JPanel pan = new JPanel(f);

		parameterPanel.add(pan);

		JTextField input = new JTextField(5);
		input.setName(p.getId());

		// Same layout as the length editor; the text is passed on as a string, not parsed as an
		// integer here.
		String val = (String) p.getValue();
		if (val != null) {
			input.setText(val);
		}

		input.setToolTipText("Enter an integer value.");
		pan.add(input);

	}

	private void createDoubleParameterUI(Parameter p) {

		FlowLayout f = new FlowLayout(FlowLayout.LEFT);
		JPanel pan = new JPanel(f);

		parameterPanel.add(pan);

		JTextField input = new JTextField(5);
		input.setName(p.getId());

		// As with the integer editor, the text is not parsed as a double here.
		String val = (String) p.getValue();
		if (val != null) {
			input.setText(val);
		}

		input.setToolTipText("Enter a double value.");
		pan.add(input);

	}

	private void createSizeParameterUI(Parameter p) {

		FlowLayout f = new FlowLayout(FlowLayout.LEFT);
		JPanel pan = new JPanel(f);

		parameterPanel.add(pan);

		JTextField input = new JTextField(5);
		input.setName(p.getId());

		// The value is shown as text, for example "500px,500px", and returned unparsed.
		String val = (String) p.getValue();
		if (val != null) {
			input.setText(val);
		}

		input.setToolTipText("Enter a size in the form of len,len, e.g. 500px,500px or 4cm, 70%.");
		pan.add(input);

	}

	private void createStringParameterUI(Parameter p) {

		FlowLayout f = new FlowLayout(FlowLayout.LEFT);
		JPanel pan = new JPanel(f);

		parameterPanel.add(pan);

		JTextField input = new JTextField(10);
		input.setName(p.getId());

		String val = (String) p.getValue();
		if (val != null) {
			input.setText(val);
		}

		input.setToolTipText("Enter any string value.");
		pan.add(input);

	}

	/**
	 * Two radio buttons share the parameter id as their name; processComponents records true or
	 * false from the selected button's text, and if neither is selected nothing is recorded.
	 */
	private void createBooleanParameterUI(Parameter p) {

		Boolean val = ((BooleanParameter) p).getBooleanValue();

		FlowLayout f = new FlowLayout(FlowLayout.LEFT);
		JPanel boolp = new JPanel(f);
		boolp.setName("bool");
		ButtonGroup group = new ButtonGroup();

		JRadioButton truei = new JRadioButton("True");
		truei.setName(p.getId());
		// A null value leaves both buttons unselected.
		if ((val != null) && (val.booleanValue())) {
			truei.setSelected(true);
		}
		boolp.add(truei);
		truei.setToolTipText("True means the parameter's resolution will be applied.");
		group.add(truei);

		JRadioButton falsei = new JRadioButton("False");
		falsei.setName(p.getId());
		if ((val != null) && (!val.booleanValue())) {
			falsei.setSelected(true);
		}
		boolp.add(falsei);
		group.add(falsei);
		falsei.setToolTipText("False means the parameter's resolution will not be applied.");

		parameterPanel.add(boolp);

	}

	private void createColorParameterUI(Parameter p) {

		FlowLayout f = new FlowLayout(FlowLayout.LEFT);
		JPanel pan = new JPanel(f);

		JButton color = new JButton("Color");
		color.setToolTipText("Launches a color chooser to select a color");
		// Naming the button with the id sends its clicks to the color-chooser branch of
		// actionPerformed.
		color.setName(p.getId());
		pan.add(color);

		JPanel colorpane = new JPanel();
		pan.add(colorpane);
		colorpane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		colorpane.setName(p.getId());
		colorPreviews.put(p.getId(), colorpane);

		color.addActionListener(this);
		parameterPanel.add(pan);

		// - use the parameter value, if it's a color string, set it.
		// - if a color has been chosen, don't try and re-set it.
		Color cvp = colorParameterValues.get(p.getId());
		// A color already chosen in a ColorDialog is kept; only when none exists is the
		// parameter's string value parsed.
		if (cvp == null) {
			Object o = p.getValue();
			if (o instanceof String) {
				Color c;
				// Divides the red, green and blue channels by 255 to get the 0–1 floats Color
				// expects, while alpha is passed as is; for example {255, 128, 0, 1} becomes
				// Color(1.0, 0.502, 0.0, 1.0).
				double[] rgba = ColorUtil.createColorFromString((String) o).getRGBA();
				c = new Color((float) (rgba[0] / 255), (float) (rgba[1] / 255),
						(float) (rgba[2] / 255), (float) rgba[3]);
				colorParameterValues.put(p.getId(), c);
				colorpane.setBackground(c);
			}
		} else {
			colorpane.setBackground(cvp);
		}

	}

	/**
	 * OK and Cancel are found by name, and any other button is a color button whose name is the
	 * parameter id.
	 */
	public void actionPerformed(ActionEvent e) {

		// Handle buttons.
		if (e.getSource() instanceof JButton) {

			JButton b = (JButton) e.getSource();

			if (b.getName().compareTo(new String("OK")) == 0) {

				// Hides the dialog before notifying the listener, which ends the modal wait in
				// draw.
				this.setVisible(false);
				listener.onOK(this);

			} else if (b.getName().compareTo(new String("CANCEL")) == 0) {

				this.setVisible(false);
				listener.onCancel(this);

			}
			else {

				// Any other button opens a color chooser for its parameter.
				ColorDialog dialog = new ColorDialog(parent, b.getName(), this);
				// Passes the current color for this id, which is null if none has been set or
				// parsed yet.
				dialog.showDialog(colorParameterValues.get(b.getName()));

			}

		}

	}

	/**
	 * Text fields give Strings (empty ones are skipped), radio buttons give Booleans, and colors
	 * give java.awt.Color objects.
	 */
	public Map<String, Object> getParameterValues() {

		HashMap<String, Object> pv = new HashMap<String, Object>();
		processComponents(parameterPanel, pv);

		for (Iterator<String> iter = colorParameterValues.keySet().iterator(); iter.hasNext();) {
			String k = iter.next();
			pv.put(k, colorParameterValues.get(k));
		}

		return pv;

	}

	/**
	 * Recurses through nested panels, including the empty color previews, so editors wrapped in
	 * per-row panels are found; buttons and labels add nothing.
	 */
	private void processComponents(JPanel panel, HashMap<String, Object> pv) {

		Component[] components = panel.getComponents();

		for (int i = 0; i < components.length; i++) {

			Component c = components[i];

			// If a sub-panel is found, extract and process.
			if (c instanceof JPanel) {
				processComponents((JPanel) c, pv);
			} else if (c instanceof JTextField) {
				JTextField f = (JTextField) c;
				String v = f.getText();
				if ((v != null) && (!v.isEmpty())) {
					pv.put(f.getName(), v);
				}
			} else if (c instanceof JRadioButton) {
				JRadioButton b = (JRadioButton) c;
				if (b.isSelected()) {

					if (b.getText().compareTo(new String("True")) == 0) {
						pv.put(b.getName(), true);
					} else if (b.getText().compareTo(new String("False")) == 0) {
						pv.put(b.getName(), false);
					}

				}
			}

		}

	}

	/**
	 * Records the confirmed color under the dialog's name and repaints that parameter's preview,
	 * so a later getParameterValues or redraw uses it.
	 */
	public void onOK(Object source) {

		// The colorDialog is ok'd.
		if (source instanceof ColorDialog) {

			ColorDialog d = (ColorDialog) source;
			colorParameterValues.put(d.getName(), d.getColor());
			colorPreviews.get(d.getName()).setBackground(d.getColor());

		}

	}

	public void onCancel(Object source) {
		// Since we only receive events from color dialog cancel is ignored.
	}

}
