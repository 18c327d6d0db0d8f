/*
 * Provides a Swing dialog for composing entrance animations for a VisBoard. The user picks
 * Fade-In, Fly-In, Grow, Reveal or Transition, and sets each effect's duration, change-target
 * kind, reveal direction and optional per-target filters. On Apply these become ChangeEffect
 * objects, merged into one and installed on the board's interactivity. The `effects` list is the
 * shared model, and `effectsList` is the hub: almost every control adds a selection listener to it
 * and an item listener to `effectTypeCombo`, so sections must be built after both exist. Listeners
 * that write into the model are detached while a selection change refreshes the controls, then
 * reattached.
 */
package com.ibm.vis.ui.awt.tests.visboard.effects;

import com.ibm.vis.engine.internal.interaction.effect.RevealEffect;
import com.ibm.vis.engine.internal.interaction.effect.Transition;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.collections.IntPrimitiveArrayList;
import com.ibm.vis.interaction.ChangeEffect;
import com.ibm.vis.interaction.ChangeEffects;
import com.ibm.vis.interaction.EffectTarget;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds the model (`effects`), the dialog and its components. It outlives the dialog window, so
 * effects persist when the dialog is closed and opened again.
 */
@Copyright("Copyright notice")
public class EffectsBuilderDialog {

    /**
     * Last on-screen position of the dialog, saved by close and reused by createDialog. Null means
     * the dialog has never been shown, so it is centred on the screen.
     */
    private Point location;
    private final VisBoard visBoard;
    /**
     * Null until open builds it, and reset to null by the windowClosed handler, so each open after
     * a close builds a fresh set of components over the same `effects` model.
     */
    private JDialog dialog;
    private JList effectsList;
    private JList targetsList;
    private JComboBox effectTypeCombo;
    /**
     * Three start/end pairs, in the order of DEFAULT_TIMING and of the `timing` array read by
     * EffectWrapper.createEffect: fade-out [0,1], morph [2,3], fade-in [4,5].
     */
    private final JTextField[] timingFields = new JTextField[6];
    private JButton addEffectBtn;

    /**
     * The model. The JLists only ever show array copies of it made with setListData, so every add
     * or remove must rebuild the list data and then restore a selection.
     */
    private final List<EffectWrapper> effects = new ArrayList<EffectWrapper>();

    public EffectsBuilderDialog(VisBoard visBoard) {
        this.visBoard = visBoard;
    }

    /**
     * Builds the dialog on first use. Selecting index 0 fires the effectsList listeners, which
     * load every control from the first effect; with no effects the controls stay disabled.
     */
    public void open() {

        if (dialog == null) {
            createDialog();
        }

        if (!effects.isEmpty()) {
            effectsList.setSelectedIndex(0);
        }
    }

    /**
     * Saves the position before dispose. Disposing triggers windowClosed, which clears `dialog` so
     * the next open rebuilds it.
     */
    public void close() {

        if (dialog != null) {
            location = dialog.getLocation();
            dialog.dispose();
        }
    }

