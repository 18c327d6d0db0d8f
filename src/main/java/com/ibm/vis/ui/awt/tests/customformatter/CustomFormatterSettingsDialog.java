/*
 * Builds and manages a window for choosing, separately for numbers, dates and strings, whether a
 * null value is returned as null or replaced by custom text, and hands that choice to
 * CustomFormatterSettingAction. The window shown is the dialog field, built on the first open and
 * afterwards only hidden and shown again at its last position. Each type has two radio buttons in
 * their own group plus a text field that one shared listener enables only while the custom button
 * is chosen. Apply rebuilds the three setting lists from the controls, passes them to the action,
 * has it apply them and hides the window; Close only hides it.
 */
package com.ibm.vis.ui.awt.tests.customformatter;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Show a dialog for changing the custom formatter settings
 */
@Copyright
@SuppressWarnings("serial")
public class CustomFormatterSettingsDialog extends JDialog {

    /**
     * One listener serves all six radio buttons and tells them apart by event source: a type's
     * custom button enables that type's text field, its null button disables it. It is built in
     * the constructor, so it exists before createRadioBtnPanel attaches it.
     */
    private final ActionListener RADIO_ENABLE_ACTION_LISTNER;
	
	/**
	 * Declared ahead of the radio buttons because field initializers run in order and the buttons
	 * below read these labels.
	 */
	private final String VALUE_AS_NULL = "Return Null As Null";
	private final String VALUE_AS_CUSTOM = "Return Null As A Custom Value";
	private final String FIELD_INFO = "Print field information in log trace";
	/**
	 * Cleared and refilled on every Apply; index 0 holds "NULLASNULL" or "NULLASCUSTOM", and index
	 * 1 holds the custom text only in the custom case.
	 */
	private final List<String> numberFormatterSetting = new ArrayList<String>();
	private final List<String> dateFormatterSetting = new ArrayList<String>();
	private final List<String> stringFormatterSetting = new ArrayList<String>();

	private final JTextField NUMBER_CUSTOM = new JTextField();
	private final JTextField DATE_CUSTOM = new JTextField();
	private final JTextField STRING_CUSTOM = new JTextField();

	/**
	 * Each null button starts selected and each custom field starts disabled, so buttons and
	 * fields agree before any click, and the group keeps one button of each pair selected.
	 */
	private final JRadioButton RADIO_NUMBER_NULL_AS_NULL = new JRadioButton(VALUE_AS_NULL, true);
	private final JRadioButton RADIO_NUMBER_NULL_AS_CUSTOM = new JRadioButton(VALUE_AS_CUSTOM, false);
	private final JRadioButton RADIO_DATE_NULL_AS_NULL = new JRadioButton(VALUE_AS_NULL, true);
	private final JRadioButton RADIO_DATE_NULL_AS_CUSTOM = new JRadioButton(VALUE_AS_CUSTOM, false);
	private final JRadioButton RADIO_STRING_NULL_AS_NULL = new JRadioButton(VALUE_AS_NULL, true);
	private final JRadioButton RADIO_STRING_NULL_AS_CUSTOM = new JRadioButton(VALUE_AS_CUSTOM, false);
	private final JCheckBox fieldCheckBox = new JCheckBox(FIELD_INFO);
	
	
	/**
	 * Last on-screen position; null until createDialog centers the first build, then saved by
	 * close and reused by open.
	 */
	private Point location;
	private final CustomFormatterSettingAction customFormatterSettingAction;
	/**
	 * The window actually shown; built once and kept, so the controls keep their state between
	 * openings.
	 */
	private JDialog dialog;

	public CustomFormatterSettingsDialog(CustomFormatterSettingAction customFormatterSettingAction) {
		this.customFormatterSettingAction = customFormatterSettingAction;
		
		RADIO_ENABLE_ACTION_LISTNER = new ActionListener(){	
			public void actionPerformed(final ActionEvent e) {
				if (e.getSource() == RADIO_DATE_NULL_AS_CUSTOM){
					DATE_CUSTOM.setEnabled(true);
				}
				if (e.getSource() == RADIO_NUMBER_NULL_AS_CUSTOM){
					NUMBER_CUSTOM.setEnabled(true);
				}
				if (e.getSource() == RADIO_STRING_NULL_AS_CUSTOM){
					STRING_CUSTOM.setEnabled(true);
				}
				if (e.getSource() == RADIO_DATE_NULL_AS_NULL){
					DATE_CUSTOM.setEnabled(false);
				}
				if (e.getSource() == RADIO_NUMBER_NULL_AS_NULL){
					NUMBER_CUSTOM.setEnabled(false);
				}
				if (e.getSource() == RADIO_STRING_NULL_AS_NULL){
					STRING_CUSTOM.setEnabled(false);
				}
			}
		};
		
	}

	/**
	 * The first call builds and shows the window; later calls show the hidden one again at the
	 * saved position.
	 */
	public void open() {
		if (dialog == null) {
			createDialog();
		} else {
			dialog.setLocation(location);
			dialog.setVisible(true);
		}
	}

