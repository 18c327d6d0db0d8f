/*
 * Builds a Swing dialog that edits a list of effect descriptions and turns them into one combined
 * change effect on the board's chart. The effects list is the hub: each section registers
 * listeners on that list, and most also on the effect-type combo box, to reload its controls from
 * the selected EffectWrapper objects and to write user edits back into them. The wrappers, their
 * targets and the targets' parts are plain model objects held in the effects field, which outlives
 * the window, so closing and reopening rebuilds the controls around the same model. Apply builds
 * one ChangeEffect per wrapper, combines them with makeSimultaneous and installs the result; Close
 * installs null instead. The section builders must run in the order createCenterContents uses,
 * because later sections attach listeners to the list, combo box and buttons that earlier ones
 * create.
 */
package com.ibm.vis.ui.awt.tests.visextras;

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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog to setup different combinations of effects from an intuitive user interface.
 */
@Copyright("")
public class EffectsBuilderDialog {
    /**
     * Last on-screen position, saved by close and reused by createDialog so a reopened dialog
     * appears where the old one was; null until the first centering.
     */
    private Point location;
    /**
     * Source of the editor and of the ChangeEffects object that apply, unapply and test work on.
     */
    private final VisBoard visBoard;
    /**
     * Non-null only while a window exists; the windowClosed handler resets it so the next open
     * builds a fresh window.
     */
    private JDialog dialog;

    /**
     * Only stores the board; no Swing components exist until open is called.
     */
    public EffectsBuilderDialog(VisBoard visBoard) {
        this.visBoard = visBoard;
    }

    /**
     * Builds and shows the window only when none exists; if one is already open it just reselects
     * the first effect. Selecting index 0 fires every listener on the effects list, so all
     * sections load that effect's values.
     */
    public void open() {
        if (dialog == null) {
            createDialog();
        }

        // Skipped for an empty model, leaving every section in its disabled, no-selection state.
        if (!effects.isEmpty()) {
            effectsList.setSelectedIndex(0); // Load up the first effect
        }
    }

    /**
     * Does nothing when no window exists.
     */
    public void close() {
        if (dialog != null) {
            location = dialog.getLocation(); // Save this so we can reopen it at the same spot.
            // Disposing fires windowClosed, which nulls dialog, so the model in effects survives
            // but all controls are rebuilt by the next open.
            dialog.dispose();
        }
    }