    private void createDialog() {

        dialog = new JDialog(visBoard);

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                dialog = null;
            }
        });

        // DISPOSE_ON_CLOSE makes the title-bar close button end in windowClosed as well, so
        // `dialog` is reset just as it is by the Close button. The difference is that unapply is
        // not called on that path.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setTitle("Effects Builder");
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(createTopContents(), BorderLayout.NORTH);
        dialog.getContentPane().add(createCenterContents(), BorderLayout.CENTER);
        dialog.getContentPane().add(createBottomContents(), BorderLayout.SOUTH);
        dialog.setMinimumSize(new Dimension(735, 500));
        dialog.pack();

        // Centres on first show. For example, a 1920x1080 screen and a 735x500 dialog give
        // (1185/2, 580/2) = (592, 290) with integer division.
        if (location == null) {

            Dimension dialogSize = dialog.getSize();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            location = new Point((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        }

        dialog.setLocation(location);
        dialog.setVisible(true);
    }

    private JPanel createTopContents() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel.add(new JLabel("Add effects and targets to create simultaneous entrance effects."));

        return panel;
    }

    /**
     * Test installs the effects and then submits the board's editor. Apply installs and closes.
     * Close removes any installed effect via unapply before closing.
     */
    private JPanel createBottomContents() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton testBtn = new JButton("Test");
        panel.add(testBtn);

        testBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
                test();
            }
        });

        JButton applyBtn = new JButton("Apply");
        panel.add(applyBtn);

        applyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
                close();
            }
        });

        JButton closeBtn = new JButton("Close");
        panel.add(closeBtn);

        closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                unapply();
                close();
            }
        });

        return panel;
    }

    /**
     * Call order matters. createEffectsSection creates `effectsList`, and createEffectTypeSection
     * creates `effectTypeCombo`. Every later section registers listeners on one or both, and would
     * hit a null field if built earlier.
     */
    private JPanel createCenterContents() {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Effects"));

        panel.add(createEffectsSection(), BorderLayout.WEST);

        JPanel rightPnl = new JPanel(new BorderLayout());
        panel.add(rightPnl, BorderLayout.CENTER);

        JPanel topPnl = new JPanel();
        topPnl.setLayout(new BoxLayout(topPnl, BoxLayout.Y_AXIS));
        rightPnl.add(topPnl, BorderLayout.NORTH);

        topPnl.add(createEffectTypeSection());
        topPnl.add(createDurationSection());
        topPnl.add(createChangeEffectTypeSection());
        topPnl.add(createDirectionTypeSection());

        rightPnl.add(createTargetsSection(), BorderLayout.CENTER);

        rightPnl.add(createTransitionTimingSection(), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Default start/end pairs for the fade-out, morph and fade-in phases of a transition, each a
     * value in [0,1]. Every EffectWrapper starts out referencing this same array.
     */
    private static final double[] DEFAULT_TIMING = { 0, 0.05, 0.05, 0.95, 0.95, 1 };

    /**
     * Builds the six timing fields. They can only be edited when the selection consists of exactly
     * one Transition effect.
     */
    private JPanel createTransitionTimingSection() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(BorderFactory.createTitledBorder("Transition Timing"));

        for (int i = 0; i < timingFields.length; i++) {
            timingFields[i] = new JTextField(Double.toString(DEFAULT_TIMING[i]), 3);
        }

        panel.add(new JLabel("Fade out:"));
        panel.add(timingFields[0]);
        panel.add(new JLabel(","));
        panel.add(timingFields[1]);
        panel.add(new JLabel("Morph:"));
        panel.add(timingFields[2]);
        panel.add(new JLabel(","));
        panel.add(timingFields[3]);
        panel.add(new JLabel("Fade In:"));
        panel.add(timingFields[4]);
        panel.add(new JLabel(","));
        panel.add(timingFields[5]);

        // Starts disabled because nothing is selected when the dialog is built.
        enableTimingFields(false);

        // Choosing Transition in the combo enables the timing fields and disables the effects Add
        // button, because a transition must be the only effect in the list.
        effectTypeCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {

                if (event.getStateChange() == ItemEvent.SELECTED) {

                    // The isEnabled check ignores item events fired while the combo is disabled,
                    // for instance by programmatic changes during a selection refresh. The index
                    // check ignores a cleared combo.
                    if (effectTypeCombo.isEnabled() && effectTypeCombo.getSelectedIndex() >= 0) {

                        boolean enable = ((EffectType) effectTypeCombo.getSelectedItem()) == EffectType.TRANSITION;
                        enableTimingFields(enable);

                        addEffectBtn.setEnabled(!enable);
                    }
                }
            }
        });

        // Enables the timing fields only when exactly one effect is selected and it is a
        // Transition.
        effectsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                Object[] effectWrappers = effectsList.getSelectedValues();

                boolean enable = (effectWrappers.length == 1) && (((EffectWrapper) effectWrappers[0]).getType() == EffectType.TRANSITION);
                enableTimingFields(enable);
            }
        });

        return panel;
    }

    private void enableTimingFields(boolean enable) {

        for (JTextField element : timingFields) {
            element.setEnabled(enable);
        }
    }

    /**
     * Builds the effects list with its Add/Remove buttons.
     */
    private JPanel createEffectsSection() {

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Fills the list from the current model, so a dialog rebuilt after a close shows the
        // effects kept from before.
        effectsList = new JList(effects.toArray(new EffectWrapper[effects.size()]));
        JScrollPane scrollPane = new JScrollPane(effectsList);
        // The preferred width fixes the list column at 100 pixels. BorderLayout stretches a WEST
        // child vertically, so a zero height does not shrink it.
        scrollPane.setPreferredSize(new Dimension(100, 0));
        panel.add(scrollPane, BorderLayout.CENTER);

        JPanel btnPnl = new JPanel(new GridLayout(1, 2));
        panel.add(btnPnl, BorderLayout.NORTH);

        addEffectBtn = new JButton("Add");
        btnPnl.add(addEffectBtn);

        // A new effect copies the type of the first selected effect, or defaults to Fade-In when
        // nothing is selected.
        addEffectBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {

                EffectType effectType = EffectType.FADE_IN;
                EffectWrapper[] selEffects = getSelectedEffects();
                if (selEffects.length > 0) {
                    effectType = selEffects[0].getType();
                }

                addEffect(effectType);
            }
        });

        final JButton removeEffectBtn = new JButton("Remove");
        btnPnl.add(removeEffectBtn);
        removeEffectBtn.setEnabled(false);

        // Remove follows the selection. Add and the timing fields depend on the whole list
        // instead: when the list holds a single Transition, Add is disabled and the timing fields
        // are enabled, whatever is selected.
        effectsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                Object[] effectWrappers = effectsList.getSelectedValues();
                removeEffectBtn.setEnabled(effectWrappers.length > 0);

                boolean enable = (effects.size() == 1) && (effects.get(0).getType() == EffectType.TRANSITION);
                addEffectBtn.setEnabled(!enable);
                enableTimingFields(enable);
            }
        });

        // The guard skips the call when nothing is selected; removeEffects then reselects a
        // neighbour.
        removeEffectBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {

                EffectWrapper[] selEffects = getSelectedEffects();
                if (selEffects.length > 0) {
                    removeEffects(selEffects, true);
                }
            }
        });

        return panel;
    }

    /**
     * Returns true without asking when at most one effect exists. Otherwise it asks, and only a
     * Yes answer returns true.
     */
    private boolean promptToAddTransition() {

        if (effects.size() > 1) {

            int option = JOptionPane.showConfirmDialog(dialog, "Transitions cannot co-exist with other effect types. "
                                                               + "Do you want to remove ALL existing effects to add a transition?", "Add Transition",
                                                       JOptionPane.YES_NO_OPTION);

            return option == JOptionPane.YES_OPTION;
        }

        return true;
    }

    private JPanel createEffectTypeSection() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel.add(new JLabel("Effect Type:"));
        effectTypeCombo = new JComboBox(EffectType.values());
        panel.add(effectTypeCombo);
        // The combo stays disabled and blank until an effect is selected; the effectsList listener
        // below enables it and sets its item.
        effectTypeCombo.setEnabled(false);
        effectTypeCombo.setSelectedIndex(-1);

        panel.add(new JLabel("Note: Transitions cannot co-exist with other effect types."));

        // A one-element array lets the anonymous listeners share and update the last type that was
        // actually applied. That value is used to restore the combo when the user declines to add
        // a transition.
        final EffectType[] currEffectType = new EffectType[1];

        // Writes the chosen type into the selected effects. Switching to Transition while other
        // effects exist first reduces the list to one effect.
        final ItemListener itemListener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {

                if (event.getStateChange() == ItemEvent.SELECTED) {

                    if (effectTypeCombo.isEnabled() && effectTypeCombo.getSelectedIndex() >= 0) {

                        EffectType effectType = (EffectType) effectTypeCombo.getSelectedItem();

                        EffectWrapper[] selEffects = getSelectedEffects();
                        if ((effectType == EffectType.TRANSITION) && (effects.size() > 1)) {

                            // we cannot mix effect types with transitions.
                            // we prompt user for removal of other effect types

                            if (promptToAddTransition()) {

                                // Example: with effects [A Fade-In, B Grow, C Reveal] and B
                                // selected, choosing Transition and answering Yes removes A and C,
                                // sets B to Transition, and selects index 0, the only remaining
                                // row.
                                currEffectType[0] = effectType;
                                List<EffectWrapper> effectsToRemove = new ArrayList<EffectWrapper>(effects.size() - 2);

                                for (EffectWrapper curr : effects) {
                                    if (selEffects[0] != curr) {
                                        effectsToRemove.add(curr);
                                    }
                                }

                                // Passes false because the reselection is done explicitly below,
                                // after the surviving effect has its new type.
                                removeEffects(effectsToRemove.toArray(new EffectWrapper[effectsToRemove.size()]), false);

                                selEffects[0].setType(effectType);
                                // updateUI refreshes the list cells, so each row's toString label
                                // shows the new type name.
                                effectsList.updateUI();
                                effectsList.setSelectedIndex(0);
                            } else {
                                // On No, the combo is put back to the last applied type, leaving
                                // the model unchanged.
                                effectTypeCombo.setSelectedItem(currEffectType[0]);
                            }
                        } else {

                            currEffectType[0] = effectType;
                            // Applies the type to every selected effect. A Transition reaches this
                            // branch only when the list holds at most one effect.
                            for (EffectWrapper curr : selEffects) {
                                curr.setType(effectType);
                            }

                            effectsList.updateUI();
                            // getSelectedIndex returns the lowest selected index, so this narrows
                            // a multi-selection to its first row.
                            effectsList.setSelectedIndex(effectsList.getSelectedIndex());
                        }
                    }
                }
            }
        };

        effectTypeCombo.addItemListener(itemListener);

        // Loads the combo from the selection. `itemListener` is detached meanwhile so that setting
        // the combo does not rewrite effect types; the other combo listeners stay attached and
        // refresh their controls. Both an empty selection and a selection of mixed types blank the
        // combo.
        effectsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                effectTypeCombo.removeItemListener(itemListener);

                EffectWrapper[] selEffects = getSelectedEffects();
                boolean clear = false;
                if (selEffects.length > 1) {

                    EffectType prevType = selEffects[0].getType();

                    for (EffectWrapper curr : selEffects) {
                        if (curr.getType() != prevType) {
                            clear = true;
                            break;
                        }
                    }
                } else if (selEffects.length == 0) {
                    clear = true;
                }

                if (clear) {

                    currEffectType[0] = null;
                    effectTypeCombo.setSelectedIndex(-1);
                }

                else {

                    currEffectType[0] = selEffects[0].getType();
                    effectTypeCombo.setSelectedItem(selEffects[0].getType());
                }

                effectTypeCombo.setEnabled(selEffects.length > 0);
                effectTypeCombo.addItemListener(itemListener);
            }
        });

        return panel;
    }

    /**
     * The duration text field is what writes into the model. The radio buttons are shortcuts that
     * put their value into the text field and are kept in step with it.
     */
    private JPanel createDurationSection() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel.add(new JLabel("Duration:"));
        final ButtonGroup group = new ButtonGroup();

        final JTextField durationText = new JTextField("", 6);
        durationText.setEnabled(false);
        for (DurationType durationType : DurationType.values()) {
            createDurationRadio(panel, group, durationType, durationText);
        }
        panel.add(durationText);

        // Parses the text as whole milliseconds and stores it in every selected effect. It then
        // walks the group's buttons alongside DurationType.values(), which works because
        // createDurationRadio adds them in enum order. Example: "5000" selects Slow. "300" matches
        // no button, `index` ends at 3 (the enum length), and the group is cleared. Text that is
        // not an integer, including the empty text, leaves the effects unchanged.
        final ModifyListener modifyListener = new ModifyListener() {

            public void modifyText(DocumentEvent e) {

                // The field is disabled while nothing is selected, so edits are not stored then.
                if (durationText.isEnabled()) {

                    try {
                        int duration = Integer.parseInt(durationText.getText());
                        EffectWrapper[] effects = getSelectedEffects();
                        for (EffectWrapper curr : effects) {
                            curr.setDuration(duration);
                        }

                        DurationType[] durationTypes = DurationType.values();

                        Enumeration<AbstractButton> buttons = group.getElements();
                        int index = 0;
                        while (buttons.hasMoreElements()) {

                            AbstractButton button = buttons.nextElement();
                            if (durationTypes[index].getValue() == duration) {

                                button.setSelected(true);
                                break;
                            }
                            index++;
                        }

                        if (index == durationTypes.length) {
                            group.clearSelection();
                        }
                    } catch (NumberFormatException ignore) {
                    }
                }

            }
        };

        durationText.getDocument().addDocumentListener(modifyListener);

        // Shows the selected effects' duration. The document listener is detached while the text
        // is set, so loading does not write back. Mixed durations or an empty selection clear both
        // the text and the radio buttons.
        effectsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                durationText.getDocument().removeDocumentListener(modifyListener);

                EffectWrapper[] selEffects = getSelectedEffects();

                durationText.setEnabled(selEffects.length > 0);

                boolean clear = false;
                if (selEffects.length > 1) {

                    int duration = selEffects[0].getDuration();

                    for (EffectWrapper curr : selEffects) {
                        if (curr.getDuration() != duration) {
                            clear = true;
                            break;
                        }
                    }
                } else if (selEffects.length == 0) {
                    clear = true;
                }

                if (clear) {
                    group.clearSelection();
                    durationText.setText("");
                } else {
                    durationText.setText(selEffects[0].getDuration() + "");
                }

                durationText.getDocument().addDocumentListener(modifyListener);

            }
        });

        panel.add(new JLabel("ms"));
        return panel;
    }

    /**
     * Each radio writes its value into the duration text field. That text change runs the document
     * listener, which stores the duration in the selected effects.
     */
    private void createDurationRadio(JPanel panel, final ButtonGroup group, final DurationType durationType, final JTextField durationText) {

        final JRadioButton btn = new JRadioButton(durationType.getName());
        panel.add(btn);
        group.add(btn);

        btn.setEnabled(false);

        btn.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent event) {

                if (btn.isEnabled()) {

                    if (btn.isSelected()) {

                        String durationStr = durationType.getValue() + "";
                        // Skipping an identical value avoids a setText that would fire document
                        // events and rewrite the model for no change.
                        if (!durationStr.equals(durationText.getText())) {
                            durationText.setText(durationStr);
                        }
                    }
                }
            }
        });

        // Enables the radio whenever any effect is selected, and selects it when every selected
        // effect has this duration. The listener only ever selects; clearing is left to the
        // section's listener.
        effectsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                EffectWrapper[] selEffects = getSelectedEffects();

                btn.setEnabled(selEffects.length > 0);

                boolean selected = false;
                if (selEffects.length == 1) {
                    selected = selEffects[0].getDuration() == durationType.getValue();
                } else if (selEffects.length > 1) {

                    selected = true;
                    for (EffectWrapper curr : selEffects) {
                        if (curr.getDuration() != durationType.getValue()) {
                            selected = false;
                            break;
                        }
                    }
                }

                if (selected) {
                    btn.setSelected(true);
                }
            }
        });
    }

    /**
     * Radio buttons for the change-effect kind stored in each effect. A selection of zero or
     * several effects clears the group; each radio's own listeners may then select it again.
     */
    private JPanel createChangeEffectTypeSection() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel.add(new JLabel("Target Type:"));
        final ButtonGroup group = new ButtonGroup();

        for (ChangeEffectType changeEffectType : ChangeEffectType.values()) {
            createChangeEffectTypeRadio(panel, group, changeEffectType);
        }

        effectsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                if (getSelectedEffects().length != 1) {
                    group.clearSelection();
                }
            }
        });

        return panel;
    }

    /**
     * Builds one change-type radio, enabled only when the chosen effect type supports it. When the
     * combo is blank, for a mixed selection, the radio is enabled if any selected effect supports
     * it.
     */
    private void createChangeEffectTypeRadio(JPanel panel, final ButtonGroup group, final ChangeEffectType changeEffectType) {

        final JRadioButton btn = new JRadioButton(changeEffectType.getName());
        panel.add(btn);
        group.add(btn);
        btn.setEnabled(false);

        effectTypeCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {

                if (event.getStateChange() == ItemEvent.SELECTED) {

                    EffectType effectType = (EffectType) effectTypeCombo.getSelectedItem();

                    boolean enabled = false;
                    if (effectType == null) {
                        for (EffectWrapper curr : getSelectedEffects()) {
                            if (curr.getType().changeEffectTypeSupport()) {
                                enabled = true;
                                break;
                            }
                        }
                    } else {
                        if (effectType.changeEffectTypeSupport()) {
                            enabled = true;
                        }
                    }

                    btn.setEnabled(enabled);

                    // Selects this radio when every selected effect has this change type. After a
                    // switch to Transition, setType has forced ALL, so the All radio becomes
                    // selected here.
                    boolean selected = false;
                    EffectWrapper[] effects = getSelectedEffects();
                    if (effects.length == 1) {
                        selected = effects[0].getChangeEffectType() == changeEffectType;
                    } else if (effects.length > 1) {

                        selected = true;
                        for (EffectWrapper curr : effects) {
                            if (curr.getChangeEffectType() != changeEffectType) {
                                selected = false;
                                break;
                            }
                        }
                    }

                    if (selected) {
                        btn.setSelected(true);
                    }
                }
            }
        });

        // Stores this change type in every selected effect when the user selects the radio, but
        // only while it is enabled.
        final ChangeListener changeListener = new ChangeListener() {

            public void stateChanged(ChangeEvent event) {

                if (btn.isEnabled()) {

                    if (btn.isSelected()) {

                        EffectWrapper[] effects = getSelectedEffects();
                        for (EffectWrapper curr : effects) {
                            curr.setChangeEffectType(changeEffectType);
                        }
                    }
                }
            }
        };

        btn.addChangeListener(changeListener);

        // Detaches `changeListener` while the radio is loaded from the selection. Here enabling
        // depends on the type of the first selected effect only.
        effectsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                btn.removeChangeListener(changeListener);

                EffectWrapper[] effects = getSelectedEffects();

                btn.setEnabled((effects.length > 0) && effects[0].getType().changeEffectTypeSupport());

                boolean selected = false;
                if (effects.length == 1) {
                    selected = effects[0].getChangeEffectType() == changeEffectType;
                } else if (effects.length > 1) {

                    selected = true;
                    for (EffectWrapper curr : effects) {
                        if (curr.getChangeEffectType() != changeEffectType) {
                            selected = false;
                            break;
                        }
                    }
                }

                if (selected) {
                    btn.setSelected(true);
                }

                btn.addChangeListener(changeListener);
            }
        });
    }

    /**
     * Direction radio buttons. Only Reveal uses a direction. The group is cleared unless exactly
     * one effect is selected.
     */
    private JPanel createDirectionTypeSection() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel.add(new JLabel("Direction:"));
        final ButtonGroup group = new ButtonGroup();

        for (DirectionType directionType : DirectionType.values()) {
            createDirectionTypeRadio(panel, group, directionType);
        }

        effectsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                if (getSelectedEffects().length != 1) {
                    group.clearSelection();
                }
            }
        });

        return panel;
    }

    /**
     * Builds one direction radio. It writes the direction into the selected effects when picked,
     * and is enabled only for types that support a direction.
     */
    private void createDirectionTypeRadio(JPanel panel, final ButtonGroup group, final DirectionType directionType) {

        final JRadioButton btn = new JRadioButton(directionType.getName());
        panel.add(btn);
        group.add(btn);

        btn.setEnabled(false);

        final ChangeListener changeListener = new ChangeListener() {

            public void stateChanged(ChangeEvent event) {

                if (btn.isEnabled()) {

                    if (btn.isSelected()) {

                        EffectWrapper[] effects = getSelectedEffects();
                        for (EffectWrapper curr : effects) {
                            curr.setDirectionType(directionType);
                        }
                    }
                }
            }
        };

        btn.addChangeListener(changeListener);

        // With a blank combo, the radio is enabled if any selected effect supports a direction;
        // otherwise it follows the chosen type.
        effectTypeCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {

                if (event.getStateChange() == ItemEvent.SELECTED) {

                    EffectType effectType = (EffectType) effectTypeCombo.getSelectedItem();

                    boolean enabled = false;
                    if (effectType == null) {
                        for (EffectWrapper curr : getSelectedEffects()) {
                            if (curr.getType().directionSupport()) {
                                enabled = true;
                                break;
                            }
                        }
                    } else {
                        if (effectType.directionSupport()) {
                            enabled = true;
                        }
                    }

                    btn.setEnabled(enabled);
                }
            }
        });

        // Loads the radio from the selection with its change listener detached. On a
        // multi-selection the radio is enabled if any effect supports a direction, and selected
        // only if all effects share this direction.
        effectsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                btn.removeChangeListener(changeListener);

                EffectWrapper[] effects = getSelectedEffects();

                boolean enabled = false;
                boolean selected = false;
                if (effects.length == 1) {

                    if (effects[0].getType().directionSupport()) {
                        enabled = true;
                    }

                    if (effects[0].getDirectionType() == directionType) {
                        selected = true;
                    }
                } else if (effects.length > 1) {

                    selected = true;

                    // There is no early exit, because `enabled` needs every effect checked even
                    // after `selected` has turned false.
                    for (EffectWrapper curr : effects) {

                        if (curr.getType().directionSupport()) {
                            enabled = true;
                        }

                        if (curr.getDirectionType() != directionType) {
                            selected = false;
                        }
                    }
                }

                if (selected) {
                    btn.setSelected(true);
                }

                btn.setEnabled(enabled);

                btn.addChangeListener(changeListener);
            }
        });
    }

    /**
     * The target list and its buttons edit the targets of one effect. They are active only when
     * exactly one effect of a type that supports targets is selected.
     */
    private JPanel createTargetsSection() {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Effect Targets"));

        JPanel targetsLeftPnl = new JPanel(new BorderLayout(5, 5));
        panel.add(targetsLeftPnl, BorderLayout.WEST);

        targetsList = new JList();
        JScrollPane scrollpane = new JScrollPane(targetsList);
        // A zero preferred size lets the Add/Remove row above decide how wide this column is.
        scrollpane.setPreferredSize(new Dimension(0, 0));
        targetsLeftPnl.add(scrollpane, BorderLayout.CENTER);
        targetsList.setEnabled(false);

        JPanel btnPnl = new JPanel(new GridLayout(1, 2));
        targetsLeftPnl.add(btnPnl, BorderLayout.NORTH);

        final JButton addTargetBtn = new JButton("Add");
        btnPnl.add(addTargetBtn);
        addTargetBtn.setEnabled(false);
        addTargetBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                addEffectTarget();
            }
        });

        final JButton removeTargetBtn = new JButton("Remove");
        btnPnl.add(removeTargetBtn, BorderLayout.SOUTH);
        removeTargetBtn.setEnabled(false);
        removeTargetBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {

                EffectTargetWrapper[] selTargets = getSelectedTargets();
                if (selTargets.length > 0) {
                    removeEffectTargets(selTargets);
                }
            }
        });

        // Enables Remove whenever any target is selected.
        final ListSelectionListener listSelectionListener = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                Object[] targets = targetsList.getSelectedValues();
                removeTargetBtn.setEnabled(targets.length > 0);
            }
        };

        targetsList.addListSelectionListener(listSelectionListener);

        JPanel targetsCenterPnl = new JPanel(new BorderLayout());
        panel.add(targetsCenterPnl, BorderLayout.CENTER);

        targetsCenterPnl.add(createTargetPartsSections(), BorderLayout.NORTH);
        targetsCenterPnl.add(new JLabel(), BorderLayout.CENTER);

        // Follows the combo. With a blank combo the target controls are enabled if any selected
        // effect supports targets; Remove also needs a selected target.
        effectTypeCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {

                if (event.getStateChange() == ItemEvent.SELECTED) {

                    EffectType effectType = (EffectType) effectTypeCombo.getSelectedItem();

                    boolean enabled = false;
                    if (effectType == null) {
                        for (EffectWrapper curr : getSelectedEffects()) {
                            if (curr.getType().effectTargetSupport()) {
                                enabled = true;
                                break;
                            }
                        }
                    } else {
                        if (effectType.effectTargetSupport()) {
                            enabled = true;
                        }
                    }

                    targetsList.setEnabled(enabled);
                    removeTargetBtn.setEnabled(enabled && (targetsList.getSelectedIndex() != -1));
                    addTargetBtn.setEnabled(enabled);
                }
            }
        });

        effectsList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                // Detach while the target list is refilled, so that setListData and
                // setSelectedIndex do not drive the Remove button from an intermediate state; the
                // button is set explicitly below.
                targetsList.removeListSelectionListener(listSelectionListener);

                EffectWrapper[] effects = getSelectedEffects();

                // Enabled only for exactly one selected effect whose type supports targets; with
                // zero or several effects selected the list is emptied below.
                boolean enable = (effects.length == 1) && effects[0].getType().effectTargetSupport();
                targetsList.setEnabled(enable);
                addTargetBtn.setEnabled(enable);

                if (effects.length == 1) {
                    List<EffectTargetWrapper> targets = effects[0].getTargets();
                    targetsList.setListData(targets.toArray(new EffectTargetWrapper[targets.size()]));
                    if (!targets.isEmpty()) {
                        // Selecting the first target runs the target-part listeners, which load
                        // that target's filter rows.
                        targetsList.setSelectedIndex(0);
                    }
                } else {
                    targetsList.setListData(new EffectTargetWrapper[0]);
                }
                removeTargetBtn.setEnabled(enable && (getSelectedTargets().length > 0));

                targetsList.addListSelectionListener(listSelectionListener);
            }
        });

        return panel;
    }

    /**
     * Builds one filter row per TargetType, in enum order.
     */
    private JPanel createTargetPartsSections() {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        for (TargetType currType : TargetType.values()) {
            panel.add(createTargetPart(currType));
        }

        return panel;
    }

    /**
     * Builds a filter row for one TargetType: a checkbox that turns the part on, Any/Specify
     * radios, and a text field of comma-separated integers. The row edits the EffectTargetPart of
     * the single selected target, and does nothing when zero or several targets are selected.
     */
    private JPanel createTargetPart(final TargetType currType) {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        final JCheckBox enableCb = new JCheckBox(currType.getName() + ":", false);
        panel.add(enableCb);
        enableCb.setEnabled(false);
        // A fixed checkbox width of 95 lines up the radios of all rows.
        enableCb.setPreferredSize(new Dimension(95, enableCb.getPreferredSize().height));

        final ButtonGroup group = new ButtonGroup();
        final JRadioButton anyRadio = new JRadioButton("Any");
        panel.add(anyRadio);
        group.add(anyRadio);
        anyRadio.setEnabled(false);

        final JRadioButton customRadio = new JRadioButton("Specify:");
        panel.add(customRadio);
        group.add(customRadio);
        customRadio.setEnabled(false);

        final JTextField textField = new JTextField(10);
        textField.setToolTipText("Comma separated integers.");
        textField.setEnabled(false);
        panel.add(textField);

        // Stores the Any choice in this part of the selected target.
        final ChangeListener anyListener = new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {

                if (anyRadio.isEnabled()) {

                    EffectTargetWrapper[] selTarget = getSelectedTargets();
                    if (selTarget.length == 1) {
                        selTarget[0].getPart(currType).setAny(anyRadio.isSelected());
                    }
                }
            }
        };

        anyRadio.addChangeListener(anyListener);

        // Picking Specify clears `selectAny` and enables the text field; picking Any disables it
        // again through the same change event.
        final ChangeListener customListener = new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {

                if (customRadio.isEnabled()) {

                    EffectTargetWrapper[] selTarget = getSelectedTargets();
                    if (selTarget.length == 1) {
                        selTarget[0].getPart(currType).setAny(!customRadio.isSelected());
                        textField.setEnabled(customRadio.isSelected());
                    }
                }
            }
        };

        customRadio.addChangeListener(customListener);

        // Stores the raw text. It is parsed into integers only when the effect is built, by
        // parseTargets.
        final ModifyListener modifyListener = new ModifyListener() {
            public void modifyText(DocumentEvent e) {

                if (textField.isEnabled()) {

                    EffectTargetWrapper[] selTarget = getSelectedTargets();
                    if (selTarget.length == 1) {
                        selTarget[0].getPart(currType).setTargets(textField.getText());
                    }
                }
            }
        };

        textField.getDocument().addDocumentListener(modifyListener);

        // Switching the part on or off enables or disables its radios. The text field is enabled
        // only when the part is on and Specify is chosen.
        final ActionListener enableListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                if (enableCb.isEnabled()) {

                    boolean enable = enableCb.isSelected();
                    EffectTargetWrapper[] selTarget = getSelectedTargets();
                    selTarget[0].getPart(currType).setEnabled(enable);
                    anyRadio.setEnabled(enable);
                    customRadio.setEnabled(enable);
                    textField.setEnabled(enable && customRadio.isSelected());
                }
            }
        };

        enableCb.addActionListener(enableListener);

        // Loads the row from the selected target. All four writing listeners are detached
        // meanwhile, so the setSelected and setText calls do not write back into the part. With
        // zero or several targets selected the row is cleared and disabled.
        targetsList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                anyRadio.removeChangeListener(anyListener);
                customRadio.removeChangeListener(customListener);
                textField.getDocument().removeDocumentListener(modifyListener);
                enableCb.removeActionListener(enableListener);

                EffectTargetWrapper[] effectTargets = getSelectedTargets();
                if (effectTargets.length == 1) {

                    EffectTargetPart part = effectTargets[0].getPart(currType);
                    enableCb.setSelected(part.isEnabled());
                    textField.setText(part.getTargets());

                    // With Any chosen, the stored Specify text stays visible but cannot be edited.
                    if (part.isSelectAny()) {
                        anyRadio.setSelected(true);
                        textField.setEnabled(false);
                    } else {
                        customRadio.setSelected(true);
                        textField.setEnabled(part.isEnabled());
                    }

                    anyRadio.setEnabled(part.isEnabled());
                    customRadio.setEnabled(part.isEnabled());
                    enableCb.setEnabled(true);
                } else {

                    group.clearSelection();
                    textField.setText("");
                    textField.setEnabled(false);
                    enableCb.setEnabled(false);
                    enableCb.setSelected(false);
                    anyRadio.setEnabled(false);
                    customRadio.setEnabled(false);
                }

                anyRadio.addChangeListener(anyListener);
                customRadio.addChangeListener(customListener);
                textField.getDocument().addDocumentListener(modifyListener);
                enableCb.addActionListener(enableListener);
            }
        });

        // Re-enables the row after a type change only if the first selected effect supports
        // targets and exactly one target is selected. Otherwise all the row's controls are
        // disabled.
        effectTypeCombo.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent event) {

                if (event.getStateChange() == ItemEvent.SELECTED) {

                    boolean enable = false;
                    EffectWrapper[] effects = getSelectedEffects();
                    if ((effects.length > 0) && effects[0].getType().effectTargetSupport()) {
                        enable = true;
                    }

                    EffectTargetWrapper[] effectTargets = getSelectedTargets();
                    if (effectTargets.length == 1 && enable) {

                        EffectTargetPart part = effectTargets[0].getPart(currType);

                        if (part.isSelectAny()) {
                            textField.setEnabled(false);
                        } else {
                            textField.setEnabled(part.isEnabled());
                        }

                        anyRadio.setEnabled(part.isEnabled());
                        customRadio.setEnabled(part.isEnabled());
                        enableCb.setEnabled(true);
                    } else {

                        textField.setEnabled(false);
                        enableCb.setEnabled(false);
                        anyRadio.setEnabled(false);
                        customRadio.setEnabled(false);
                    }
                }
            }
        });

        return panel;
    }

    /**
     * Copies the selection into a typed array in ascending index order; nothing selected gives an
     * empty array. The cast is valid because the list only ever holds EffectWrapper rows.
     */
    private EffectWrapper[] getSelectedEffects() {

        Object[] selected = effectsList.getSelectedValues();
        EffectWrapper[] effects = new EffectWrapper[selected.length];
        if (selected.length > 0) {
            System.arraycopy(selected, 0, effects, 0, selected.length);
        }

        return effects;
    }

    /**
     * Same as getSelectedEffects, for the target list, which only holds EffectTargetWrapper rows.
     */
    private EffectTargetWrapper[] getSelectedTargets() {

        Object[] selected = targetsList.getSelectedValues();
        EffectTargetWrapper[] targets = new EffectTargetWrapper[selected.length];
        if (selected.length > 0) {
            System.arraycopy(selected, 0, targets, 0, selected.length);
        }

        return targets;
    }

    /**
     * Appends the effect and selects the new last row, which fires the listeners that load it into
     * the controls.
     */
    private void addEffect(EffectType effectType) {

        EffectWrapper wrapper = new EffectWrapper();
        wrapper.setType(effectType);
        effects.add(wrapper);

        effectsList.setListData(effects.toArray(new EffectWrapper[effects.size()]));
        effectsList.setSelectedIndex(effects.size() - 1);

    }

    /**
     * Removes by identity, since EffectWrapper does not override equals. The lowest selected index
     * is read before setListData drops the selection. Example: with three effects and index 2
     * removed, 2 is not below the new size of 2, so index 1 is selected. Removing the only effect
     * selects nothing.
     */
    private void removeEffects(EffectWrapper[] effectsToRemove, boolean newSelect) {

        final List<EffectWrapper> selectedEffects = Arrays.asList(effectsToRemove);
        effects.removeAll(selectedEffects);

        int selIndex = effectsList.getSelectedIndex();

        effectsList.setListData(effects.toArray(new EffectWrapper[effects.size()]));

        if (newSelect) {

            // decide which item to select
            if (selIndex < effects.size()) {
                effectsList.setSelectedIndex(selIndex);
            } else if (selIndex > 0) {
                effectsList.setSelectedIndex(selIndex - 1);
            }
        }
    }

    private void addEffectTarget() {

        // The Add target button is enabled only while an effect is selected, so index 0 exists
        // here.
        EffectWrapper effect = getSelectedEffects()[0];
        effect.createEffectTarget();

        List<EffectTargetWrapper> targets = effect.getTargets();

        targetsList.setListData(targets.toArray(new EffectTargetWrapper[targets.size()]));
        // Selects the new target so its filter rows load at once.
        targetsList.setSelectedIndex(targets.size() - 1);
    }

    /**
     * Mirrors removeEffects on the selected effect's own target list: the targets are removed and
     * a neighbouring row is reselected.
     */
    private void removeEffectTargets(EffectTargetWrapper[] selectedTargets) {

        final List<EffectTargetWrapper> targetsToRemove = Arrays.asList(selectedTargets);

        EffectWrapper selEffect = getSelectedEffects()[0];
        List<EffectTargetWrapper> targets = selEffect.getTargets();
        // Changes the effect's own list, which getTargets returns directly.
        targets.removeAll(targetsToRemove);

        int selIndex = targetsList.getSelectedIndex();

        targetsList.setListData(targets.toArray(new EffectTargetWrapper[targets.size()]));

        // decide which item to select
        if (selIndex < targets.size()) {
            targetsList.setSelectedIndex(selIndex);
        } else if (selIndex > 0) {
            targetsList.setSelectedIndex(selIndex - 1);
        }
    }

    /**
     * Installs a null effect at slot 0 on the board.
     */
    private void unapply() {

        ChangeEffects changeEffects = visBoard.getVisControl().getInteractivity().getChangeEffects();
        changeEffects.setChangeEffect(null, 0);
    }

    /**
     * Applies the effects specified in the dialog.
     */
    private void apply() {

        // Runs first, so the corrected timing values are stored in the selected effects before
        // they are turned into ChangeEffects.
        validateTransitionTiming();

        ChangeEffects changeEffects = visBoard.getVisControl().getInteractivity().getChangeEffects();

        // One ChangeEffect per wrapper, in list order.
        final ChangeEffect[] changeEffectsArray = new ChangeEffect[effects.size()];

        for (int i = 0; i < changeEffectsArray.length; i++) {

            EffectWrapper effect = effects.get(i);
            changeEffectsArray[i] = effect.createEffect(changeEffects);
        }

        ChangeEffect currEffect = null;
        if (changeEffectsArray.length == 1) {
            currEffect = changeEffectsArray[0];
        } else if (changeEffectsArray.length > 1) {

            // Folds the effects left to right. For [a, b, c] the result is
            // makeSimultaneous(makeSimultaneous(a, b), c).
            currEffect = changeEffectsArray[0];

            for (int i = 1; i < changeEffectsArray.length; i++) {
                currEffect = changeEffects.makeSimultaneous(currEffect, changeEffectsArray[i]);
            }
        }

        // An empty list leaves `currEffect` null, which has the same effect as unapply.
        changeEffects.setChangeEffect(currEffect, 0);

    }

    // check for invalid transition timings
    private void validateTransitionTiming() {

        // timings only valid for transitions
        EffectType effectType = (EffectType) effectTypeCombo.getSelectedItem();
        if (effectType != EffectType.TRANSITION) {
            return;
        }

        try {

            // check for [0,1] interval
            for (int i = 0; i < timingFields.length; i++) {
                double v = Double.parseDouble(timingFields[i].getText());
                // An out-of-range value is replaced by its own default. For example, "1.5" in
                // field 3 becomes "0.95".
                if ((v > 1.0) || (v < 0.0)) {

                    timingFields[i].setText(new Double(DEFAULT_TIMING[i]).toString());
                }
            }

            // check for consistent timing
            for (int i = 0; i < timingFields.length; i += 2) {

                double v0 = Double.parseDouble(timingFields[i].getText());
                double v1 = Double.parseDouble(timingFields[i + 1].getText());

                // A pair whose start is not below its end has its texts swapped. For example,
                // "0.9","0.2" becomes "0.2","0.9"; equal values remain equal.
                if (v0 >= v1) {

                    String temp = timingFields[i].getText();
                    timingFields[i].setText(timingFields[i + 1].getText());
                    timingFields[i + 1].setText(temp);
                }
            }
        } catch (NumberFormatException exception) {

            // bad timing - invalid number specified, reset to default
            for (int i = 0; i < timingFields.length; i++) {
                timingFields[i].setText(new Double(DEFAULT_TIMING[i]).toString());
            }
        }

        // Every field now holds either text that parsed earlier or a default, so this parse does
        // not throw. A new array is built on each call.
        double[] timingValues = new double[timingFields.length];
        for (int i = 0; i < timingFields.length; i++) {

            timingValues[i] = Double.parseDouble(timingFields[i].getText());
        }

        // The same array goes to every selected effect, and each effect keeps that reference.
        EffectWrapper[] selEffects = getSelectedEffects();
        for (EffectWrapper curr : selEffects) {
            curr.setTransitionTiming(timingValues);
        }
    }

    private void test() {
        // Used by the Test button after apply has installed the effects.
        visBoard.getEditor().submit();
    }

    /**
     * Sends all three DocumentListener callbacks to one method. A setText on a non-empty field
     * fires a removal and then an insertion, so modifyText runs twice, once seeing the empty text.
     */
    private static abstract class ModifyListener implements DocumentListener {

        public abstract void modifyText(DocumentEvent e);

        public final void changedUpdate(DocumentEvent e) {
            modifyText(e);
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            modifyText(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            modifyText(e);
        }
    }

    /**
     * Filter state for one TargetType of one target. It starts disabled, set to Any, with empty
     * text.
     */
    private static class EffectTargetPart {

        private final TargetType type;
        private boolean selectAny;
        private String targets = "";
        private boolean enabled;

        public EffectTargetPart(TargetType type) {
            this.selectAny = true;
            this.enabled = false;
            this.type = type;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setAny(boolean selectAny) {
            this.selectAny = selectAny;
        }

        public boolean isSelectAny() {
            return selectAny;
        }

        public TargetType getType() {
            return type;
        }

        public void setTargets(String targets) {
            this.targets = targets;
        }

        public String getTargets() {
            return targets;
        }

        /**
         * Splits on commas, trims each token and skips tokens that are not integers. For example,
         * "1, 2,x,5" gives {1, 2, 5}, and empty text gives an empty array.
         */
        public int[] parseTargets() {

            IntPrimitiveArrayList array = new IntPrimitiveArrayList();
            StringTokenizer st = new StringTokenizer(targets, ",");
            while (st.hasMoreElements()) {
                try {
                    array.add(Integer.parseInt(st.nextToken().trim()));
                } catch (NumberFormatException ignore) {
                }
            }

            return array.toArray(new int[array.size()]);
        }

    }

    /**
     * A named target holding one EffectTargetPart per TargetType, kept in enum order by the
     * LinkedHashMap. Its name is the label shown in the targets list.
     */
    private static class EffectTargetWrapper {

        private final String name;
        private final LinkedHashMap<TargetType, EffectTargetPart> parts = new LinkedHashMap<TargetType, EffectTargetPart>();

        public EffectTargetWrapper(String name) {
            this.name = name;

            for (TargetType currType : TargetType.values()) {
                addPart(new EffectTargetPart(currType));
            }
        }

        /**
         * Only parts that are turned on are set. Any is passed as -1 through setTarget, and
         * Specify passes the parsed integers. With every part off the EffectTarget is returned
         * empty.
         */
        public EffectTarget createEffectTarget() {

            final EffectTarget target = new EffectTarget();

            for (EffectTargetPart part : parts.values()) {

                if (part.isEnabled()) {

                    if (part.isSelectAny()) {
                        target.setTarget(part.getType().getValue(), -1);
                    } else {

                        target.setTargets(part.getType().getValue(), part.parseTargets());
                    }
                }
            }

            return target;
        }

        private void addPart(EffectTargetPart part) {
            parts.put(part.getType(), part);
        }

        public EffectTargetPart getPart(TargetType partType) {
            return parts.get(partType);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Editable description of one effect. It starts at the Medium duration (2000 ms),
     * Left-to-Right, the Elements change type and the default timing. Its type stays null until
     * setType.
     */
    private static class EffectWrapper {

        /**
         * Numbers new targets "Target 1", "Target 2" and so on. It is never decremented, so names
         * are not reused after a removal.
         */
        private int targetCount = 1;
        private final List<EffectTargetWrapper> targets = new ArrayList<EffectTargetWrapper>(5);
        private EffectType type;
        private int duration = DurationType.MEDIUM.getValue();
        private DirectionType directionType = DirectionType.LEFT_TO_RIGHT;
        private ChangeEffectType changeEffectType = ChangeEffectType.ELEMENT;
        /**
         * Starts as a reference to the shared DEFAULT_TIMING. setTransitionTiming replaces the
         * reference instead of writing into it.
         */
        private double[] timing = DEFAULT_TIMING;

        public EffectTargetWrapper createEffectTarget() {

            EffectTargetWrapper wrapper = new EffectTargetWrapper("Target " + (targetCount++));
            targets.add(wrapper);
            return wrapper;
        }

        public List<EffectTargetWrapper> getTargets() {
            return targets;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * Choosing Transition forces the ALL change type. Switching back to another type keeps ALL
         * until the user picks another radio.
         */
        public void setType(EffectType type) {
            this.type = type;

            if (type == EffectType.TRANSITION) {
                changeEffectType = ChangeEffectType.ALL;
            }
        }

        public EffectType getType() {
            return type;
        }

        public ChangeEffectType getChangeEffectType() {
            return changeEffectType;
        }

        public void setChangeEffectType(ChangeEffectType changeEffectType) {
            this.changeEffectType = changeEffectType;
        }

        public DirectionType getDirectionType() {
            return directionType;
        }

        public void setDirectionType(DirectionType type) {
            this.directionType = type;
        }

        public void setTransitionTiming(double[] timing) {
            this.timing = timing;
        }

        /**
         * Builds the engine effect for this wrapper's type and duration. Reveal is cast to
         * RevealEffect to set its direction; Transition is cast to Transition to set its three
         * timing pairs. For every type except Transition, the effect then gets either its explicit
         * targets or just the change type. Example: Grow with two targets and Elements calls
         * setTargets(1, [t1, t2]).
         */
        public ChangeEffect createEffect(ChangeEffects changeEffects) {

            ChangeEffect effect = null;

            switch (type) {
                case FADE_IN:
                    effect = changeEffects.makeFadeInEffect(duration);

                    break;
                case FLY_IN:
                    effect = changeEffects.makeFlyInEffect(duration);
                    break;
                case GROW:
                    effect = changeEffects.makeGrowEffect(duration);
                    break;
                case REVEAL:

                    effect = changeEffects.makeRevealEffect(duration);
                    if (directionType != null) {
                        ((RevealEffect) effect).setDirection(directionType.getValue());
                    }

                    break;
                case TRANSITION:

                    effect = changeEffects.makeTransitionEffect(duration);

                    ((Transition) effect).setFadeOutDuration(timing[0], timing[1]);
                    ((Transition) effect).setMorphDuration(timing[2], timing[3]);
                    ((Transition) effect).setFadeInDuration(timing[4], timing[5]);

                    break;
                default:
                    throw new IllegalArgumentException("The effect '" + type.getName() + "' is not supported.");
            }

            if (getType().effectTargetSupport()) {
                EffectTarget[] effectTargets = new EffectTarget[targets.size()];

                if (effectTargets.length > 0) {

                    for (int i = 0; i < effectTargets.length; i++) {
                        EffectTargetWrapper wrapper = targets.get(i);
                        effectTargets[i] = wrapper.createEffectTarget();
                    }

                    effect.setTargets(changeEffectType.getValue(), effectTargets);
                } else {
                    // With no targets defined, only the change type is set.
                    effect.setTarget(changeEffectType.getValue());
                }
            }

            return effect;
        }

        @Override
        public String toString() {
            // Labels the row in the effects list; "Effect" is shown while no type is set.
            return type == null ? "Effect" : type.toString();
        }
    }

    /**
     * Kinds of target filter. `value` is the key passed to EffectTarget.setTarget and setTargets,
     * and `name` is the checkbox label.
     */
    private enum TargetType {

        GRAMMAR("Grammars", "G"),
        FACET("Facets", "F"),
        ELEMENT("Elements", "E"),
        LEGEND("Legends", "L");

        private final String name;
        private final String value;

        private TargetType(String name, String value) {

            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * The combo's choices. Only Reveal takes a direction. Transition takes neither targets nor a
     * change type, and every other type takes both.
     */
    private enum EffectType {

        FADE_IN("Fade-In"),
        FLY_IN("Fly-In"),
        GROW("Grow"),
        REVEAL("Reveal"),
        TRANSITION("Transition");

        private String name;

        private EffectType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean directionSupport() {
            return this == REVEAL;
        }

        public boolean effectTargetSupport() {
            return this != TRANSITION;
        }

        public boolean changeEffectTypeSupport() {
            return this != TRANSITION;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Change-target kinds. `value` is passed to ChangeEffect.setTarget and setTargets.
     */
    private enum ChangeEffectType {

        ALL("All", 0),
        ELEMENT("Elements", 1),
        NON_ELEMENT("Non-Elements", 2),
        NOTHING("Nothing", -1);

        private final String name;
        private final int value;

        private ChangeEffectType(String name, int value) {

            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Duration presets in milliseconds, matched against the duration text field by value.
     */
    private enum DurationType {

        FAST("Fast", 200),
        MEDIUM("Medium", 2000),
        SLOW("Slow", 5000);

        private final String name;
        private final int value;

        private DurationType(String name, int value) {

            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Reveal directions. `value` is passed to RevealEffect.setDirection.
     */
    private enum DirectionType {

        LEFT_TO_RIGHT("Left-to-Right", 0),
        RIGHT_TO_LEFT("Right-to-Left", 1),
        TOP_TO_BOTTOM("Top-to-Bottom", 2),
        BOTTOM_TO_TOP("Bottom-to-Top", 3);

        private final String name;
        private final int value;

        private DirectionType(String name, int value) {

            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
