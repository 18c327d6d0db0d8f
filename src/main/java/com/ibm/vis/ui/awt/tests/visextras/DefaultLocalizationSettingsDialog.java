/*
 * Shows a non-modal Swing dialog, owned by the board window, for editing the board control's
 * default localization settings: locale, mirroring, base text direction, national digit shaping,
 * and the contextual shaping default and digit codes. The constructor takes the control's current
 * settings object, or a new one if the control has none. Open builds the widgets from that object
 * only when no dialog exists. Apply copies every widget value back into the same object, passes it
 * to the control and submits the editor, while Reset only changes the widgets. Closing keeps the
 * window position so the next build reuses it.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.LocalizationSettings;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Provides selection of default localization settings.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright IBM Corp. 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class DefaultLocalizationSettingsDialog {
	private final VisBoard visBoard;

	/**
	 * Apply writes into this object directly and then passes it back to the control, so the
	 * widgets always start from the values last applied.
	 */
	private LocalizationSettings settings;

	/**
	 * Last on-screen position, saved by close and reused by createDialog; it is null until the
	 * first close, so the first build is centred.
	 */
	private Point location;

	/**
	 * Null whenever no window exists: createDialog sets it and the windowClosed listener clears
	 * it, so open builds a new window only after the previous one was disposed.
	 */
	JDialog dialog;
	private JComboBox localeCombo;
	private JCheckBox mirrorCheck;
	private JComboBox baseTextDirectionCombo;
	private JComboBox nationalShapingCombo;
	private JComboBox contextualShapingDefaultCombo;
	private JList digitsList;

	/**
	 * Pairs of display name and stored value; index 0, Auto, is both the initial selection when
	 * nothing matches and the choice reset selects.
	 */
	private final Vector<Item> baseTextDirectionOptions;

	public DefaultLocalizationSettingsDialog(VisBoard visBoard) {
		this.visBoard = visBoard;
		settings = visBoard.getVisControl().getDefaultLocalization();
		// A control with no defaults gets an empty settings object, so the widget builders never
		// read from null.
		if (settings == null) {
			settings = new LocalizationSettings();
		}
		baseTextDirectionOptions = new Vector<Item>();
		baseTextDirectionOptions.add(new Item("Auto", "auto"));
		baseTextDirectionOptions.add(new Item("Left To Right", "ltr"));
		baseTextDirectionOptions.add(new Item("Right To Left", "rtl"));
	}

	/**
	 * @return the settings
	 */
	public LocalizationSettings getSettings() {
		return settings;
	}

	/**
	 * Does nothing while a dialog exists, so a second call neither rebuilds the window nor brings
	 * it forward.
	 */
	public void open() {
		if (dialog == null) {
			createDialog();
		}
	}

	public void close() {
		if (dialog != null) {
			// The position is saved before dispose; disposing then leads to windowClosed, which
			// clears the dialog field.
			location = dialog.getLocation();
			dialog.dispose();
		}
	}

	private void createDialog() {
		dialog = new JDialog(visBoard);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				// Clearing here rather than in close also covers the title-bar close button, which
				// disposes through DISPOSE_ON_CLOSE.
				dialog = null;
			}
		});
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.setTitle("Default Localization Settings");
		dialog.getContentPane().setLayout(new BorderLayout());

		dialog.getContentPane().add(createTopContents(), BorderLayout.NORTH);

		dialog.getContentPane().add(createCenterContents(), BorderLayout.CENTER);

		dialog.getContentPane().add(createBottomContents(), BorderLayout.SOUTH);

		dialog.setMinimumSize(new Dimension(400, 300));

		dialog.pack();
		if (location == null) {
			Dimension dim = dialog.getSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the first build using the packed size: for a 1920x1080 screen and a 400x300
			// dialog the point is (760, 390).
			location = new Point((screenSize.width - dim.width) / 2, (screenSize.height - dim.height) / 2);
		}
		dialog.setLocation(location);
		dialog.setVisible(true);
	}

	private JPanel createTopContents() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel blurbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		blurbPanel.add(new JLabel("Set the default localization settings."));
		JPanel notePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel noteLabel = new JLabel("(Specification values will override these default settings.)");
		// Derives an italic font of the same family and size from the label's default font.
		noteLabel.setFont(new Font(noteLabel.getFont().getName(), Font.ITALIC, noteLabel.getFont().getSize()));
		notePanel.add(noteLabel);
		panel.add(blurbPanel);
		panel.add(notePanel);
		return panel;
	}

	private JPanel createBottomContents() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton resetButton = new JButton("Reset");
		panel.add(resetButton);
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});
		JButton applyButton = new JButton("Apply");
		panel.add(applyButton);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Apply runs before close so the values are read while the widgets are still live.
				apply();
				close();
			}
		});

		JButton closeButton = new JButton("Close");
		panel.add(closeButton);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		return panel;
	}

	private JPanel createCenterContents() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Default Settings"));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(createLocaleSelection());
		panel.add(createMirrorCheckbox());
		panel.add(createBaseTextDirectionSelection());
		panel.add(createNationalShapingSelection());
		panel.add(createContextualShapingSection());
		return panel;
	}

	private JPanel createLocaleSelection() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Locale:"));
		localeCombo = new JComboBox(locales);
		panel.add(localeCombo);
		if (settings.getLocale() != null) {
			localeCombo.setSelectedItem(settings.getLocale());
		} else {
			// A combo built from an array starts with its first entry selected; index -1 clears
			// that, so an unset locale stays unset and apply writes null.
			localeCombo.setSelectedIndex(-1);
		}
		return panel;
	}

	private JPanel createMirrorCheckbox() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Mirror:"));
		mirrorCheck = new JCheckBox();
		panel.add(mirrorCheck);
		mirrorCheck.setSelected(settings.isMirror());
		return panel;
	}

	private JPanel createBaseTextDirectionSelection() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Base Text Direction:"));
		baseTextDirectionCombo = new JComboBox(baseTextDirectionOptions);
		baseTextDirectionCombo.setRenderer(new ItemRenderer());
		panel.add(baseTextDirectionCombo);
		// Compares the stored value with each option's value; with no match, including a null
		// direction, the combo keeps its initial first entry, Auto.
		for (int i = 0; i < baseTextDirectionOptions.size(); i++) {
			Item item = baseTextDirectionOptions.get(i);
			if (item.getValue().equals(settings.getBaseTextDirection())) {
				baseTextDirectionCombo.setSelectedIndex(i);
				break;
			}
		}
		return panel;
	}

	private JPanel createNationalShapingSelection() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("National Shaping:"));
		nationalShapingCombo = new JComboBox(numericShapingOptions);
		panel.add(nationalShapingCombo);
		if (settings.getNationalDigitShapingCode() != null) {
			nationalShapingCombo.setSelectedItem(settings.getNationalDigitShapingCode());
		} else {
			// Clears the first-entry selection the combo starts with, as for the locale.
			nationalShapingCombo.setSelectedIndex(-1);
		}
		return panel;
	}

	private JPanel createContextualShapingSection() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Contextual Shaping"));
		JPanel contents = new JPanel();
		contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));

		contents.add(createContextualShapingDefaultSelection());
		contents.add(createContextualShapingDigitsList());
		panel.add(contents);
		return panel;
	}

	private JPanel createContextualShapingDefaultSelection() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Default:"));
		contextualShapingDefaultCombo = new JComboBox(numericShapingOptions);
		panel.add(contextualShapingDefaultCombo);
		if (settings.getContextualShapingDefaultContext() != null) {
			contextualShapingDefaultCombo.setSelectedItem(settings.getContextualShapingDefaultContext());
		} else {
			// Same clearing as for the national shaping combo, since both use the same option
			// array.
			contextualShapingDefaultCombo.setSelectedIndex(-1);
		}
		return panel;
	}

	private JPanel createContextualShapingDigitsList() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Digits:"));
		digitsList = new JList(numericShapingOptions);
		panel.add(new JScrollPane(digitsList));
		JLabel noteLabel = new JLabel("(Ctrl+click to select multiple entries)");
		noteLabel.setFont(new Font(noteLabel.getFont().getName(), Font.ITALIC, noteLabel.getFont().getSize()));
		panel.add(noteLabel);
		// Each stored code is mapped to its position in numericShapingOptions; a code that is not
		// in the list keeps index -1, which selects nothing.
		String[] digits = settings.getContextualShapingDigitCodes();
		if (digits != null) {
			int[] indices = new int[digits.length];
			for (int i = 0; i < digits.length; i++) {
				indices[i] = -1;
				for (int j = 0; j < numericShapingOptions.length; j++) {
					if (numericShapingOptions[j].equals(digits[i])) {
						indices[i] = j;
						break;
					}
				}
			}
			digitsList.setSelectedIndices(indices);
		} else {
			// With no stored codes the list has no selection, and apply then stores an empty
			// array.
			digitsList.setSelectedIndex(-1);
		}
		return panel;
	}

	/**
	 * Reads every widget, so it needs the widgets createDialog built; a cleared combo yields null
	 * for the locale or a shaping code, while the direction combo always holds an Item.
	 */
	void apply() {
		settings.setLocale((String) localeCombo.getSelectedItem());
		settings.setMirror(mirrorCheck.isSelected());
		Item baseTextDirectionItem = (Item) baseTextDirectionCombo.getSelectedItem();
		settings.setBaseTextDirection(baseTextDirectionItem.getValue());
		settings.setNationalDigitShapingCode((String) nationalShapingCombo.getSelectedItem());
		settings.setContextualShapingDefaultContext((String) contextualShapingDefaultCombo.getSelectedItem());
		int[] selected = digitsList.getSelectedIndices();
		// No selection gives an empty array, not null.
		String[] digits = new String[selected.length];
		// Selected indices come back in ascending order: stored codes THAI and ARABIC select
		// indices 17 and 0, and are stored again as ARABIC, THAI.
		for (int i = 0; i < selected.length; i++) {
			digits[i] = (String) digitsList.getModel().getElementAt(selected[i]);
		}
		settings.setContextualShapingDigitCodes(digits);
		// Hands the edited object back to the control, then calls the editor's submit.
		visBoard.getVisControl().setDefaultLocalization(settings);
		visBoard.getEditor().submit();
	}

	/**
	 * Sets the widgets to no locale, no mirroring, Auto direction and no shaping codes without
	 * touching settings; nothing changes in the settings until Apply.
	 */
	void reset() {
		localeCombo.setSelectedIndex(-1);
		mirrorCheck.setSelected(false);
		baseTextDirectionCombo.setSelectedIndex(0);
		nationalShapingCombo.setSelectedIndex(-1);
		contextualShapingDefaultCombo.setSelectedIndex(-1);
		digitsList.clearSelection();
	}

	// item renderer for displaying item names in combo boxes.
	class ItemRenderer extends BasicComboBoxRenderer {
		/**
		 * The base renderer sets colours and a default text, then the text is replaced by the
		 * Item's name; a null value, as when nothing is selected, keeps the base text.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value != null) {
				setText(((Item) value).getName());
			}

			return this;
		}
	}

	/**
	 * Pairs the label shown in the combo with the value stored in the settings, e.g. Right To Left
	 * with rtl.
	 */
	class Item {

		private String name;
		private String value;

		public Item(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return this.name;
		}

		public String getValue() {
			return this.value;
		}
	}

	/**
	 * Sorted string forms of the locales DateFormat supports, filled by the static block below and
	 * offered as locale choices.
	 */
	private static final String[] locales;
	/**
	 * Digit shaping codes shared by the national combo, the contextual default combo and the
	 * digits list; the list selection works with indices into this array.
	 */
	private static final String[] numericShapingOptions = { "ARABIC", "BENGALI", "DEVANAGARI", "EASTERN_ARABIC",
			"ETHIOPIC", "EUROPEAN", "GUJARATI", "GURMUKHI", "KANNADA", "KHMER", "LAO", "MALAYALAM", "MONGOLIAN",
			"MYANMAR", "ORIYA", "TAMIL", "TELUGU", "THAI", "TIBETAN" };
	static {
		Locale[] availableLocales = DateFormat.getAvailableLocales();
		locales = new String[availableLocales.length];
		for (int i = 0; i < availableLocales.length; i++) {
			locales[i] = availableLocales[i].toString();
		}
		// Sorting is by string form, so e.g. en precedes en_US.
		Arrays.sort(locales);
	}
}
