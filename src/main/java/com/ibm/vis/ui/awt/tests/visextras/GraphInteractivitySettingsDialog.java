/*
 * A Swing dialog that edits the GraphInteractivitySettings owned by a VisBoard and pushes them
 * into it on Apply. It has two titled sections, expand/collapse and lineage, and each one's
 * enable/disable radio buttons grey out its text fields. The expand/collapse radios write their
 * flag into the settings at once through updateView. Every other value is copied only in apply,
 * which then calls applyInteractivitySettings and sends failures to the board. The dialog is built
 * hidden and is hidden, not disposed, on Apply, Close or the close box, so the same instance and
 * its entered values can be shown again.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

/**
 * A Dialog for Interactivity related setting provided by user.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2012,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class GraphInteractivitySettingsDialog extends JDialog {

	/**
	 * Two instances of one listener class. Each picks enable or disable from the button's action
	 * command, not from which instance fired.
	 */
	private final EnableDisableActionListener RADIO_ENABLE_ACTION_LISTENER = new EnableDisableActionListener();
	private final EnableDisableActionListener RADIO_DISABLE_ACTION_LISTENER = new EnableDisableActionListener();

	private static final String ENABLE_INTERACTIVITY = "Enable";
	private static final String DISABLE_INTERACTIVITY = "Disable";

	/**
	 * Defaults shown on first open. The numeric fields are parsed by getIntValue on Apply.
	 */
	private final JTextField CENTER_NODE_ROW = new JTextField("6");
	private final JTextField EXPAND_LEVEL = new JTextField("2");
	private final JTextField LEFT_ICON_FIELD = new JTextField("left-icon");
	private final JTextField RIGHT_ICON_FIELD = new JTextField("right-icon");
	private final JTextField LEFT_ICON_PARTNAME = new JTextField("left-icon");
	private final JTextField RIGHT_ICON_PARTNAME = new JTextField("right-icon");
	private final JRadioButton RADIO_ENABLE = new JRadioButton(ENABLE_INTERACTIVITY, false);
	/**
	 * Expand/collapse starts disabled, and this state is passed to updateView while the section is
	 * built.
	 */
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
	
	private final VisBoard visBoard;
	private final GraphInteractivitySettings settings;

	public GraphInteractivitySettingsDialog(VisBoard visBoard) {
		this.visBoard = visBoard;
		// Shares the board's own settings object, so updateView and apply change the instance the
		// board holds.
		this.settings = visBoard.getGraphInteractivitySettings();

		setTitle("Graph Interactivity Settings");
		// Hiding on close keeps the instance and its entered values for the next time it is shown.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createTopContents(), BorderLayout.NORTH);
		getContentPane().add(createCenterContents(), BorderLayout.CENTER);
		getContentPane().add(createBottomContents(), BorderLayout.SOUTH);
		setMinimumSize(new Dimension(300, 250));
		pack();
		Dimension dialogSize = getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog on the screen. pack must run first so that getSize returns the
		// laid-out size.
		setLocation(new Point((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2));
		setVisible(false);

		// Registered on both lineage radios, so selecting either one refreshes which lineage
		// fields are editable.
		ChangeListener changeListener = new ChangeListener() {		
			public void stateChanged(ChangeEvent event) {
				updateLineageEnablement(LINEAGE_ENABLE.isSelected());
			}
		};
		
		LINEAGE_ENABLE.addChangeListener(changeListener);
		LINEAGE_DISABLE.addChangeListener(changeListener);
	}

	private JPanel createTopContents() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(new JLabel("Set various options related to Graph Interactivity."));
		return p;
	}

	private JPanel createBottomContents() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btn = new JButton("Apply");
		p.add(btn);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the fields into the settings and applies them, then hides the dialog.
				apply();
				setVisible(false);
			}
		});
		btn = new JButton("Close");
		p.add(btn);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		return p;
	}

	private JPanel createCenterContents() {
		JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        JPanel pExpandCollapse = new JPanel(new BorderLayout());
        p.add(pExpandCollapse);
        pExpandCollapse.setBorder(BorderFactory.createTitledBorder("Expand Collapse Options"));
        pExpandCollapse.add(createExpandCollapseSettingsSection(), BorderLayout.CENTER);
        
        JPanel pLineage = new JPanel(new BorderLayout());
        p.add(pLineage);
        pLineage.setBorder(BorderFactory.createTitledBorder("Lineage Options"));
        pLineage.add(createLineageSettingsSection(), BorderLayout.CENTER);
		
		return p;
	}

	private Component createExpandCollapseSettingsSection() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createRadioBtnPanel(), BorderLayout.NORTH);
		panel.add(createTextBoxesPanel(), BorderLayout.SOUTH);
		// Runs after the radios exist. With Disable preselected, it greys out the text fields and
		// stores false in the settings during construction.
		updateView(RADIO_ENABLE.isSelected());
		
		return panel;
	}

	private JPanel createTextBoxesPanel() {

		JPanel p = new JPanel(new BorderLayout());
		// Six rows of label/field pairs, filled row by row, with 2-pixel horizontal and 5-pixel
		// vertical gaps.
		JPanel fieldsPanel = new JPanel(new GridLayout(6, 2, 2, 5));
		p.add(fieldsPanel, BorderLayout.CENTER);

		fieldsPanel.add(new JLabel("Center node row:"));
		fieldsPanel.add(CENTER_NODE_ROW);

		fieldsPanel.add(new JLabel("Expand level:"));
		fieldsPanel.add(EXPAND_LEVEL);

		fieldsPanel.add(new JLabel("Left icon field:"));
		fieldsPanel.add(LEFT_ICON_FIELD);

		fieldsPanel.add(new JLabel("Right icon field:"));
		fieldsPanel.add(RIGHT_ICON_FIELD);

		fieldsPanel.add(new JLabel("Left icon part name:"));
		fieldsPanel.add(LEFT_ICON_PARTNAME);

		fieldsPanel.add(new JLabel("Right icon part name:"));
		fieldsPanel.add(RIGHT_ICON_PARTNAME);

		return p;
	}

	private JPanel createRadioBtnPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup group = new ButtonGroup();

		// The listeners are added here once, since this panel is built only from the constructor.
		RADIO_ENABLE.addActionListener(RADIO_ENABLE_ACTION_LISTENER);
		RADIO_DISABLE.addActionListener(RADIO_DISABLE_ACTION_LISTENER);

		group.add(RADIO_ENABLE);
		group.add(RADIO_DISABLE);

		panel.add(RADIO_ENABLE);
		panel.add(RADIO_DISABLE);

		return panel;
	}

    private JPanel createLineageSettingsSection() {
        JPanel p = new JPanel(new BorderLayout());
        // The BorderLayout is replaced by a vertical BoxLayout, so the BorderLayout positions
        // given to add below have no effect and the children stack in the order added.
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        // panel for radio buttons to enable/disable lineage feature
        JPanel pnlLineageEnable = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup lineageGroup = new ButtonGroup();
        pnlLineageEnable.add(LINEAGE_ENABLE);
        lineageGroup.add(LINEAGE_ENABLE);
        pnlLineageEnable.add(LINEAGE_DISABLE);
        lineageGroup.add(LINEAGE_DISABLE);
        p.add(pnlLineageEnable, BorderLayout.NORTH);
        
        
        // panel having settings entries
        JPanel fieldsPanel = new JPanel(new GridLayout(4, 2, 2, 5));
        p.add(fieldsPanel, BorderLayout.CENTER);

        fieldsPanel.add(new JLabel("Expand level Parents:"));
        fieldsPanel.add(EXPAND_LEVEL_PARENTS);

        fieldsPanel.add(new JLabel("Expand level Children:"));
        fieldsPanel.add(EXPAND_LEVEL_CHILDREN);

        fieldsPanel.add(new JLabel("Node field:"));
        fieldsPanel.add(NODE_FIELD);
        
        fieldsPanel.add(new JLabel("Edge field:"));
        fieldsPanel.add(EDGE_FIELD);

        // disable the settings
        updateLineageEnablement(false);
        
        return p;
    }

    /**
     * Enables or greys out the four lineage fields. It does not touch the settings, whose lineage
     * flag is set only in apply.
     */
    private void updateLineageEnablement(boolean enable) {
        EXPAND_LEVEL_PARENTS.setEnabled(enable);
        EXPAND_LEVEL_CHILDREN.setEnabled(enable);
        NODE_FIELD.setEnabled(enable);
        EDGE_FIELD.setEnabled(enable);
    }
    
	/**
	 * Writes the expand/collapse flag straight into the settings, so updateGraph sees the change
	 * as soon as a radio is clicked, even if the dialog is closed without Apply. The text fields
	 * are only enabled or greyed out.
	 */
	public void updateView(boolean isEnabled) {
		this.settings.enableExpandCollapse = isEnabled;
		CENTER_NODE_ROW.setEnabled(isEnabled);
		EXPAND_LEVEL.setEnabled(isEnabled);
		RIGHT_ICON_FIELD.setEnabled(isEnabled);
		RIGHT_ICON_PARTNAME.setEnabled(isEnabled);
		LEFT_ICON_FIELD.setEnabled(isEnabled);
		LEFT_ICON_PARTNAME.setEnabled(isEnabled);
	}

	private void apply() {
	    // Stores back the flag that updateView has already set.
	    settings.setEnableExpandCollapse(settings.enableExpandCollapse);
		settings.setCenterNodeRow(getIntValue(CENTER_NODE_ROW));
		settings.setExpandLevel(getIntValue(EXPAND_LEVEL));
		
		settings.setLeftIconField(LEFT_ICON_FIELD.getText());
		settings.setLeftIconPartName(LEFT_ICON_PARTNAME.getText());
		
		settings.setRightIconField(RIGHT_ICON_FIELD.getText());
		settings.setRightIconPartName(RIGHT_ICON_PARTNAME.getText());
		
		settings.setEnableLineage(LINEAGE_ENABLE.isSelected());
        // Empty level fields become -1 through getIntValue.
        settings.setLineageExpandLevelParents(getIntValue(EXPAND_LEVEL_PARENTS));
        settings.setLineageExpandLevelChildren(getIntValue(EXPAND_LEVEL_CHILDREN));
        // Empty field names are stored as null rather than as empty text.
        settings.setLineageNodeField(NODE_FIELD.getText().length() == 0 ? null : NODE_FIELD.getText());	
        settings.setLineageEdgeField(EDGE_FIELD.getText().length() == 0 ? null : EDGE_FIELD.getText());
		
		// The values above are already stored at this point. Only errors raised while applying
		// them reach the board's error handler.
		try {
			settings.applyInteractivitySettings();
		} catch (Exception e) {
			visBoard.onError(e);
		}
	}

	/**
	 * Returns -1 for empty text. Non-numeric text, including text with surrounding spaces, makes
	 * Integer.valueOf throw NumberFormatException. Example: "2" gives 2, and "" gives -1.
	 */
	static private int getIntValue(JTextField tf) {
		String val = tf.getText();
		int i = -1;
		if (val != null && val.length() > 0) {
			i = Integer.valueOf(val).intValue();
		}
		return i;
	}

	/**
	 * The action command defaults to the button text, so "Enable" enables the expand/collapse
	 * fields and any other command disables them.
	 */
	class EnableDisableActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals(ENABLE_INTERACTIVITY)) {
				updateView(true);
			} else {
				updateView(false);
			}
		}
	}

}