    /**
     * Open the dialog and load all UI components with values. Also add listeners for the effects list, which is
     * interdependent with all other components. The cascading stuff happens because when one control is enabled/disabled
     * and "checked", items in other controls may be subsequently affected as well.
     */
    private void createDialog() {
        // The board is passed as the dialog's owner window.
        dialog = new JDialog(visBoard);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Also reached after close disposes the window, not only through the title-bar
                // button, so every way out clears the field.
                dialog = null;
            }
        });
        // Dispose rather than hide, so windowClosed actually fires and the reference is dropped.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setTitle("Effects Builder");
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(createTopContents(), BorderLayout.NORTH);
        // The center is built before pack because its sections create effectsList, effectTypeCombo
        // and the timing fields that open and apply use.
        dialog.getContentPane().add(createCenterContents(), BorderLayout.CENTER);
        dialog.getContentPane().add(createBottomContents(), BorderLayout.SOUTH);

        // Set before pack, which enlarges the packed size to at least this minimum of 735 by 500.
        dialog.setMinimumSize(new Dimension(735, 500));
        dialog.pack();

        // Center on screen.
        if (location == null) {
            Dimension size = dialog.getSize();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Example: on a 1920 by 1080 screen with a 735 by 500 dialog, integer division gives
            // (592, 290). Only computed the first time; later opens reuse the saved location.
            location = new Point((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
        }

        dialog.setLocation(location);
        dialog.setVisible(true);
    }

    /**
     * A top strip with a single instruction label.
     */
    private JPanel createTopContents() {
        JPanel buttonPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPnl.add(new JLabel("Add effects and targets to create simultaneous entrance effects."));
        return buttonPnl;
    }

    /**
     * Three buttons: Test applies and then submits the editor while keeping the dialog open; Apply
     * applies and closes; Close clears the installed effect and closes.
     */
    private JPanel createBottomContents() {
        // The south region of the layout...
        JPanel buttonPnl = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton testBtn = new JButton("Test");
        buttonPnl.add(testBtn);
        testBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // apply runs first so test submits with the current model installed.
                apply();
                test();
            }
        });

        JButton applyBtn = new JButton("Apply");
        buttonPnl.add(applyBtn);
        applyBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
                close();
            }
        });

        JButton cancelButton = new JButton("Close");
        buttonPnl.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Close installs null through unapply, so an effect installed by Test or Apply
                // earlier is not left in place.
                unapply();
                close();
            }

        });

        return buttonPnl;
    }

    private JPanel createCenterContents() {
        // Center layout that managers the effects section on the left, and everything else to the right.
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(BorderFactory.createTitledBorder("Effects"));
        // Order matters here: createEffectsSection creates effectsList and addEffectBtn,
        // createEffectTypeSection creates effectTypeCombo, createTargetsSection creates
        // targetsList, and later builders attach listeners to those fields, so moving a call ahead
        // of the one that creates its field throws NullPointerException.
        centerPanel.add(createEffectsSection(), BorderLayout.WEST);

        JPanel holderPanel = new JPanel(new BorderLayout());
        centerPanel.add(holderPanel, BorderLayout.CENTER);

        // to control the north sections
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
        holderPanel.add(northPanel, BorderLayout.NORTH);

        northPanel.add(createEffectTypeSection());
        northPanel.add(createDurationSection());
        northPanel.add(createChangeEffectTypeSection());
        northPanel.add(createDirectionTypeSection());

        holderPanel.add(createTargetsSection(), BorderLayout.CENTER);

        holderPanel.add(createTransitionTimingSection(), BorderLayout.SOUTH);

        return centerPanel;
    }

    /**
     * Builds six timing fields as three start/stop pairs, each filled from DEFAULT_TIMING, and
     * keeps them enabled only while a transition is involved. The fields are recreated on every
     * open, so they show the defaults again rather than an effect's stored timing.
     */
    private JPanel createTransitionTimingSection() {
        JPanel transitionsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        transitionsPnl.setBorder(BorderFactory.createTitledBorder("Transition Timing"));
        // timingFields[i] pairs with DEFAULT_TIMING[i]: field 1 starts as "0.05" and field 3 as
        // "0.95".
        for (int i = 0; i < timingFields.length; i++) {
            timingFields[i] = new JTextField(Double.toString(DEFAULT_TIMING[i]), 3);
        }

        transitionsPnl.add(new JLabel("Fade out:"));
        transitionsPnl.add(timingFields[0]);
        transitionsPnl.add(new JLabel(","));
        transitionsPnl.add(timingFields[1]);

        transitionsPnl.add(new JLabel("Morph:"));
        transitionsPnl.add(timingFields[2]);
        transitionsPnl.add(new JLabel(","));
        transitionsPnl.add(timingFields[3]);

        transitionsPnl.add(new JLabel("Fade In:"));
        transitionsPnl.add(timingFields[4]);
        transitionsPnl.add(new JLabel(","));
        transitionsPnl.add(timingFields[5]);

        // Disabled until a transition is chosen.
        enableTimingFields(false);
        effectTypeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Ignores events while the combo box is disabled or cleared to -1, which is
                    // how programmatic loading leaves it.
                    if (effectTypeCombo.isEnabled() && effectTypeCombo.getSelectedIndex() >= 0) {
                        boolean transitionSelected = effectTypeCombo.getSelectedItem() == EffectType.TRANSITION;
                        enableTimingFields(transitionSelected);

                        addEffectBtn.setEnabled(!transitionSelected); // can only add one effect
                    }
                }
            }
        });

        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                Object selections[] = effectsList.getSelectedValues();
                boolean transitionSelected = (selections.length == 1 && selections[0] == EffectType.TRANSITION);
                enableTimingFields(transitionSelected);
            }
        });
        return transitionsPnl;
    }

    /**
     * Toggles all six fields together; their text is left as it is.
     */
    private void enableTimingFields(boolean enable) {
        for (JTextField field : timingFields) {
            field.setEnabled(enable);
        }
    }

    /**
     * Builds the list of effects with Add and Remove above it. The list is filled from effects at
     * build time, so reopening shows the effects kept from earlier sessions.
     */
    private JPanel createEffectsSection() {
        // The west region of the layout...
        JPanel effectsPnl = new JPanel(new BorderLayout(5, 5));
        effectsPnl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        effectsList = new JList(effects.toArray(new EffectWrapper[effects.size()]));
        JScrollPane effectsSP = new JScrollPane(effectsList);
        // Width 100 fixes the west column; the height of 0 leaves the height to the BorderLayout
        // region.
        effectsSP.setPreferredSize(new Dimension(100, 0));
        effectsPnl.add(effectsSP, BorderLayout.CENTER);

        JPanel buttonPnl = new JPanel(new GridLayout(1, 2));
        effectsPnl.add(buttonPnl, BorderLayout.NORTH);

        addEffectBtn = new JButton("Add");
        buttonPnl.add(addEffectBtn);

        addEffectBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Fade-In is the fallback when nothing is selected; otherwise the new effect
                // copies the first selected effect's type.
                EffectType selectedType = EffectType.FADE_IN;

                EffectWrapper[] selections = getSelectedEffects();
                if (selections.length > 0) {
                    selectedType = selections[0].getType();
                }

                addEffect(selectedType); // add effect of same type as current
            }
        });

        final JButton removeEffectBtn = new JButton("Remove");
        buttonPnl.add(removeEffectBtn);
        removeEffectBtn.setEnabled(false);

        // Remove follows whether anything is selected. Add and the timing fields depend on the
        // whole model, not on the selection: they switch to transition mode only when the list
        // holds exactly one effect and it is a transition.
        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                Object selections[] = effectsList.getSelectedValues();
                removeEffectBtn.setEnabled(selections.length > 0);

                // Example: a list of [Transition] disables Add and enables timing; [Transition,
                // Grow] or an empty list keeps Add enabled and timing disabled.
                boolean transitionsOn = (effects.size() == 1 && effects.get(0).getType() == EffectType.TRANSITION);
                addEffectBtn.setEnabled(!transitionsOn); // can only add one
                enableTimingFields(transitionsOn); // only enable when the single effect is a transition
            }
        });

        // removeEffects moves the selection to a neighbour, which re-fires the list listeners so
        // all sections reload.
        removeEffectBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                EffectWrapper[] selectedEffects = getSelectedEffects();
                if (selectedEffects.length > 0) {
                    removeEffects(selectedEffects, true);
                }
            }
        });

        return effectsPnl;
    }

    /**
     * Three start/stop pairs as fractions in [0, 1], in the panel's order: fade out 0.0 to 0.05,
     * morph 0.05 to 0.95, fade in 0.95 to 1.0. Also the fallback used by validateTransitionTiming
     * and the initial timing of every new EffectWrapper.
     */
    private final static double[] DEFAULT_TIMING = { 0.0, 0.05, 0.05, 0.95, 0.95, 1.0 };
    /**
     * Six fields in the same order as DEFAULT_TIMING; the array is final but its fields are
     * replaced each time createTransitionTimingSection runs.
     */
    private final JTextField[] timingFields = new JTextField[6];
    /**
     * The model: one wrapper per list entry, in display order; it is the source for apply and for
     * reloading the list after each add or remove.
     */
    private final List<EffectWrapper> effects = new ArrayList<EffectWrapper>();

    /**
     * Asks only when more than one effect exists; with zero or one effect it returns true without
     * a prompt. True means the caller may drop every other effect.
     */
    private boolean promptToAddTransition() {
        if (effects.size() > 1) {
            int answer = JOptionPane.showConfirmDialog(dialog, "Transitions cannot co-exist with other effect types. Do you want to remove ALL existing effects to add a transition?",
                    "Add Transition", JOptionPane.YES_NO_OPTION);
            return answer == JOptionPane.YES_OPTION;
        }
        return true;
    }

    /**
     * Builds the effect-type combo box, disabled and without a selection until effects are
     * selected. Its item listener writes a user-chosen type into the selected effects and keeps a
     * transition as the only effect; the list listener loads the combo box from the selection with
     * that item listener detached.
     */
    private JPanel createEffectTypeSection() {
        JPanel effectsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));

        effectsPnl.add(new JLabel("Effect Type:"));
        effectTypeCombo = new JComboBox(EffectType.values());
        effectsPnl.add(effectTypeCombo);

        effectTypeCombo.setEnabled(false);
        effectTypeCombo.setSelectedIndex(-1);
        effectsPnl.add(new JLabel("Note: Transitions cannot co-exist with other effect types."));

        // A one-element array so both anonymous listeners can share and change the last accepted
        // type; it is the value restored when the user declines the transition prompt.
        final EffectType[] selectedType = new EffectType[1];
        final ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // ONLY respond when modified by the user. Don't respond listener changes only by comparing selections
                    // in the effects list. Othwise, the rules of transitions will be violated.
                    if (effectTypeCombo.isEnabled() && effectTypeCombo.getSelectedIndex() >= 0) {
                        EffectType type = (EffectType) effectTypeCombo.getSelectedItem();

                        EffectWrapper selections[] = getSelectedEffects();
                        // Example: effects [Fade-In, Grow, Reveal] with Grow selected and
                        // Transition picked; after confirming, Fade-In and Reveal are removed,
                        // Grow becomes the transition and is selected at index 0.
                        if (type == EffectType.TRANSITION && effects.size() > 1) {
                            if (promptToAddTransition()) {
                                selectedType[0] = type;

                                // Build the list of type to remove because it can't contain a transition
                                List<EffectWrapper> removeEffects = new ArrayList<EffectWrapper>(effects.size() - 2);
                                // Everything except the first selected wrapper is collected, so
                                // with several selections only selections[0] survives. removeAll
                                // compares by identity here, since EffectWrapper keeps Object's
                                // equals.
                                for (EffectWrapper effect : effects) {
                                    if (selections[0] != effect) {
                                        removeEffects.add(effect);
                                    }
                                }
                                // false because this branch selects index 0 itself right after the
                                // type change.
                                removeEffects(removeEffects.toArray(new EffectWrapper[removeEffects.size()]), false);
                                // Only the first selected effect is kept and turned into the transition
                                selections[0].setType(type);
                                // The entries' text comes from EffectWrapper.toString and thus
                                // from the type, so the list must repaint to show the new name.
                                effectsList.updateUI(); // Refresh the list to show the new type
                                // Selecting 0 re-fires the list listeners so every section reloads
                                // for the lone transition.
                                effectsList.setSelectedIndex(0);
                            } else {
                                // Revert this combo box back to what it was.
                                effectTypeCombo.setSelectedItem(selectedType[0]);
                            }
                        } else {
                            // This branch also covers Transition when there is at most one effect,
                            // since nothing needs removing; setType(TRANSITION) then resets that
                            // effect's target type to All.
                            selectedType[0] = type;

                            // Set the type on the entire set that is selected.
                            for (EffectWrapper effect : selections) {
                                effect.setType(type);
                            }
                            effectsList.updateUI(); // Refresh the list to show the new type
                            // getSelectedIndex returns the lowest selected index, so a
                            // multi-selection collapses to its first entry and the other sections
                            // reload from it.
                            effectsList.setSelectedIndex(effectsList.getSelectedIndex());
                        }
                    }
                }
            }
        };

        effectTypeCombo.addItemListener(itemListener);

        // Loads the combo box from the selection: when all selected effects share one type it
        // shows that type; mixed types or an empty selection clear it to -1.
        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Detached so setting the combo box here is not taken as a user choice, which
                // would rewrite effect types or raise the transition prompt.
                effectTypeCombo.removeItemListener(itemListener);

                EffectWrapper selections[] = getSelectedEffects();
                boolean revertSelection = false;
                if (selections.length > 1) {
                    EffectType type = selections[0].getType();
                    for (EffectWrapper effect : selections) {
                        if (effect.getType() != type) {
                            revertSelection = true;
                            break;
                        }
                    }
                } else if (selections.length == 0) {
                    revertSelection = true;
                }

                if (revertSelection) {
                    selectedType[0] = null;
                    effectTypeCombo.setSelectedIndex(-1);
                } else {
                    selectedType[0] = selections[0].getType();
                    effectTypeCombo.setSelectedItem(selections[0].getType());
                }

                // Enabled for any non-empty selection, even a mixed one, so one type can be set on
                // all selected effects at once.
                effectTypeCombo.setEnabled(selections.length > 0);

                effectTypeCombo.addItemListener(itemListener);
            }
        });

        return effectsPnl;
    }

    /**
     * Returns the selected effects as a typed array in ascending list order, and an empty array
     * when nothing is selected. System.arraycopy checks each element's runtime type, so a
     * non-EffectWrapper entry would raise ArrayStoreException.
     */
    private EffectWrapper[] getSelectedEffects() {
        Object[] values = effectsList.getSelectedValues();
        EffectWrapper[] selections = new EffectWrapper[values.length];
        if (values.length > 0) {
            System.arraycopy(values, 0, selections, 0, values.length);
        }
        return selections;
    }

    /**
     * Builds the duration controls: one radio per DurationType plus a text field in milliseconds.
     * Radios put their value into the text field, and the text field's listener parses it and
     * writes it to every selected effect, so the text field is the one path from these controls to
     * the model.
     */
    private JPanel createDurationSection() {
        // The duration stuff that puts durations on each effect.
        JPanel durationPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
        durationPnl.add(new JLabel("Duration:"));

        // Keeps the radios mutually exclusive; it is enumerated below in the order the radios were
        // added, which is DurationType.values() order.
        ButtonGroup durationGroup = new ButtonGroup();
        final JTextField durationText = new JTextField("", 6);
        durationText.setEnabled(false);

        DurationType types[] = DurationType.values();
        for (final DurationType type : types) {
            createDurationRadio(durationPnl, durationGroup, type, durationText);
        }

        durationPnl.add(durationText);

        // Each text edit is parsed as an int; on success it is stored on all selected effects and
        // the matching preset radio is selected. Text that is not an int, such as "" or "2s", is
        // ignored, leaving each effect's previous duration.
        final ModifyListener modifyListener = new ModifyListener() {
            @Override
            public void modifyText(DocumentEvent e) {
                if (durationText.isEnabled()) {
                    try {
                        int duration = Integer.parseInt(durationText.getText());
                        EffectWrapper selections[] = getSelectedEffects();
                        for (EffectWrapper effect : selections) {
                            effect.setDuration(duration);
                        }

                        DurationType types[] = DurationType.values();
                        // The index walk relies on getElements returning buttons in the order
                        // createDurationRadio added them, so button k corresponds to types[k].
                        Enumeration<AbstractButton> buttons = durationGroup.getElements();
                        int index = 0;
                        while (buttons.hasMoreElements()) { // for each radio box
                            AbstractButton button = buttons.nextElement();
                            if (types[index].getValue() == duration) {
                                button.setSelected(true);
                                break; // found a choice
                            }
                            index++;
                        }
                        // Example: 200 stops the walk at index 0 and selects Fast; 300 matches
                        // nothing, index reaches 3, equal to types.length, and the group is
                        // cleared so no preset appears chosen.
                        if (index == types.length) { // a non-choice was entered
                            durationGroup.clearSelection();
                        }

                    } catch (NumberFormatException e1) {
                    }
                }
            }
        };

        // setText on a JTextField replaces its text by a removal and then an insertion, so a
        // programmatic change can call modifyText twice, the first time with empty text that fails
        // to parse.
        durationText.getDocument().addDocumentListener(modifyListener);

        // Loads duration from the selection: the common duration when all selected effects agree,
        // otherwise an empty field and no radio.
        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                durationText.getDocument().removeDocumentListener(modifyListener); // Once effect is selected, we don't
                                                                                   // want the listener on the text field
                                                                                   // to interfere.

                EffectWrapper selections[] = getSelectedEffects();
                // Editable only while at least one effect is selected.
                durationText.setEnabled(selections.length > 0);
                boolean revertSelection = false;
                if (selections.length > 1) {
                    int duration = selections[0].getDuration();
                    for (EffectWrapper effect : selections) {
                        if (effect.getDuration() != duration) {
                            revertSelection = true;
                            break;
                        }
                    }
                } else if (selections.length == 0) {
                    revertSelection = true;
                }

                if (revertSelection) {
                    durationGroup.clearSelection();
                    durationText.setText(""); // clear the text
                } else {
                    // Example: a selection with durations 2000 and 2000 shows "2000"; with 2000
                    // and 5000 the field is cleared instead.
                    durationText.setText("" + selections[0].getDuration());
                }

                // restore the listener
                durationText.getDocument().addDocumentListener(modifyListener);
            }
        });

        durationPnl.add(new JLabel("ms"));

        return durationPnl;
    }

    /**
     * Adds one preset radio, disabled until an effect is selected. Selecting it while enabled
     * copies its value into durationText, whose document listener then stores the duration on the
     * selected effects.
     */
    private void createDurationRadio(JPanel durationPnl, ButtonGroup durationGroup, final DurationType type, final JTextField durationText) {
        final JRadioButton radio = new JRadioButton(type.getName());
        durationPnl.add(radio);
        durationGroup.add(radio);
        radio.setEnabled(false);

        // A ChangeListener runs on every button model change (rollover, press, selection), hence
        // the check of the current enabled and selected state.
        radio.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (radio.isEnabled() && radio.isSelected()) {
                    String durationStr = "" + type.getValue();
                    // Skipping equal text avoids rewriting the field and re-running its listener
                    // when the radio is merely hovered or pressed again.
                    if (!durationStr.equals(durationText.getText())) {
                        durationText.setText(durationStr);
                    }
                }
            }
        });

        // Selects this radio when the selected effects all have exactly its value; it never
        // deselects, leaving clearing to the duration section's own listener.
        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                EffectWrapper selections[] = getSelectedEffects();
                radio.setEnabled(selections.length > 0);
                boolean selected = false;
                // Example: for Medium (2000), one effect at 2000 or several effects all at 2000
                // select it; a single effect at 5000 leaves it alone.
                if (selections.length == 1 && selections[0].getDuration() == type.getValue()) {
                    selected = true;
                } else if (selections.length > 1) {
                    selected = true;
                    for (EffectWrapper effect : selections) {
                        if (effect.getDuration() != type.getValue()) {
                            selected = false;
                            break;
                        }
                    }
                }

                if (selected) {
                    radio.setSelected(true);
                }
            }
        });
    }

    /**
     * Builds one radio per ChangeEffectType; the chosen value becomes the first argument to
     * setTarget or setTargets in createEffect.
     */
    private JPanel createChangeEffectTypeSection() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(new JLabel("Target Type:"));
        ButtonGroup group = new ButtonGroup();

        final ChangeEffectType types[] = ChangeEffectType.values();
        for (ChangeEffectType type : types) {
            createChangeEffectTypeRadio(panel, group, type);
        }

        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Don't bother setting the buttons (if they're enabled) according to the selected target types. Too much.
                // Just clear the group selection and start over.
                EffectWrapper selections[] = getSelectedEffects();
                // With exactly one selected effect the per-radio listeners select its value;
                // otherwise nothing is preselected.
                if (selections.length != 1) {
                    group.clearSelection();
                }
            }
        });

        return panel;
    }

    /**
     * Adds one target-type radio, disabled until a selected effect's type supports target types.
     * Both the combo box and the effects list update its enabled and selected state, and it writes
     * its type into all selected effects when the user picks it.
     */
    private void createChangeEffectTypeRadio(JPanel panel, ButtonGroup group, final ChangeEffectType type) {
        final JRadioButton button = new JRadioButton(type.getName());
        panel.add(button);
        group.add(button);
        button.setEnabled(false);

        // After a type change the radio is enabled when the shown type, or with no type shown any
        // selected effect's type, supports target types, which every type except Transition does.
        effectTypeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    EffectType effectType = (EffectType) effectTypeCombo.getSelectedItem();
                    boolean enableButtons = false;
                    if (effectType == null) {
                        // Must be multiple selections or no selections
                        EffectWrapper selections[] = getSelectedEffects();
                        for (EffectWrapper effect : selections) {
                            if (effect.getType().changeEffectTypeSupport()) {
                                enableButtons = true;
                                break;
                            }
                        }

                    } else {
                        if (effectType.changeEffectTypeSupport()) {
                            enableButtons = true;
                        }
                    }

                    button.setEnabled(enableButtons);

                    // Same matching rule as the list listener below: select this radio when the
                    // single effect, or every selected effect, already has its type.
                    EffectWrapper selections[] = getSelectedEffects();
                    boolean selected = false;
                    if (selections.length == 1 && selections[0].getChangeEffectType() == type) {
                        selected = true;
                    } else if (selections.length > 1) {
                        selected = true;
                        for (EffectWrapper effect : selections) {
                            if (effect.getChangeEffectType() != type) {
                                selected = false;
                                break;
                            }
                        }
                    }

                    if (selected) {
                        button.setSelected(true);
                    }
                }
            }
        });

        ChangeListener changeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Guarded by isEnabled so radios held disabled for a transition never write; the
                // value goes to every selected effect.
                if (button.isEnabled() && button.isSelected()) {
                    EffectWrapper selections[] = getSelectedEffects();
                    for (EffectWrapper effect : selections) {
                        effect.setChangeEffectType(type);
                    }
                }

            }
        };

        button.addChangeListener(changeListener);

        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Detached while loading so setting the radio from the model does not write back
                // into the selected effects.
                button.removeChangeListener(changeListener);

                EffectWrapper selections[] = getSelectedEffects();
                // Enablement here follows the first selected effect's type.
                button.setEnabled(selections.length > 0 && selections[0].getType().changeEffectTypeSupport());
                boolean selected = false;
                if (selections.length == 1 && selections[0].getChangeEffectType() == type) {
                    selected = true;
                } else if (selections.length > 1) {
                    selected = true;
                    for (EffectWrapper effect : selections) {
                        if (effect.getChangeEffectType() != type) {
                            selected = false;
                            break;
                        }
                    }
                }

                if (selected) {
                    button.setSelected(true);
                }

                button.addChangeListener(changeListener);
            }
        });
    }

    /**
     * Builds one radio per DirectionType; only Reveal uses a direction, whose value createEffect
     * passes to setDirection.
     */
    private JPanel createDirectionTypeSection() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(new JLabel("Direction:"));
        ButtonGroup group = new ButtonGroup();

        final DirectionType types[] = DirectionType.values();
        for (DirectionType type : types) {
            createDirectionTypeRadio(panel, group, type);
        }

        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                EffectWrapper selections[] = getSelectedEffects();

                if (selections.length != 1) { // not sure what to select anyway
                    group.clearSelection();
                }
            }
        });

        return panel;
    }

    /**
     * Adds one direction radio, enabled only when a Reveal effect is involved. Picking it stores
     * its direction on every selected effect; the two listeners below keep its enabled and
     * selected state in step with the combo box and the list.
     */
    private void createDirectionTypeRadio(JPanel panel, ButtonGroup group, final DirectionType type) {
        final JRadioButton button = new JRadioButton(type.getName());
        panel.add(button);
        group.add(button);
        button.setEnabled(false);
        ChangeListener changeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (button.isEnabled() && button.isSelected()) {
                    EffectWrapper selections[] = getSelectedEffects();
                    for (EffectWrapper effect : selections) {
                        effect.setDirectionType(type);
                    }
                }
            }
        };

        button.addChangeListener(changeListener);

        // The same rule as in createChangeEffectTypeRadio: the shown type, or any selected
        // effect's type when none is shown, decides whether the radio is enabled.
        effectTypeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    boolean directionValid = false;
                    EffectType effectType = (EffectType) effectTypeCombo.getSelectedItem();
                    if (effectType == null) {
                        // Must be multiple selections or no selections
                        EffectWrapper selections[] = getSelectedEffects();
                        for (EffectWrapper effect : selections) {
                            if (effect.getType().directionSupport()) {
                                directionValid = true;
                                break;
                            }
                        }
                    } else {
                        if (effectType.directionSupport()) {
                            directionValid = true;
                        }
                    }

                    button.setEnabled(directionValid);
                }
            }
        });

        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Detached so the setSelected below does not write the direction back into the
                // selection.
                button.removeChangeListener(changeListener);

                EffectWrapper selections[] = getSelectedEffects();
                boolean match = false;
                boolean directionValid = false;
                // For one effect, enablement depends on it being a Reveal and selection on its
                // stored direction, which starts as Left-to-Right.
                if (selections.length == 1) {
                    if (selections[0].getType().directionSupport()) {
                        directionValid = true;
                    }
                    if (selections[0].getDirectionType() == type) {
                        match = true;
                    }
                } else if (selections.length > 1) {
                    match = true;
                    for (EffectWrapper effect : selections) {
                        if (selections[0].getType().directionSupport()) {
                            directionValid = true;
                        }
                        if (effect.getDirectionType() != type) {
                            match = false;
                        }
                    }
                }
                // A match selects this radio, which deselects the others through the shared group.
                if (match) {
                    button.setSelected(true);
                }

                // Enabled after the selection is set and before the listener is reattached, so
                // neither step writes to the model.
                button.setEnabled(directionValid);
                button.addChangeListener(changeListener);
            }
        });
    }

    /**
     * Shared controls created by the section builders and read by listeners in other sections;
     * each is null until its builder runs.
     */
    private JList effectsList;
    private JList targetsList;
    private JComboBox effectTypeCombo;
    private JButton addEffectBtn;

    /**
     * Builds the list of targets for the selected effect with Add and Remove, plus one row of
     * controls per TargetType. Targets belong to one effect: the list is filled only when exactly
     * one effect is selected, and editable only when its type supports targets.
     */
    private JPanel createTargetsSection() {
        // The center region of the layout...
        JPanel targetsPnl = new JPanel(new BorderLayout());
        targetsPnl.setBorder(BorderFactory.createTitledBorder("Effect Targets"));

        JPanel westPnl = new JPanel(new BorderLayout(5, 5));
        targetsPnl.add(westPnl, BorderLayout.WEST);

        targetsList = new JList();
        JScrollPane targetsSP = new JScrollPane(targetsList);
        targetsSP.setPreferredSize(new Dimension(0, 0));
        westPnl.add(targetsSP, BorderLayout.CENTER);
        // Disabled until a single effect whose type supports targets is selected.
        targetsList.setEnabled(false);

        JPanel buttonPnl = new JPanel(new GridLayout(1, 2));
        westPnl.add(buttonPnl, BorderLayout.NORTH);

        JButton addTargetBtn = new JButton("Add");
        buttonPnl.add(addTargetBtn);
        addTargetBtn.setEnabled(false);

        addTargetBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addEffectTarget();
            }
        });

        final JButton removeTargetBtn = new JButton("Remove");
        buttonPnl.add(removeTargetBtn, BorderLayout.SOUTH);
        removeTargetBtn.setEnabled(false);

        removeTargetBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                EffectTargetWrapper[] selections = getSelectedTargets();
                if (selections.length > 0) {
                    removeEffectTargets(selections);
                }
            }
        });

        // Kept in a variable so the effects-list listener can detach it during a reload.
        final ListSelectionListener listSelectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                Object[] selections = targetsList.getSelectedValues();
                removeTargetBtn.setEnabled(selections.length > 0);
            }
        };

        targetsList.addListSelectionListener(listSelectionListener);

        JPanel targetPartsPanel = new JPanel(new BorderLayout());
        targetsPnl.add(targetPartsPanel, BorderLayout.CENTER);
        // The part rows attach listeners to targetsList, so they are built after it exists.
        targetPartsPanel.add(createTargetPartsSections(), BorderLayout.NORTH);

        // just an empty spacer to take up the center space and keep the components at the north
        targetPartsPanel.add(new JLabel(), BorderLayout.CENTER);

        // Re-evaluates the target controls after a type change; Remove also needs a target to be
        // selected.
        effectTypeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    boolean targetsSupport = false;
                    EffectType effectType = (EffectType) effectTypeCombo.getSelectedItem();
                    if (effectType == null) {
                        EffectWrapper selections[] = getSelectedEffects();
                        for (EffectWrapper selection : selections) {
                            if (selection.getType().effectTargetSupport()) {
                                targetsSupport = true;
                                break;
                            }
                        }
                    } else {
                        if (effectType.effectTargetSupport()) {
                            targetsSupport = true;
                        }
                    }

                    targetsList.setEnabled(targetsSupport);
                    boolean targetSelected = targetsList.getSelectedIndex() != -1;
                    removeTargetBtn.setEnabled(targetsSupport && targetSelected);
                    addTargetBtn.setEnabled(targetsSupport);
                }
            }
        });

        effectsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                targetsList.removeListSelectionListener(listSelectionListener); // when data of targets changes, lots of
                                                                                // selection changes on list

                EffectWrapper[] selections = getSelectedEffects();
                // A multi-selection shows no targets and disables editing, because each target
                // list belongs to one effect.
                boolean singleSelection = (selections.length == 1) ? true : false;

                // only single selection supports a set of targets
                boolean targetSupport = singleSelection && selections[0].getType().effectTargetSupport();
                targetsList.setEnabled(targetSupport);
                addTargetBtn.setEnabled(targetSupport);

                if (singleSelection) {
                    List<EffectTargetWrapper> targets = selections[0].getTargets();
                    // The list shows a snapshot array of the wrapper's targets, so addEffectTarget
                    // and removeEffectTargets call setListData again after each change.
                    targetsList.setListData(targets.toArray(new EffectTargetWrapper[targets.size()]));
                    if (!targets.isEmpty()) {
                        // The part rows' listeners on targetsList stay attached, so selecting the
                        // first target makes the rows load its parts.
                        targetsList.setSelectedIndex(0);
                    }
                } else {
                    // must be empty
                    targetsList.setListData(new EffectTargetWrapper[0]);
                }
                // After the reload, so that it follows the target now selected.
                removeTargetBtn.setEnabled(targetSupport && getSelectedTargets().length > 0);
                targetsList.addListSelectionListener(listSelectionListener); // restore the listener
            }
        });

        return targetsPnl;
    }

    /**
     * Stacks one row per TargetType in declaration order: Grammars, Facets, Elements, Legends.
     */
    private JPanel createTargetPartsSections() {
        JPanel partsPanel = new JPanel();
        partsPanel.setLayout(new BoxLayout(partsPanel, BoxLayout.Y_AXIS));

        for (TargetType targetType : TargetType.values()) {
            partsPanel.add(createTargetPart(targetType));
        }
        return partsPanel;
    }

    /**
     * Builds the row for one target type: a checkbox that includes the type in the filter, Any or
     * Specify radios, and a text field for comma-separated integers. Every control edits the
     * EffectTargetPart for targetType in the single selected target; with no single target all of
     * them are disabled.
     */
    private JPanel createTargetPart(final TargetType targetType) {
        JPanel targetPart = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JCheckBox enableCb = new JCheckBox(targetType.getName() + ':', false);
        targetPart.add(enableCb);
        enableCb.setEnabled(false);

        // Rather than autoadjust each one, just pre-set the width so they all line up.
        enableCb.setPreferredSize(new Dimension(95, enableCb.getPreferredSize().height));

        ButtonGroup radioGroup = new ButtonGroup();
        final JRadioButton anyRadio = new JRadioButton("Any");
        targetPart.add(anyRadio);
        radioGroup.add(anyRadio);
        anyRadio.setEnabled(false);

        final JRadioButton customRadio = new JRadioButton("Specify:");
        targetPart.add(customRadio);
        radioGroup.add(customRadio);
        customRadio.setEnabled(false);

        // Holds raw text; it is parsed only when apply builds the EffectTarget.
        final JTextField textField = new JTextField(10);
        textField.setToolTipText("Comma separated integers.");
        textField.setEnabled(false);
        targetPart.add(textField);

        // Runs on every model change of the radio, not only toggles, so it recomputes selectAny
        // from isSelected each time; with more than one selected target nothing is written.
        final ChangeListener anyListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // On any selection state change, update the associated part appropriately.
                if (anyRadio.isEnabled()) {
                    EffectTargetWrapper selections[] = getSelectedTargets();
                    if (selections.length == 1) {
                        EffectTargetPart part = selections[0].getPart(targetType);
                        part.setAny(anyRadio.isSelected());
                    }
                }
            }
        };

        anyRadio.addChangeListener(anyListener);

        // Mirrors anyListener and also enables the text field only while Specify is chosen.
        final ChangeListener customListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // On any selection state change, update the associated part appropriately.
                if (customRadio.isEnabled()) {
                    EffectTargetWrapper selections[] = getSelectedTargets();
                    if (selections.length == 1) {
                        EffectTargetPart part = selections[0].getPart(targetType);
                        part.setAny(!customRadio.isSelected());
                        textField.setEnabled(customRadio.isSelected());
                    }
                }
            }
        };

        customRadio.addChangeListener(customListener);

        // Stores the text unparsed on each edit, so partial input such as "1," is kept as typed.
        final ModifyListener textListener = new ModifyListener() {
            @Override
            public void modifyText(DocumentEvent e) {
                if (textField.isEnabled()) {
                    EffectTargetWrapper selections[] = getSelectedTargets();
                    if (selections.length == 1) {
                        EffectTargetPart part = selections[0].getPart(targetType);
                        part.setTargets(textField.getText());
                    }
                }
            }
        };

        textField.getDocument().addDocumentListener(textListener);

        // An ActionListener fires on user clicks but not on setSelected, so loading the checkbox
        // from the model never reaches this handler. Checking the box enables the radios, and the
        // text field too when Specify is already chosen.
        final ActionListener enableListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // enableCb state change & update other associated components enabled state
                if (enableCb.isEnabled()) {
                    boolean selected = enableCb.isSelected();
                    EffectTargetPart part = getSelectedTargets()[0].getPart(targetType);

                    part.setEnabled(selected);

                    anyRadio.setEnabled(selected);
                    customRadio.setEnabled(selected);
                    textField.setEnabled(selected && customRadio.isSelected());
                }
            }
        };

        enableCb.addActionListener(enableListener);

        // Loads this row from the selected target's part. All four listeners are detached first
        // because each setter below would otherwise write the half-loaded state back into the
        // part.
        targetsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Don't respond to changes on the components based on other components. Only changes within
                // each checkbox panel should affect the values in the model (EffectTargetPart).
                anyRadio.removeChangeListener(anyListener);
                // anyListener is detached on the line before; these three complete the set.
                customRadio.removeChangeListener(customListener);
                textField.getDocument().removeDocumentListener(textListener);
                enableCb.removeActionListener(enableListener);

                // Update all checkbox panels corresponding to the state (or non-state) of the selected targets.
                EffectTargetWrapper selections[] = getSelectedTargets();
                if (selections.length == 1) {
                    EffectTargetPart part = selections[0].getPart(targetType);
                    enableCb.setSelected(part.isEnabled());
                    textField.setText(part.getTargets());
                    // Example: a new part (selectAny true, not enabled) shows Any selected, an
                    // unchecked box and disabled radios and text, with the checkbox itself still
                    // usable.
                    if (part.isSelectAny()) {
                        anyRadio.setSelected(true);
                        textField.setEnabled(false);
                    } else {
                        customRadio.setSelected(true);
                        textField.setEnabled(part.isEnabled());
                    }

                    anyRadio.setEnabled(part.isEnabled());
                    customRadio.setEnabled(part.isEnabled());

                    // The checkbox stays usable whatever the part's state, so a disabled part can
                    // be switched on.
                    enableCb.setEnabled(true);
                } else { // Uniform state not ascertainable
                    // Clearing the group leaves neither Any nor Specify chosen.
                    radioGroup.clearSelection();
                    textField.setText("");
                    textField.setEnabled(false);
                    enableCb.setEnabled(false);
                    enableCb.setSelected(false);
                    anyRadio.setEnabled(false);
                    customRadio.setEnabled(false);
                }

                // Enable selection listeners again
                anyRadio.addChangeListener(anyListener);
                // Reattached as the same set that was removed; anyListener is restored on the line
                // before.
                customRadio.addChangeListener(customListener);
                textField.getDocument().addDocumentListener(textListener);
                enableCb.addActionListener(enableListener);
            }
        });

        // On a type change, keeps the row usable only when the first selected effect supports
        // targets and exactly one target is selected; only enabled states change, not values.
        effectTypeCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    boolean effectTargetSupport = false;
                    EffectWrapper[] effectSelections = getSelectedEffects();
                    if (effectSelections.length > 0 && effectSelections[0].getType().effectTargetSupport()) {
                        effectTargetSupport = true;
                    }

                    EffectTargetWrapper selections[] = getSelectedTargets();
                    if (selections.length == 1 && effectTargetSupport) {
                        EffectTargetPart part = selections[0].getPart(targetType);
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

        return targetPart;
    }

    /**
     * The same conversion as getSelectedEffects, for the targets list.
     */
    private EffectTargetWrapper[] getSelectedTargets() {
        Object[] values = targetsList.getSelectedValues();
        EffectTargetWrapper[] selections = new EffectTargetWrapper[values.length];
        if (values.length > 0) {
            System.arraycopy(values, 0, selections, 0, values.length);
        }
        return selections;
    }

    /**
     * A new wrapper starts with Medium (2000 ms), Left-to-Right, Elements as target type and
     * DEFAULT_TIMING; setType(TRANSITION) changes its target type to All.
     */
    private void addEffect(EffectType type) {
        final EffectWrapper newEffect = new EffectWrapper();
        newEffect.setType(type);
        effects.add(newEffect);
        // Replacing the list data clears the selection, so the next line's selection fires every
        // list listener and loads the new effect.
        effectsList.setListData(effects.toArray(new EffectWrapper[effects.size()]));
        effectsList.setSelectedIndex(effects.size() - 1); // select the newly added effect
    }

    /**
     * Removes the given wrappers from the model and rebuilds the list. With changeSelection, the
     * previous lowest selected index is kept if still in range, else the one before it; with
     * nothing left, no entry is selected.
     */
    private void removeEffects(EffectWrapper[] toRemove, boolean changeSelection) {
        List<EffectWrapper> eraseList = Arrays.asList(toRemove);
        effects.removeAll(eraseList);
        // Read after the model change but before setListData, while the list still shows the old
        // entries and selection.
        int index = effectsList.getSelectedIndex();
        effectsList.setListData(effects.toArray(new EffectWrapper[effects.size()]));
        // Example: four effects with index 3 selected and removed leave three, so 3 is out of
        // range and index 2 is selected; removing the only entry leaves an empty, unselected list.
        if (changeSelection) {
            if (index < effects.size()) {
                effectsList.setSelectedIndex(index);
            } else if (index > 0) {
                effectsList.setSelectedIndex(index - 1);
            }
        }
    }

    /**
     * Adds a target to the first selected effect, which the Add button's enabling limits to a
     * single selected effect. Names count up from "Target 1" and are not reused after removal,
     * since targetCount never decreases.
     */
    private void addEffectTarget() {
        EffectWrapper selectedEffect = getSelectedEffects()[0];
        selectedEffect.createEffectTarget();
        List<EffectTargetWrapper> targets = selectedEffect.getTargets();
        targetsList.setListData(targets.toArray(new EffectTargetWrapper[targets.size()]));
        // Selecting the new last target loads its parts into the rows.
        targetsList.setSelectedIndex(targets.size() - 1);
    }

    /**
     * getTargets returns the wrapper's own list, so removeAll edits the model directly; the list
     * is then rebuilt and the selection moved as in removeEffects.
     */
    private void removeEffectTargets(EffectTargetWrapper[] toRemove) {
        List<EffectTargetWrapper> eraseList = Arrays.asList(toRemove);
        List<EffectTargetWrapper> targets = getSelectedEffects()[0].getTargets();

        targets.removeAll(eraseList);
        int index = targetsList.getSelectedIndex();
        targetsList.setListData(targets.toArray(new EffectTargetWrapper[targets.size()]));
        if (index < targets.size()) {
            targetsList.setSelectedIndex(index);
        } else if (index > 0) {
            targetsList.setSelectedIndex(index - 1);
        }
    }

    /**
     * Installs null as the change effect, with the same second argument 0 that apply uses.
     */
    private void unapply() {
        ChangeEffects changeEffects = visBoard.getVisControl().getInteractivity().getChangeEffects();
        changeEffects.setChangeEffect(null, 0);
    }

    /**
     * Builds one ChangeEffect per wrapper in list order and combines them pairwise: for effects a,
     * b, c the result is makeSimultaneous(makeSimultaneous(a, b), c). A single effect is installed
     * as is, and an empty model installs null, as unapply does.
     */
    private void apply() {
        // rebuild the effects from the user interface
        validateTransitionTiming();

        final ChangeEffects changeEffects = visBoard.getVisControl().getInteractivity().getChangeEffects();
        // Timing must already be validated here, since createEffect reads each wrapper's stored
        // timing.
        ChangeEffect[] changeEffectArray = new ChangeEffect[effects.size()];
        for (int i = 0; i < changeEffectArray.length; i++) {
            changeEffectArray[i] = effects.get(i).createEffect(changeEffects);
        }

        ChangeEffect changeEffect = null;
        if (changeEffectArray.length == 1) {
            changeEffect = changeEffectArray[0];
        } else if (changeEffectArray.length > 1) {
            changeEffect = changeEffectArray[0];
            for (int i = 1; i < changeEffectArray.length; i++) {
                changeEffect = changeEffects.makeSimultaneous(changeEffect, changeEffectArray[i]);
            }
        }
        changeEffects.setChangeEffect(changeEffect, 0);
    }

    /**
     * Normalizes the six timing fields when the combo box shows Transition and copies the values
     * into the selected effects. Out-of-range values fall back to their defaults, reversed pairs
     * are swapped, and any unparseable field resets all six.
     */
    private void validateTransitionTiming() {
        if (effectTypeCombo.getSelectedItem() != EffectType.TRANSITION) {
            return;
        }

        // Input reasonableness for 6 transition timing values.
        try {
            for (int i = 0; i < timingFields.length; i++) {
                double transitionPoint = Double.parseDouble(timingFields[i].getText());
                // Example: "1.5" in field 3 becomes "0.95", its default.
                if (transitionPoint > 1 || transitionPoint < 0) { // must be within [0, 1]
                    timingFields[i].setText(new Double(DEFAULT_TIMING[i]).toString());
                }
            }

            // Steps through the pairs (0, 1), (2, 3) and (4, 5). Example: morph "0.95", "0.05"
            // becomes "0.05", "0.95"; equal values swap into the same text.
            for (int i = 0; i < timingFields.length; i += 2) {
                double start = Double.parseDouble(timingFields[i].getText());
                double stop = Double.parseDouble(timingFields[i + 1].getText());
                if (start >= stop) { // swap it. Start always < stop
                    String buffer = timingFields[i].getText();
                    timingFields[i].setText(timingFields[i + 1].getText());
                    timingFields[i + 1].setText(buffer);
                }
            }
        } catch (NumberFormatException e) { // reset the entire array to defaults
            // Overwrites every field, including any already corrected above, so the parse below
            // cannot fail.
            for (int i = 0; i < timingFields.length; i++) {
                timingFields[i].setText(new Double(DEFAULT_TIMING[i]).toString());
            }
        }

        // A fresh array on each call; every selected effect keeps a reference to this same array.
        double[] timingValues = new double[timingFields.length];
        for (int i = 0; i < timingFields.length; i++) {
            timingValues[i] = Double.parseDouble(timingFields[i].getText());
        }

        // Only selected effects receive the timing values.
        EffectWrapper selections[] = getSelectedEffects();
        for (EffectWrapper effect : selections) {
            effect.setTransitionTiming(timingValues);
        }
    }

    /**
     * Called after apply by the Test button; it only submits the board's editor.
     */
    private void test() { // effects have been validated and applied to the chart
        visBoard.getEditor().submit();
    }

    /**
     * The name labels the row checkboxes; the value is the key passed to EffectTarget for this
     * type.
     */
    private enum TargetType {
        GRAMMAR("Grammars", "G"), FACET("Facets", "F"), ELEMENT("Elements", "E"), LEGEND("Legends", "L");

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

    /*
     * The filter settings of one target type within an effect target.
     */
    private static class EffectTargetPart {

        private final TargetType type;

        /**
         * true selects every item of this type; false restricts it to the ids in targets.
         */
        private boolean selectAny = true;

        /**
         * Raw user text, parsed only by parseTargets.
         */
        private String targets = "";

        private boolean enabled = false; // if enabled, it's included in the target filter

        public EffectTargetPart(TargetType type) {
            this.type = type;
        }

        public void setEnabled(boolean enable) {
            this.enabled = enable;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setAny(boolean any) {
            this.selectAny = any;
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
         * Splits on commas, trims each token and keeps those that parse as int, in input order.
         * Example: "1, 3,x,,5" gives [1, 3, 5]; StringTokenizer skips the empty token and the bad
         * one is dropped. Empty text gives an empty array.
         */
        public int[] parseTargets() {
            IntPrimitiveArrayList list = new IntPrimitiveArrayList();
            StringTokenizer tokenizer = new StringTokenizer(targets, ",");
            while (tokenizer.hasMoreElements()) {
                try {
                    list.add(Integer.parseInt(tokenizer.nextToken().trim()));
                } catch (NumberFormatException e) {
                }
            }
            return list.toArray(new int[list.size()]);
        }
    }

    /**
     * One named target: a filter with one part per TargetType, turned into an EffectTarget when
     * the effect is built.
     */
    private static class EffectTargetWrapper {

        private final String name;

        /**
         * LinkedHashMap keeps parts in TargetType declaration order, so createEffectTarget applies
         * them in that order.
         */
        private final LinkedHashMap<TargetType, EffectTargetPart> parts = new LinkedHashMap<TargetType, EffectTargetPart>();

        public EffectTargetWrapper(String name) {
            this.name = name;

            // Create one for each expected type
            for (TargetType type : TargetType.values()) {
                addPart(new EffectTargetPart(type));
            }
        }

        /**
         * Only enabled parts contribute; Any becomes setTarget with -1 and Specify becomes
         * setTargets with the parsed ids. A target with no enabled part yields an EffectTarget
         * with nothing set.
         */
        public EffectTarget createEffectTarget() {
            EffectTarget effectTarget = new EffectTarget();

            for (EffectTargetPart part : parts.values()) {
                if (part.isEnabled()) {
                    if (part.isSelectAny()) {
                        effectTarget.setTarget(part.getType().getValue(), -1);
                    } else {
                        effectTarget.setTargets(part.getType().getValue(), part.parseTargets());
                    }
                }
            }
            return effectTarget;
        }

        private void addPart(EffectTargetPart part) {
            parts.put(part.getType(), part);
        }

        public EffectTargetPart getPart(TargetType type) {
            return parts.get(type);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Editable description of one effect, changed by the dialog's controls and turned into a
     * ChangeEffect by createEffect.
     */
    private static class EffectWrapper {

        /**
         * Next number for a target name; grows by one per created target.
         */
        private int targetCount = 1;

        // most recently constructed target might be the last one in list
        private final List<EffectTargetWrapper> targets = new ArrayList<EffectTargetWrapper>(5);

        /**
         * null only before addEffect's setType; toString shows "Effect" in that case.
         */
        private EffectType type;

        private int duration = DurationType.MEDIUM.getValue();

        private DirectionType directionType = DirectionType.LEFT_TO_RIGHT;

        private ChangeEffectType changeEffectType = ChangeEffectType.ELEMENT;

        /**
         * Starts as the shared DEFAULT_TIMING array and is replaced by setTransitionTiming.
         */
        private double[] timing = DEFAULT_TIMING;

        public EffectWrapper() {
        }

        /**
         * Appends and returns a target named from the counter, for example "Target 1" and then
         * "Target 2".
         */
        public EffectTargetWrapper createEffectTarget() {
            EffectTargetWrapper target = new EffectTargetWrapper("Target " + targetCount++);
            targets.add(target);
            return target;
        }

        /**
         * Returns the live list rather than a copy; removeEffectTargets changes it directly.
         */
        public List<EffectTargetWrapper> getTargets() {
            return targets;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setType(EffectType type) {
            this.type = type;
            if (type == EffectType.TRANSITION) { // it's ok just to reset it
                this.changeEffectType = ChangeEffectType.ALL;
            }
        }

        public EffectType getType() {
            return this.type;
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

        public void setDirectionType(DirectionType dir) {
            this.directionType = dir;
        }

        /**
         * Keeps the given array itself; validateTransitionTiming passes a new one on each call.
         */
        public void setTransitionTiming(double[] timing) {
            this.timing = timing;
        }

        /**
         * Builds the effect for the current type with the stored duration, then adds the direction
         * for Reveal or the three timing windows for Transition. Types that support targets get
         * each target converted, or with none only the target type; Transition gets no target at
         * all.
         */
        public ChangeEffect createEffect(ChangeEffects changeEffects) {
            // Sets the effect's properties and then set the target(s)
            ChangeEffect changeEffect;
            switch (type) {
                case FADE_IN:
                    changeEffect = changeEffects.makeFadeInEffect(duration);
                    break;

                case FADE_OUT:
                    changeEffect = changeEffects.makeFadeOutEffect(duration);
                    break;

                case FLY_IN:
                    changeEffect = changeEffects.makeFlyInEffect(duration);
                    break;

                case GROW:
                    changeEffect = changeEffects.makeGrowEffect(duration);
                    break;

                case REVEAL:
                    changeEffect = changeEffects.makeRevealEffect(duration);
                    // A null direction leaves setDirection uncalled.
                    if (directionType != null) {
                        changeEffect.setDirection(directionType.getValue());
                    }
                    break;

                case TRANSITION:
                    changeEffect = changeEffects.makeTransitionEffect(duration);
                    // The timing pairs go in the order the panel labels them: indices 0-1
                    // ("Fade out") go to setFadeOutDuration, 2-3 to setMorphDuration and 4-5
                    // ("Fade In") to setFadeInDuration.
                    changeEffect.setFadeOutDuration(timing[0], timing[1]);
                    changeEffect.setMorphDuration(timing[2], timing[3]);
                    changeEffect.setFadeInDuration(timing[4], timing[5]);
                    break;

                // Reached only by a type without a case above.
                default:
                    throw new IllegalArgumentException("The effect '" + type.getName() + "' is not supported.");
            }

            if (getType().effectTargetSupport()) {
                EffectTarget[] effectTargets = new EffectTarget[targets.size()];
                if (effectTargets.length > 0) {
                    for (int i = 0; i < effectTargets.length; i++) {
                        effectTargets[i] = targets.get(i).createEffectTarget();
                    }
                    // Every target shares the wrapper's one target type value.
                    changeEffect.setTargets(changeEffectType.getValue(), effectTargets);
                } else {
                    changeEffect.setTarget(changeEffectType.getValue());
                }
            }
            return changeEffect;
        }

        @Override
        public String toString() {
            // The list shows this text, so a type change needs a repaint of the effects list.
            return type == null ? "Effect" : type.toString();
        }
    }

    /**
     * The effect kinds offered in the combo box, each with rules for which other controls apply to
     * it.
     */
    private enum EffectType {
        FADE_IN("Fade-In"), FADE_OUT("Fade-Out"), FLY_IN("Fly-In"), GROW("Grow"), REVEAL("Reveal"), TRANSITION("Transition");

        private String name;

        private EffectType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
        
        /**
         * Only Reveal takes a direction.
         */
        public boolean directionSupport() {
            return (this == REVEAL) ? true : false;
        }

        /**
         * Every kind but Transition accepts targets and a target type.
         */
        public boolean effectTargetSupport() {
            return (this == TRANSITION) == false;
        }

        public boolean changeEffectTypeSupport() {
            return (this == TRANSITION) == false;
        }

        @Override
        public String toString() {
            return getName();
        }

    }

    
    /**
     * Values are passed to setDirection by createEffect.
     */
    private enum DirectionType {
        LEFT_TO_RIGHT("Left-to-Right", 0), RIGHT_TO_LEFT("Right-to-Left", 1), TOP_TO_BOTTOM("Top-to-Bottom", 2), BOTTOM_TO_TOP("Bottom-to-Top", 3);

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

    /**
     * Values are the first argument to setTarget and setTargets in createEffect; All is what a
     * transition is reset to.
     */
    private enum ChangeEffectType {
        ALL("All", 0), ELEMENT("Elements", 1), NON_ELEMENT("Non-Elements", 2), NOTHING("Nothing", -1);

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
     * Preset durations in milliseconds: Fast 200, Medium 2000, Slow 5000.
     */
    private enum DurationType {
        FAST("Fast", 200), MEDIUM("Medium", 2000), SLOW("Slow", 5000);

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
     * Sends insertions, removals and attribute changes of a document to a single modifyText
     * callback, so a listener sees every text edit through one method.
     */
    private static abstract class ModifyListener implements DocumentListener {
        public abstract void modifyText(DocumentEvent e);

        @Override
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
}
