/*
 * Non-modal Swing dialog for editing graph interactivity options and pushing them into a
 * GraphInteractivitySettings object. The input components are final fields created once, and the
 * JDialog around them is rebuilt on each open after the previous one has closed, so typed values
 * and radio choices carry over between openings. The expand/collapse radio pair goes through
 * EnableDisableActionListner to updateView, which also records the flag that apply sends. The
 * lineage pair goes through a change listener. Apply copies every value into the settings, calls
 * applyInteractivitySettings and then closes; close remembers the window position for the next
 * open.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visextras.GraphInteractivitySettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("nls")
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Examplesoft 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\r\n\r\n")
public class GraphInteractivitySettingsDialog {

	/**
	 * Two instances of the same listener class; each decides from the event's action command, so
	 * they behave alike.
	 */
	private final EnableDisableActionListner RADIO_ENABLE_ACTION_LISTNER;
	private final EnableDisableActionListner RADIO_DISABLE_ACTION_LISTNER;

	/**
	 * A JRadioButton with no explicit action command reports its label text, so these labels
	 * double as the commands EnableDisableActionListner compares against.
	 */
	private static final String ENABLE_INTERACTIVITY = "Enable";
	private static final String DISABLE_INTERACTIVITY = "Disable";

	/**
	 * These initial texts are parsed by getIntValue in apply, so they must stay plain integers.
	 */
	private final JTextField CENTER_NODE_ROW = new JTextField("6");
	private final JTextField EXPAND_LEVEL = new JTextField("2");

	private final JTextField LEFT_ICON_FIELD = new JTextField("left-icon");
	private final JTextField RIGHT_ICON_FIELD = new JTextField("right-icon");

	private final JTextField LEFT_ICON_PARTNAME = new JTextField("left-icon");
	private final JTextField RIGHT_ICON_PARTNAME = new JTextField("right-icon");

	/**
	 * Both radio pairs start on Disable, which matches enableExpandCollapse starting as false.
	 */
	private final JRadioButton RADIO_ENABLE = new JRadioButton(ENABLE_INTERACTIVITY, false);
	private final JRadioButton RADIO_DISABLE = new JRadioButton(DISABLE_INTERACTIVITY, true);

	private final JRadioButton LINEAGE_ENABLE = new JRadioButton(ENABLE_INTERACTIVITY, false);
	private final JRadioButton LINEAGE_DISABLE = new JRadioButton(DISABLE_INTERACTIVITY, true);

	/**
	 * -1 is also what getIntValue returns for an empty field.
	 */
	private final JTextField EXPAND_LEVEL_PARENTS = new JTextField("-1");
	private final JTextField EXPAND_LEVEL_CHILDREN = new JTextField("-1");

	private final JTextField NODE_FIELD = new JTextField("nodeLineage");
	private final JTextField EDGE_FIELD = new JTextField("edgeLineage");

	/**
	 * Null until the first close; createDialog then centers the dialog, and later openings reuse
	 * the saved point.
	 */
	private Point location;

	// the graph settings that apply() hands the values to
	private GraphInteractivitySettings settings;

	/**
	 * Non-null from createDialog until the window's windowClosed event, which is what lets open
	 * build a new dialog.
	 */
	private JDialog dialog;

	/**
	 * Written only by updateView and read by apply, so it follows the last updateView call rather
	 * than being read from the radio buttons.
	 */
	private boolean enableExpandCollapse;

	public GraphInteractivitySettingsDialog(GraphInteractivitySettings settings) {
		super();
		this.settings = settings;
		this.RADIO_ENABLE_ACTION_LISTNER = new EnableDisableActionListner();
		this.RADIO_DISABLE_ACTION_LISTNER = new EnableDisableActionListner();

		// A ChangeListener also fires on press, arm and rollover changes, not just on selection;
		// recomputing from LINEAGE_ENABLE.isSelected() each time makes those extra calls harmless.
		ChangeListener lineageChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateLineageEnablement(LINEAGE_ENABLE.isSelected());
			}
		};
		LINEAGE_ENABLE.addChangeListener(lineageChangeListener);
		LINEAGE_DISABLE.addChangeListener(lineageChangeListener);
	}

	/**
	 * Does nothing while a dialog already exists, and does not bring it to the front either;
	 * because the dialog is not modal, the method returns as soon as the dialog is shown.
	 */
	public void open() {
		if (dialog == null) {
			createDialog();
		}
	}

	/**
	 * Storing the location before dispose keeps the spot for the next open; dispose fires
	 * windowClosed, which clears dialog. Closing from the title bar also disposes, through
	 * DISPOSE_ON_CLOSE, but skips this method, so that position is not remembered.
	 */
	public void close() {
		if (dialog != null) {
			this.location = dialog.getLocation();
			dialog.dispose();
		}
	}

	private void createDialog() {
		dialog = new JDialog();
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				dialog = null;
			}
		});
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.setTitle("Graph Interactivity Settings");

		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(createTopContents(), BorderLayout.NORTH);
		dialog.getContentPane().add(createCenterContents(), BorderLayout.CENTER);
		dialog.getContentPane().add(createBottomContents(), BorderLayout.SOUTH);

		// The minimum is set before pack, so the packed size is at least 300x250.
		dialog.setMinimumSize(new Dimension(300, 250));
		dialog.pack();
		// Centering needs the packed size. Example: a 1920x1080 screen and a 400x500 dialog give
		// (1920-400)/2 = 760 and (1080-500)/2 = 290.
		if (location == null) {
			Dimension size = dialog.getSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			location = new Point((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
		}
		dialog.setLocation(location);
		dialog.setVisible(true);
	}

	/**
	 * Creates the top content for the dialog.
	 * 
	 * @return - the dialog contents
	 */
	private JPanel createTopContents() {
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Set various options related to Graph Interactivity."));
		return top;
	}

	/**
	 * Creates the bottom content for the dialog.
	 * 
	 * @return - the dialog contents
	 */
	private JPanel createBottomContents() {
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton applyButton = new JButton("Apply");
		bottom.add(applyButton);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// apply runs first. If it throws, for instance on a non-numeric field, close is
				// never reached and the dialog stays open, while settings set before the failing
				// field keep their new values.
				apply();
				close();
			}
		});

		JButton closeButton = new JButton("Close");
		bottom.add(closeButton);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing is sent to settings here, but the typed texts stay in the fields for the
				// next open.
				close();
			}
		});
		return bottom;
	}

	/**
	 * Creates the center content for the dialog.
	 * 
	 * @return - the dialog contents
	 */
	private JPanel createCenterContents() {
		JPanel center = new JPanel();
		// A Y_AXIS BoxLayout stacks the two titled sections top to bottom in the order they are
		// added.
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

		JPanel expandCollapseSettingPanel = new JPanel(new BorderLayout());
		center.add(expandCollapseSettingPanel);
		expandCollapseSettingPanel.setBorder(BorderFactory.createTitledBorder("Expand Collapse Options"));
		Component expandCollapseSettingSection = createExpandCollapseSettingsSection();
		expandCollapseSettingPanel.add(expandCollapseSettingSection, BorderLayout.CENTER);

		JPanel lineageSettingPanel = new JPanel(new BorderLayout());
		center.add(lineageSettingPanel);
		lineageSettingPanel.setBorder(BorderFactory.createTitledBorder("Lineage Options"));
		Component lineageSettingSection = createLineageSettingsSection();
		lineageSettingPanel.add(lineageSettingSection, BorderLayout.CENTER);

		return center;
	}

	/**
	 * Creates the expand collapse contents for the dialog.
	 * 
	 * @return - the dialog contents
	 */
	private Component createExpandCollapseSettingsSection() {
		JPanel pane = new JPanel(new BorderLayout());

		JPanel radioBtnPanel = createRadioBtnPanel();
		pane.add(radioBtnPanel, BorderLayout.NORTH);

		JPanel textBoxesPanel = createTextBoxesPanel();
		pane.add(textBoxesPanel, BorderLayout.SOUTH);

		// Syncs the expand/collapse fields with the current radio choice whenever the dialog is
		// rebuilt, because the action listener only reacts to clicks.
		updateView(RADIO_ENABLE.isSelected());

		return pane;
	}

	/**
	 * Creates the text fields for the dialog.
	 * 
	 * @return - the dialog contents
	 */
	private JPanel createTextBoxesPanel() {
		JPanel panelForTextboxes = new JPanel(new BorderLayout());
		// Six rows of two columns with 2 px horizontal and 5 px vertical gaps; components fill row
		// by row, so each label lands to the left of its field.
		JPanel textBoxesPanel = new JPanel(new GridLayout(6, 2, 2, 5));
		panelForTextboxes.add(textBoxesPanel, BorderLayout.CENTER);

		textBoxesPanel.add(new JLabel("Center node row:"));
		textBoxesPanel.add(CENTER_NODE_ROW);

		textBoxesPanel.add(new JLabel("Expand level:"));
		textBoxesPanel.add(EXPAND_LEVEL);

		textBoxesPanel.add(new JLabel("Left icon field:"));
		textBoxesPanel.add(LEFT_ICON_FIELD);

		textBoxesPanel.add(new JLabel("Right icon field:"));
		textBoxesPanel.add(RIGHT_ICON_FIELD);

		textBoxesPanel.add(new JLabel("Left icon part name:"));
		textBoxesPanel.add(LEFT_ICON_PARTNAME);

		textBoxesPanel.add(new JLabel("Right icon part name:"));
		textBoxesPanel.add(RIGHT_ICON_PARTNAME);

		return panelForTextboxes;
	}

	/**
	 * Creates the radio buttons for selection of enable/disable graph
	 * interactivity.
	 * 
	 * @return - the dialog contents
	 */
	private JPanel createRadioBtnPanel() {
		JPanel enableDisablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// A new group is made on each rebuild; grouping makes the two buttons mutually exclusive.
		ButtonGroup radioGrp = new ButtonGroup();

		RADIO_ENABLE.addActionListener(RADIO_ENABLE_ACTION_LISTNER);
		RADIO_DISABLE.addActionListener(RADIO_DISABLE_ACTION_LISTNER);

		radioGrp.add(RADIO_ENABLE);
		radioGrp.add(RADIO_DISABLE);

		enableDisablePanel.add(RADIO_ENABLE);
		enableDisablePanel.add(RADIO_DISABLE);
		return enableDisablePanel;
	}

	/**
	 * Creates the section for configuring the lineage settings
	 * 
	 * @return - the dialog contents
	 */
	private JPanel createLineageSettingsSection() {
		JPanel lineageContentPanel = new JPanel(new BorderLayout());
		// The BorderLayout given to the constructor is replaced here, and BoxLayout ignores the
		// BorderLayout constraints passed to add below, so the radio row and the field grid simply
		// stack in add order.
		lineageContentPanel.setLayout(new BoxLayout(lineageContentPanel, BoxLayout.Y_AXIS));

		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup radioButtons = new ButtonGroup();

		radioPanel.add(LINEAGE_ENABLE);
		radioButtons.add(LINEAGE_ENABLE);
		radioPanel.add(LINEAGE_DISABLE);
		radioButtons.add(LINEAGE_DISABLE);

		lineageContentPanel.add(radioPanel, BorderLayout.NORTH);

		// Four label/field rows, with the same gaps as the expand/collapse grid.
		JPanel lineageFieldsPanel = new JPanel(new GridLayout(4, 2, 2, 5));
		lineageContentPanel.add(lineageFieldsPanel, BorderLayout.CENTER);

		lineageFieldsPanel.add(new JLabel("Expand level Parents:"));
		lineageFieldsPanel.add(EXPAND_LEVEL_PARENTS);

		lineageFieldsPanel.add(new JLabel("Expand level Children:"));
		lineageFieldsPanel.add(EXPAND_LEVEL_CHILDREN);

		lineageFieldsPanel.add(new JLabel("Node field:"));
		lineageFieldsPanel.add(NODE_FIELD);

		lineageFieldsPanel.add(new JLabel("Edge field:"));
		lineageFieldsPanel.add(EDGE_FIELD);

		// Lineage fields follow the radio buttons' current state each time the dialog is built;
		// later changes come from the change listener.
		updateLineageEnablement(LINEAGE_ENABLE.isSelected());

		return lineageContentPanel;
	}

	private void updateLineageEnablement(boolean enabled) {
		EXPAND_LEVEL_PARENTS.setEnabled(enabled);
		EXPAND_LEVEL_CHILDREN.setEnabled(enabled);
		NODE_FIELD.setEnabled(enabled);
		EDGE_FIELD.setEnabled(enabled);
	}

	/**
	 * Public, so callers can switch the expand/collapse fields directly; it enables or disables
	 * all six text fields together and stores the flag that apply sends.
	 */
	public void updateView(boolean enableExpandCollapse) {
		this.enableExpandCollapse = enableExpandCollapse;
		CENTER_NODE_ROW.setEnabled(enableExpandCollapse);
		EXPAND_LEVEL.setEnabled(enableExpandCollapse);

		RIGHT_ICON_FIELD.setEnabled(enableExpandCollapse);
		RIGHT_ICON_PARTNAME.setEnabled(enableExpandCollapse);

		LEFT_ICON_FIELD.setEnabled(enableExpandCollapse);
		LEFT_ICON_PARTNAME.setEnabled(enableExpandCollapse);

	}

	/**
	 * Apply changes from within this dialog
	 */
	private void apply() {
		// The setters run in this order and applyInteractivitySettings comes last, so the settings
		// object holds every value before it acts on them.
		settings.setEnableExpandCollapse(enableExpandCollapse);
		settings.setCenterNodeRow(getIntValue(CENTER_NODE_ROW));
		settings.setExpandLevel(getIntValue(EXPAND_LEVEL));

		// The icon fields are sent as typed, even when empty.
		settings.setLeftIconField(LEFT_ICON_FIELD.getText());
		settings.setLeftIconPartName(LEFT_ICON_PARTNAME.getText());
		settings.setRightIconField(RIGHT_ICON_FIELD.getText());
		settings.setRightIconPartName(RIGHT_ICON_PARTNAME.getText());

		settings.setEnableLineage(LINEAGE_ENABLE.isSelected());
		settings.setLineageExpandLevelParents(getIntValue(EXPAND_LEVEL_PARENTS));
		settings.setLineageExpandLevelChildren(getIntValue(EXPAND_LEVEL_CHILDREN));

		// Unlike the icon fields, an empty node or edge field is sent as null.
		settings.setLineageNodeField(NODE_FIELD.getText().length() == 0 ? null : NODE_FIELD.getText());
		settings.setLineageEdgeField(EDGE_FIELD.getText().length() == 0 ? null : EDGE_FIELD.getText());

		settings.applyInteractivitySettings();
	}

	/**
	 * Empty text gives -1 and "3" gives 3; anything Integer.valueOf cannot parse, such as " 3"
	 * with a space or "2.5", throws NumberFormatException out to apply.
	 */
	private static int getIntValue(JTextField textBox) {
		int expandLevel = -1;
		String levelStr = textBox.getText();
		if (levelStr != null && levelStr.length() > 0) {
			expandLevel = Integer.valueOf(levelStr);
		}
		return expandLevel;
	}

	/**
	 * Any command other than Enable, including the Disable label, turns the expand/collapse fields
	 * off.
	 */
	class EnableDisableActionListner implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();

			if (action.equals(ENABLE_INTERACTIVITY)) {
				updateView(true);
			} else {
				updateView(false);
			}

		}
	}

}
