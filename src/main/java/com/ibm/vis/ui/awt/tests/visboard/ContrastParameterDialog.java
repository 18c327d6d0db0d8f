/*
 * Non-modal editor for a shared ContrastParameters object. Each check box, spinner, radio button
 * and color field writes its change straight into parameters as the user makes it. Nothing reaches
 * the display until Apply or OK calls updateScene. updateScene pushes the parameters to whichever
 * of VisControl or VisBoard was supplied, refreshes the JSON pane and repacks the owner frame.
 * Cancel only hides the dialog, and edits already written stay in parameters. Each constructor
 * must set parameters and both fonts before build runs.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.vis.engine.configuration.ContrastParameters;
import com.ibm.vis.engine.internal.ColorUtil;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.template.JSONSerialization;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Used to configure ContrastParameters.
 * <p>
 * Contrast Parameters
 * <ul>
 * <li>allow chart to expand
 * <li>text for color
 * <li>tooltips for color
 * <li>always have borders
 * <li>bold text
 * <li>default font size
 * <li>font magnification
 * </ul>
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\n" +
		"IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n" +
		"(C) Copyright IBM Corp. 2013\r\n\r\nUS Government Users Restricted Rights - " +
		"Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class ContrastParameterDialog extends JDialog
{
	/**
	 * Owned by the caller and changed in place by every control handler, so the caller sees edits
	 * even without Apply.
	 */
	ContrastParameters parameters;
	/**
	 * Only the second constructor sets this, and updateScene skips it when null.
	 */
	private VisControl visControl;
	/**
	 * Only the first constructor sets this, and updateScene skips it when null.
	 */
	private VisBoard visBoard;
	/**
	 * Only the second constructor sets this. Whenever it is non-null, updateScene reads
	 * visControl's specification.
	 */
	private JSONTextPane textPane;
	/**
	 * Owner frame that updateScene repacks after each apply.
	 */
	private Frame frame;
	private Font titleFont;
	private Font font;

	public ContrastParameterDialog(VisBoard visBoard, ContrastParameters parameters)
	{
		// The VisBoard serves as both the owning Frame and the frame repacked in updateScene.
		super(visBoard, "Contrast Parameters" );
		this.parameters=parameters;
		this.visBoard=visBoard;
		this.frame=visBoard;
		// The fonts must exist before build, because addTitle, addSpinner and setFontAndAlignment
		// read them.
		titleFont=new Font("SansSerif", Font.ITALIC, 24);
		font=new Font("SansSerif", Font.PLAIN, 16);
		build();
		pack();
	}

	/**
	 * Variant for a bare VisControl, which shows the serialized specification in textPane. If
	 * textPane is given, visControl must be non-null.
	 */
	public ContrastParameterDialog(VisControl visControl, Frame frame, JSONTextPane textPane, ContrastParameters parameters)
	{
		super(frame, "Contrast Parameters" );
		this.parameters=parameters;
		this.visControl=visControl;
		this.textPane=textPane;

		this.frame=frame;
		titleFont=new Font("SansSerif", Font.ITALIC, 24);
		font=new Font("SansSerif", Font.PLAIN, 16);
		build();
		pack();
	}


	/**
	 * Sections stack top to bottom in the order added: colors, separator, font spinners, options,
	 * separator, buttons.
	 */
	private void build()
	{
		JPanel mainPanel=new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		getContentPane().add(mainPanel);

		addColorButtons(mainPanel);
		mainPanel.add(new JSeparator());
		addFontControls(mainPanel);

		addOptions(mainPanel);
		mainPanel.add(new JSeparator());
		addOkButtons(mainPanel);
	}

	/**
	 * Adds a spacer, then a blue italic heading, then a smaller spacer, to any container.
	 */
	protected void addTitle(Container panel, String title)
	{
		panel.add(Box.createRigidArea(new Dimension(5,10)));
		JLabel label=new JLabel(title);
		label.setForeground(Color.blue);
		label.setFont(titleFont);
		panel.add(label);
		panel.add(Box.createRigidArea(new Dimension(5,5)));
	}

	/**
	 * Each check box starts from the stored value, and its Action writes the new state back on
	 * every click.
	 */
	private void addOptions(JPanel panel)
	{
		addTitle(panel, "Options");
		JCheckBox expand=new JCheckBox(new ExpandChartAction());
		setFontAndAlignment(expand);
		expand.setSelected(parameters.isMayExpandChart());
		panel.add(expand);
		JCheckBox aText=new JCheckBox(new TextAction());
		setFontAndAlignment(aText);
		aText.setSelected(parameters.isUseTextForColor());
		panel.add(aText);
		JCheckBox tooltips=new JCheckBox(new TooltipsAction());
		setFontAndAlignment(tooltips);
		tooltips.setSelected(parameters.isUseTooltipsForColor());
		panel.add(tooltips);
		JCheckBox borders=new JCheckBox(new BordersAction());
		setFontAndAlignment(borders);
		borders.setSelected(parameters.isAlwaysHaveBorders());
		panel.add(borders);
		JCheckBox bold=new JCheckBox(new BoldAction());
		setFontAndAlignment(bold);
		bold.setSelected(parameters.isBoldText());
		panel.add(bold);
	}




	private void addFontControls(JPanel panel)
	{
		addTitle(panel, "Text sizing and magnification");
		JPanel labels=new JPanel(new GridBagLayout());
		// The stored size is a double, and the cast truncates it, so 10.7 shows as 10.
		// SpinnerNumberModel throws IllegalArgumentException if this value lies outside 5..48.
		int current=(int)parameters.getDefaultFontSize();

		SpinnerNumberModel sizeModel=new SpinnerNumberModel(current, 5, 48, 1);
		sizeModel.addChangeListener(new FontSizeListener(sizeModel));
		addSpinner(labels, sizeModel, "default font size", 0);

		// This spinner always starts at 100 whatever is stored, steps by 10 up to 200, and writes
		// only when changed. For example, 150 is stored as 1.5.
		SpinnerNumberModel zoomModel=new SpinnerNumberModel(100, 100, 200, 10);
		zoomModel.addChangeListener(new FontMagnificationListener(zoomModel));
		addSpinner(labels, zoomModel, "font magnification (%)", 1);


		panel.add(labels);
	}

	/**
	 * Builds one grid row: filler, label anchored east, spinner anchored west, filler. Only the
	 * two fillers have weightx 1, so extra width splits evenly and the pair stays centred.
	 */
	protected void addSpinner(JPanel panel, SpinnerModel model, String label, int row)
	{
		JSpinner spinner=new JSpinner(model);
		JLabel spinnerLabel=new JLabel(label);
		spinnerLabel.setFont(font);

		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=row;
		c.ipadx=2;
		c.ipady=2;
		c.weightx=1;
		// GridBagLayout copies the constraints on add, so reusing and changing c afterwards leaves
		// earlier cells untouched.
		panel.add(new JPanel(), c);
		c.gridx++;
		c.weightx=0;

		c.anchor=GridBagConstraints.EAST;
		panel.add(spinnerLabel, c);
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		panel.add(spinner, c);
		c.gridx++;
		c.weightx=1;
		panel.add(new JPanel(), c);
	}


	/**
	 * Like the four actions below, this uses super's string as the check box text. On each click
	 * it casts the source to AbstractButton and copies isSelected into parameters.
	 */
	private class BoldAction extends AbstractAction
	{
		BoldAction(){super("Always bold text");}
		public void actionPerformed(ActionEvent e)
		{
			AbstractButton button=(AbstractButton)e.getSource();
			parameters.setBoldText(button.isSelected());
		}

	}


	private class BordersAction extends AbstractAction
	{
		BordersAction(){super("Always show borders");}
		public void actionPerformed(ActionEvent e)
		{
			AbstractButton button=(AbstractButton)e.getSource();
			parameters.setAlwaysHaveBorders(button.isSelected());
		}
	}


	private class TextAction extends AbstractAction
	{
		TextAction(){super("Use text for color");}
		public void actionPerformed(ActionEvent e)
		{
			AbstractButton button=(AbstractButton)e.getSource();
			parameters.setUseTextForColor(button.isSelected());
		}
	}


	private class TooltipsAction extends AbstractAction
	{
		TooltipsAction(){super("Use tooltips for color");}
		public void actionPerformed(ActionEvent e)
		{
			AbstractButton button=(AbstractButton)e.getSource();
			parameters.setUseTooltipsForColor(button.isSelected());
		}
	}


	private class ExpandChartAction extends AbstractAction
	{
		ExpandChartAction(){super("Allow chart to expand");}
		public void actionPerformed(ActionEvent e)
		{
			AbstractButton button=(AbstractButton)e.getSource();
			parameters.setMayExpandChart(button.isSelected());
		}
	}

	/**
	 * Turns the percent value into a factor by dividing by 100. For example, 120 becomes 1.2 and
	 * 100 becomes 1.0.
	 */
	private class FontMagnificationListener implements ChangeListener
	{
		private SpinnerNumberModel model;
		FontMagnificationListener(SpinnerNumberModel model)
		{
			this.model=model;
		}
		public void stateChanged(ChangeEvent e)
		{
			Number n=model.getNumber();
			double v=n.doubleValue()/100.;
			parameters.setFontMagnification(v);
		}
	}

	/**
	 * Passes the spinner value through unchanged as a double, so 12 becomes 12.0. The model keeps
	 * it within 5..48.
	 */
	private class FontSizeListener implements ChangeListener
	{
		private SpinnerNumberModel model;
		FontSizeListener(SpinnerNumberModel model)
		{
			this.model=model;
		}
		public void stateChanged(ChangeEvent e)
		{
			Number n=model.getNumber();
			double v=n.doubleValue();
			parameters.setDefaultFontSize(v);
		}
	}

	/**
	 * Sends parameters to every target supplied, then repacks the frame so it takes the contents'
	 * new preferred size, such as after the chart may expand.
	 */
	private void updateScene()
	{
		if (visControl!=null)
		{
			visControl.setContrast(parameters);
		}

		if (visBoard!=null)
		{
			visBoard.setContrast(parameters);
		}


		if (textPane!=null)
		{
			// Serializes visControl's current specification, so the pane reflects the contrast
			// settings just applied.
			textPane.setContent(JSONSerialization.forVizJSONDisplay(60).serialize(visControl.getSpecification()));
		}
		frame.pack();
	}

	/**
	 * Buttons run Cancel, Apply, OK from left to right. Apply and OK share OkAction and differ
	 * only in whether the dialog hides afterwards.
	 */
	private void addOkButtons(Container layout)
	{
		JPanel panel=new JPanel();
		JButton cancel=new JButton(new CancelAction());
		panel.add(cancel);
		JButton apply=new JButton(new OkAction(false, "Apply"));
		panel.add(apply);
		JButton ok=new JButton(new OkAction(true, "OK"));
		panel.add(ok);
		layout.add(panel);
	}


	private class CancelAction extends AbstractAction
	{
		CancelAction()
		{
			super("Cancel");
		}
		public void actionPerformed(ActionEvent e)
		{
			// Hides the dialog without undoing changes the controls already wrote into parameters.
			setVisible(false);
		}
	}

	private class OkAction extends AbstractAction
	{
		private boolean hide;
		OkAction(boolean hide, String label)
		{
			super(label);
			this.hide=hide;
		}
		public void actionPerformed(ActionEvent e)
		{
			// The scene is updated before any hiding, so OK applies first and then closes.
			updateScene();
			if (hide) setVisible(false);
		}

	}


	/**
	 * Runs when Enter is pressed in either field and sends both texts together, so editing one
	 * field re-sends the other.
	 */
	private class ColorTextListener implements ActionListener
	{
		private JTextField textColor, backgroundColor;
		ColorTextListener(JTextField textColor, JTextField backgroundColor)
		{
			this.textColor=textColor;
			this.backgroundColor=backgroundColor;
		}
		public void actionPerformed(ActionEvent e)
		{
			parameters.setTextAndBackgroundColors(textColor.getText(), backgroundColor.getText());
		}
	}

	/**
	 * Attached to both color fields. When ColorUtil returns null for the text, verification fails
	 * and Swing keeps focus in the field.
	 */
	private class ColorVerifier extends InputVerifier
	{
		public boolean verify(JComponent input)
		{
			String s=((JTextField)input).getText();
			Color c=ColorUtil.createColorFromString(s);
			return c!=null;
		}
	}


	/**
	 * The custom choice only unlocks both fields. parameters changes later, when Enter fires
	 * ColorTextListener.
	 */
	private class ColorFromFieldAction extends AbstractAction
	{
		private JTextField textColor, backgroundColor;

		ColorFromFieldAction(String title, JTextField textColor, JTextField backgroundColor)
		{
			super(title);
			this.textColor=textColor;
			this.backgroundColor=backgroundColor;
		}
		public void actionPerformed(ActionEvent e)
		{
			textColor.setEnabled(true);
			backgroundColor.setEnabled(true);
		}
	}



	/**
	 * Preset choice: writes its fixed pair to parameters, mirrors the pair in the fields, and
	 * locks them so they can be edited only under the custom choice.
	 */
	private class ColorAction extends AbstractAction
	{
		private String backgroundColor, textColor;
		private JTextField foregroundField, backgroundField;
		/**
		 * The foreground color comes before the background, the reverse of the radio button
		 * labels' wording.
		 */
		ColorAction(String label, String textColor, String backgroundColor, JTextField foregroundField, JTextField backgroundField)
		{
			super(label);
			this.textColor=textColor;
			this.backgroundColor=backgroundColor;
			this.foregroundField=foregroundField;
			this.backgroundField=backgroundField;
		}


		public void actionPerformed(ActionEvent e)
		{
			parameters.setTextAndBackgroundColors(textColor, backgroundColor);
			foregroundField.setText(textColor);
			backgroundField.setText(backgroundColor);
			foregroundField.setEnabled(false);
			backgroundField.setEnabled(false);
		}
	}



	private void addColorButtons(Container layout)
	{
		addTitle(layout,"Background and Foreground Settings");

		JPanel panel=new JPanel();
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		ButtonGroup group=new ButtonGroup();

		String white="white", black="black", yellow="yellow";

		// Both fields start with black on white and are disabled by addColorTextField. Every radio
		// action and the Enter listener share them.
		JTextField foregroundField=new JTextField(black, 10);
		JTextField backgroundField=new JTextField(white, 10);

		// The label names the background first, so this preset passes white as foreground and
		// black as background.
		JRadioButton wob=new JRadioButton(new ColorAction("Black background/white foreground", white, black, foregroundField, backgroundField));
		setFontAndAlignment(wob);
		group.add(wob);
		panel.add(wob);

		JRadioButton yob=new JRadioButton(new ColorAction("Black background/yellow foreground", yellow, black, foregroundField, backgroundField));
		setFontAndAlignment(yob);
		group.add(yob);
		panel.add(yob);

		JRadioButton bow=new JRadioButton(new ColorAction("White background/black foreground", black, white, foregroundField, backgroundField));
		setFontAndAlignment(bow);
		group.add(bow);
		panel.add(bow);

		JRadioButton custom=new JRadioButton(new ColorFromFieldAction("Use text fields for colors", foregroundField, backgroundField));
		group.add(custom);
		panel.add(custom);

		addColorTextField(panel, "Foreground Color", foregroundField);
		addColorTextField(panel, "Background Color", backgroundField);

		ColorTextListener listener=new ColorTextListener(foregroundField, backgroundField);
		foregroundField.addActionListener(listener);
		backgroundField.addActionListener(listener);

		layout.add(panel);
		// The initial radio choice comes from the stored colors. Black background with white text
		// selects wob, and black with any other text selects yob. Anything else, including null or
		// blue, selects bow. setSelected fires no action, so parameters and the fields keep their
		// values.
		String backgroundColor=parameters.getBackgroundColor();


		if (black.equals(backgroundColor))
		{
			String foreground=parameters.getTextColor();
			if (white.equals(foreground))
			{
				wob.setSelected(true);
			}
			else
			{
				yob.setSelected(true);
			}
		}
		else
		{
			bow.setSelected(true);
		}
	}

	private void addColorTextField(JPanel panel, String label, JTextField textField)
	{
		JPanel holder=new JPanel();
		holder.add(new JLabel(label));
		// The verifier matters only once the custom choice enables the field, since a disabled
		// field cannot take focus.
		textField.setInputVerifier(new ColorVerifier());

		textField.setEnabled(false);

		holder.add(textField);
		// The tooltip sits on the holder panel, so it shows over the label and the panel's
		// padding.
		holder.setToolTipText("Color needs to hex-string (#A0A0A0) or a color name (black).  Hit enter.");
		panel.add(holder);
	}


	/**
	 * Used for the check boxes and preset radio buttons. The left alignment lines them up in the
	 * BoxLayout columns.
	 */
	private void setFontAndAlignment(JComponent component)
	{
		component.setFont(font);
		component.setAlignmentX(Component.LEFT_ALIGNMENT);
	}
}