	/**
	 * Saves the position before hiding so the next open puts the window back where it was; does
	 * nothing if it was never opened.
	 */
	public void close() {
		if (dialog != null) {
			location = dialog.getLocation();
			dialog.setVisible(false);
		}
	}

	/**
	 * HIDE_ON_CLOSE makes the title-bar close only hide the window without going through close, so
	 * the position is not saved that way and open reuses the last saved one. Sections go north,
	 * center and south, then the window is packed with at least 300x250.
	 */
	private void createDialog() {
		
		dialog = new JDialog();
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dialog.setTitle("Custom Formatter Settings");

		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(createTopContents(), BorderLayout.NORTH);
		dialog.getContentPane().add(createCenterContents(), BorderLayout.CENTER);
		dialog.getContentPane().add(createBottomContents(), BorderLayout.SOUTH);

		dialog.setMinimumSize(new Dimension(300, 250));
		dialog.pack();

		// Centers the first build; e.g. a 1920x1080 screen and a 300x250 window give x =
		// (1920-300)/2 = 810 and y = (1080-250)/2 = 415.
		if (location == null) {
			Dimension dialogSize = dialog.getSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			location = new Point((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		}
		dialog.setLocation(location);
		dialog.setVisible(true);
	}

	private JPanel createTopContents() {

		JPanel topContentPanel =  new JPanel(new GridLayout(2, 1));
		
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(new JLabel("Sets various options on a Custom Rave Formatter."));
		
		JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fieldCheckBox.setSelected(false);
		checkBoxPanel.add(fieldCheckBox);
		
		topContentPanel.add(labelPanel);
		topContentPanel.add(checkBoxPanel);
		
		return topContentPanel;
	}

	private JPanel createBottomContents() {
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		// Apply collects and applies the settings before hiding; Close hides without applying and
		// leaves the controls as edited.
		JButton apply = new JButton("Apply");
		bottomPanel.add(apply);
		apply.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				populateDialogData();
				close();
			}
		});
		JButton close = new JButton("Close");
		bottomPanel.add(close);
		close.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		return bottomPanel;
	}

	private JPanel createCenterContents() {

		JPanel centerContentsPanel = new JPanel();
		centerContentsPanel.setLayout(new BoxLayout(centerContentsPanel, BoxLayout.Y_AXIS));
		
		JPanel numberFormatterPanel = new JPanel(new BorderLayout());
		centerContentsPanel.add(numberFormatterPanel);
		numberFormatterPanel.setBorder(BorderFactory.createTitledBorder("Number Formatter Option"));
		numberFormatterPanel.add(createNumberFormatterOptionSection(), BorderLayout.CENTER);

		JPanel dateFormatterPanel = new JPanel(new BorderLayout());
		centerContentsPanel.add(dateFormatterPanel);
		dateFormatterPanel.setBorder(BorderFactory.createTitledBorder("Date Formatter Option"));
		dateFormatterPanel.add(createDateFormatterOptionSection(), BorderLayout.CENTER);
		
		JPanel stringFormatterPanel = new JPanel(new BorderLayout());
		centerContentsPanel.add(stringFormatterPanel);
		stringFormatterPanel.setBorder(BorderFactory.createTitledBorder("String Formatter Option"));
		stringFormatterPanel.add(createStringFormatterOptionSection(), BorderLayout.CENTER);
		
		return centerContentsPanel;
	}

	private Component createStringFormatterOptionSection() {
		JPanel stringPanel = new JPanel(new BorderLayout());
		
		stringPanel.add(createRadioBtnPanel("string"), BorderLayout.NORTH);
		stringPanel.add(createTextBoxesPanel("string"), BorderLayout.SOUTH);
		
		return stringPanel;
	}

	private Component createNumberFormatterOptionSection() {
		
		JPanel numberPanel = new JPanel(new BorderLayout());
		
		numberPanel.add(createRadioBtnPanel("number"), BorderLayout.NORTH);
		numberPanel.add(createTextBoxesPanel("number"), BorderLayout.SOUTH);
		
		return numberPanel; 
	}

	/**
	 * Adds only the label and field for the matching type, so an unknown type yields an empty
	 * panel; the field starts disabled to match the null button selected at start.
	 */
	private JPanel createTextBoxesPanel(String formatterType) {
		JPanel mainTxtBoxPanel = new JPanel(new BorderLayout());
		// With six rows set, GridLayout ignores the column count and uses ceil(2/6) = 1 column, so
		// the label sits above the field in the first two of six rows.
		JPanel subTxtBoxPanel = new JPanel(new GridLayout(6, 2, 2, 5));
		mainTxtBoxPanel.add(subTxtBoxPanel,BorderLayout.CENTER);
		
		if ("number".equals(formatterType)){
			subTxtBoxPanel.add(new JLabel("Custom Return Value for Null:"));
			subTxtBoxPanel.add(NUMBER_CUSTOM);
			NUMBER_CUSTOM.setEnabled(false);
		}
		
		if ("date".equals(formatterType)){
			subTxtBoxPanel.add(new JLabel("Custom Return Value for Null:"));
			subTxtBoxPanel.add(DATE_CUSTOM);
			DATE_CUSTOM.setEnabled(false);
		}
		
		if ("string".equals(formatterType)){
			subTxtBoxPanel.add(new JLabel("Custom Return Value for Null:"));
			subTxtBoxPanel.add(STRING_CUSTOM);
			STRING_CUSTOM.setEnabled(false);
		}
		
		
		return mainTxtBoxPanel;
	}

	/**
	 * A new ButtonGroup per call makes each type's two buttons exclusive of each other while
	 * keeping the three types independent.
	 */
	private JPanel createRadioBtnPanel(String formatterType) {
		
		JPanel radioBtnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup bg = new ButtonGroup();
		
		if ("number".equals(formatterType)){
			bg.add(RADIO_NUMBER_NULL_AS_NULL);
			bg.add(RADIO_NUMBER_NULL_AS_CUSTOM);
			radioBtnPanel.add(RADIO_NUMBER_NULL_AS_NULL);
			radioBtnPanel.add(RADIO_NUMBER_NULL_AS_CUSTOM);
			
			RADIO_NUMBER_NULL_AS_CUSTOM.addActionListener(RADIO_ENABLE_ACTION_LISTNER);
			RADIO_NUMBER_NULL_AS_NULL.addActionListener(RADIO_ENABLE_ACTION_LISTNER);
		}
		
		if ("string".equals(formatterType)){
			bg.add(RADIO_STRING_NULL_AS_NULL);
			bg.add(RADIO_STRING_NULL_AS_CUSTOM);
			radioBtnPanel.add(RADIO_STRING_NULL_AS_NULL);
			radioBtnPanel.add(RADIO_STRING_NULL_AS_CUSTOM);
			
			RADIO_STRING_NULL_AS_CUSTOM.addActionListener(RADIO_ENABLE_ACTION_LISTNER);
			RADIO_STRING_NULL_AS_NULL.addActionListener(RADIO_ENABLE_ACTION_LISTNER);		
			
		}
		if ("date".equals(formatterType)){
			bg.add(RADIO_DATE_NULL_AS_NULL);
			bg.add(RADIO_DATE_NULL_AS_CUSTOM);
			radioBtnPanel.add(RADIO_DATE_NULL_AS_NULL);
			radioBtnPanel.add(RADIO_DATE_NULL_AS_CUSTOM);
			
			RADIO_DATE_NULL_AS_CUSTOM.addActionListener(RADIO_ENABLE_ACTION_LISTNER);
			RADIO_DATE_NULL_AS_NULL.addActionListener(RADIO_ENABLE_ACTION_LISTNER);		

		}
				
		return radioBtnPanel;
	}

	private JPanel createDateFormatterOptionSection() {
		
		JPanel datePanel = new JPanel(new BorderLayout());
		datePanel.add(createRadioBtnPanel("date"),BorderLayout.NORTH);
		datePanel.add(createTextBoxesPanel("date"),BorderLayout.SOUTH);
		
		return datePanel;
	}

	/**
	 * Runs on Apply and rebuilds the three lists from the current selections; e.g. number set to
	 * custom with text "0" gives ["NULLASCUSTOM", "0"], and date left on null gives
	 * ["NULLASNULL"]. Custom text is passed as typed, even when empty.
	 */
	private void populateDialogData() {
		
		// Each Apply starts from fresh settings
		numberFormatterSetting.clear();
		dateFormatterSetting.clear();
		stringFormatterSetting.clear();
		
		if (RADIO_NUMBER_NULL_AS_NULL.isSelected()){
			numberFormatterSetting.add("NULLASNULL");
		} else if (RADIO_NUMBER_NULL_AS_CUSTOM.isSelected()){
			numberFormatterSetting.add("NULLASCUSTOM");
			numberFormatterSetting.add(NUMBER_CUSTOM.getText());
		}
		
		if (RADIO_DATE_NULL_AS_NULL.isSelected()){
			dateFormatterSetting.add("NULLASNULL");
		} else if (RADIO_DATE_NULL_AS_CUSTOM.isSelected()){
			dateFormatterSetting.add("NULLASCUSTOM");
			dateFormatterSetting.add(DATE_CUSTOM.getText());
		}
		
		if (RADIO_STRING_NULL_AS_NULL.isSelected()){
			stringFormatterSetting.add("NULLASNULL");
		} else if (RADIO_STRING_NULL_AS_CUSTOM.isSelected()){
			stringFormatterSetting.add("NULLASCUSTOM");
			stringFormatterSetting.add(STRING_CUSTOM.getText());
		}
		
		fieldCheckBox.setSelected(fieldCheckBox.isSelected());
		
		// The setters must run before applyFormatter, which reads index 0 of each list the action
		// now holds.
		customFormatterSettingAction.setNumberFormatterSetting(numberFormatterSetting);
		customFormatterSettingAction.setDateFormatterSetting(dateFormatterSetting);
		customFormatterSettingAction.setStringFormatterSetting(stringFormatterSetting);
		customFormatterSettingAction.applyFormatter();
	}

}
