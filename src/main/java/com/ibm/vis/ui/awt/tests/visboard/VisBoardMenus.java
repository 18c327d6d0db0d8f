/*
 * Builds the menus and the vertical toolbar of the VisBoard test window, wiring each entry to an
 * action object bound to one shared VisBoard. Only two pieces of state are kept: the recent-files
 * submenu and the Save menu item. Both are created in makeFileMenu, which must therefore run
 * before updateRecentFileMenu or setSaveEnabled. The Effect menu prebuilds one ChangeEffect per
 * style, duration and direction; choosing one installs it in slot 0 of the control's ChangeEffects
 * and carries over the previous easing function. The easing radio items rewrite the easing of
 * whatever effect sits in slot 0, and the interactivity check items forward their label and state
 * to VisBoard.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.vis.engine.configuration.ContrastParameters;
import com.ibm.vis.engine.internal.interaction.effect.RevealEffect;
import com.ibm.vis.interaction.ChangeEffect;
import com.ibm.vis.interaction.ChangeEffects;
import com.ibm.vis.interaction.EasingFunction;
import com.ibm.vis.ui.awt.tests.customformatter.CustomFormatterSettingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.AnimateDataChangesAction;
import com.ibm.vis.ui.awt.tests.visboard.action.AnimateSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.CopyImageSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.CopyJSONSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.CsvToJsonDialogAction;
import com.ibm.vis.ui.awt.tests.visboard.action.CustomFormatterAction;
import com.ibm.vis.ui.awt.tests.visboard.action.CustomSummaryFunctionAction;
import com.ibm.vis.ui.awt.tests.visboard.action.DefaultLocalizationSettingsAction;
import com.ibm.vis.ui.awt.tests.visboard.action.DefaultVersionAction;
import com.ibm.vis.ui.awt.tests.visboard.action.DefenderZoomLevelControlAction;
import com.ibm.vis.ui.awt.tests.visboard.action.EffectsBuilderDialogAction;
import com.ibm.vis.ui.awt.tests.visboard.action.FileExitSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.FileOpenRecentSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.FileOpenSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.FileSaveAsSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.FileSaveSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.FindDialogAction;
import com.ibm.vis.ui.awt.tests.visboard.action.GraphInteractivityAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ImageSaveSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.PanZoomDialogAction;
import com.ibm.vis.ui.awt.tests.visboard.action.PieExplodeOffsetAction;
import com.ibm.vis.ui.awt.tests.visboard.action.RandomizeDataSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ResetScaleSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ScaleSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.SetHighlightRepresentationAction;
import com.ibm.vis.ui.awt.tests.visboard.action.SetNewDataSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.SettingsSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowAccessibilityInfoAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowKeyboardMonitorAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowLayerDialog;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowLineNumbersAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowLogSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowMouseMonitorAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowSelectionDebugAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowStructureSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ShowZOrderDialogAction;
import com.ibm.vis.ui.awt.tests.visboard.action.TimezoneSwingAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ToggleGenerateAccessibility;
import com.ibm.vis.ui.awt.tests.visboard.action.ToggleTrucatedTooltipAction;
import com.ibm.vis.ui.awt.tests.visboard.action.ToggleValidationAction;
import com.ibm.vis.ui.awt.tests.visboard.action.VisBoardSwingAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

/**
 * Menu factory for one VisBoard; every action, check item and listener it creates reads or changes
 * that board through the visBoard field.
 */
class VisBoardMenus {

    /**
     * Each label is both the menu text and the name handed to VisBoard.setKeyboardInteractivity or
     * setMouseInteractivity, so editing the wording changes the name VisBoard receives; the paired
     * boolean only sets the check item's initial tick.
     */
    public static final String KEYBOARD_NAVIGATION = "Scene Navigation"; //$NON-NLS-1$
    public static final boolean KEYBOARD_NAVIGATION_INITIALIZATION = false;

    /**
     * Mouse interactivity labels and initial check states; as with the keyboard entry, the label
     * string is the name passed to VisBoard.setMouseInteractivity.
     */
    public static final String MOUSE_SELECTION = "Selection/Highlighting (click to select, hover to highlight)"; //$NON-NLS-1$
    public static final boolean MOUSE_SELECTION_INITIALIZATION = true;
    public static final String MOUSE_TOOLTIP = "Tooltips (hover to show tooltip)"; //$NON-NLS-1$
    public static final boolean MOUSE_TOOLTIP_INITIALIZATION = true;
    public static final String MOUSE_SHAPEDRAGGING = "Shape Dragging (drag to move shapes)"; //$NON-NLS-1$
    public static final boolean MOUSE_SHAPEDRAGGING_INITIALIZATION = false;
    public static final String MOUSE_DEFENDER = "Defender View (drag defender scrollbars)"; //$NON-NLS-1$
    public static final boolean MOUSE_DEFENDER_INITIALIZATION = true;
    public static final String MOUSE_GRAPHINTERACTIVITY = "Graph Interactivity (click to expand/collapse)"; //$NON-NLS-1$
    public static final boolean MOUSE_GRAPHINTERACTIVITY_INITIALIZATION = true;
    public static final String MOUSE_PIEOFFSET = "Pie Explode (double-click to offset)"; //$NON-NLS-1$
    public static final boolean MOUSE_PIEOFFSET_INITIALIZATION = true;

    /**
     * Shared by all actions and inner classes built here; they reach the control, editor and undo
     * manager through it.
     */
    final VisBoard visBoard;

    public VisBoardMenus(VisBoard visBoard) {
        this.visBoard = visBoard;
    }

    /**
     * Both fields are assigned only in makeFileMenu; updateRecentFileMenu and setSaveEnabled
     * dereference them and throw NullPointerException if called before that.
     */
    private JMenu fileRecentMenu;
    private JMenuItem saveMenuItem;

    public JMenu makeFileMenu() {
        JMenu fm = new JMenu("File"); //$NON-NLS-1$
        // canConvertVizML is read once, when the action is built; the toolbar builds its own open
        // action with a second read.
        fm.add(new FileOpenSwingAction(visBoard, visBoard.getEditor().canConvertVizML()));

        // a submenu with recent files
        fileRecentMenu = new JMenu("Recent"); //$NON-NLS-1$
        // Called with null, so the submenu is filled from the stored preferences alone; this also
        // rewrites the stored list, dropping files that no longer exist.
        updateRecentFileMenu(null);

        fm.add(fileRecentMenu);

        // Save starts disabled and is switched only through setSaveEnabled; setEnabled acts on
        // this menu item, so the separate save action in makeToolbar is not affected.
        FileSaveSwingAction fileSaveAction = new FileSaveSwingAction(visBoard);
        saveMenuItem = new JMenuItem(fileSaveAction);
        saveMenuItem.setEnabled(false);
        fm.add(saveMenuItem);

        fm.add(new FileSaveAsSwingAction(visBoard));
        fm.add(new ImageSaveSwingAction(visBoard));
        fm.addSeparator();
        fm.add(new SettingsSwingAction(visBoard));
        fm.add(new FileExitSwingAction(visBoard));
        return fm;
    }

    public JMenu makeEditMenu() {
        JMenu editMenu = new JMenu("Edit"); //$NON-NLS-1$
        // The undo and redo actions belong to the undo manager and are shared objects, so
        // disabling them here disables every component bound to those actions.
        VisBoardUndoManager undoManager = visBoard.getUndoManager();
        undoManager.undoAction.setEnabled(false);
        editMenu.add(undoManager.undoAction);
        undoManager.redoAction.setEnabled(false);
        editMenu.add(undoManager.redoAction);
        editMenu.addSeparator();
        // The find dialog is tied to the editor's JSON text pane, which must already exist when
        // the menu is built.
        JMenuItem findItem = new JMenuItem(
                new FindDialogAction(visBoard, visBoard.getEditor().getJSONTextPane()));
        findItem.setMnemonic(KeyEvent.VK_F);
        editMenu.add(findItem);
        editMenu.add(new CopyImageSwingAction(visBoard));
        editMenu.add(new ShowStructureSwingAction(visBoard));
        editMenu.add(new ShowLineNumbersAction(visBoard));
        return editMenu;
    }

    public JMenu makeEffectMenu() {
        JMenu effectMenu = new JMenu("Effect"); //$NON-NLS-1$

        // Fetched once; each entry below holds its own ChangeEffect instance built now, and
        // selecting an entry installs that same instance each time.
        ChangeEffects changeEffects = visBoard.getVisControl().getInteractivity().getChangeEffects();

        effectMenu.add(new EffectsBuilderDialogAction(visBoard));

        // Every style gets four durations in milliseconds; the last constructor argument only
        // feeds the description string, e.g. 200 gives "Fast (0.2s), duration = 200ms".
        JMenu submenuTransition = new JMenu("Start: Transition"); //$NON-NLS-1$
        submenuTransition
                .add(new SetChangeEffect(visBoard, "Fast (0.2s)", changeEffects.makeTransitionEffect(200), 200)); //$NON-NLS-1$
        submenuTransition
                .add(new SetChangeEffect(visBoard, "Medium (1s)", changeEffects.makeTransitionEffect(1000), 1000)); //$NON-NLS-1$
        submenuTransition
                .add(new SetChangeEffect(visBoard, "Slow (5s)", changeEffects.makeTransitionEffect(5000), 5000)); //$NON-NLS-1$
        submenuTransition.add(
                new SetChangeEffect(visBoard, "Glacial (60s)", changeEffects.makeTransitionEffect(60000), 60000)); //$NON-NLS-1$

        JMenu submenuFlyIn = new JMenu("Start: Fly In"); //$NON-NLS-1$
        submenuFlyIn.add(new SetChangeEffect(visBoard, "Fast (0.2s)", changeEffects.makeFlyInEffect(200), 200)); //$NON-NLS-1$
        submenuFlyIn.add(new SetChangeEffect(visBoard, "Medium (1s)", changeEffects.makeFlyInEffect(1000), 1000)); //$NON-NLS-1$
        submenuFlyIn.add(new SetChangeEffect(visBoard, "Slow (5s)", changeEffects.makeFlyInEffect(5000), 5000)); //$NON-NLS-1$
        submenuFlyIn.add(new SetChangeEffect(visBoard, "Glacial (60s)", changeEffects.makeFlyInEffect(60000), 60000)); //$NON-NLS-1$

        JMenu submenuGrow = new JMenu("Start: Grow"); //$NON-NLS-1$
        submenuGrow.add(new SetChangeEffect(visBoard, "Fast (0.2s)", changeEffects.makeGrowEffect(200), 200)); //$NON-NLS-1$
        submenuGrow.add(new SetChangeEffect(visBoard, "Medium (1s)", changeEffects.makeGrowEffect(1000), 1000)); //$NON-NLS-1$
        submenuGrow.add(new SetChangeEffect(visBoard, "Slow (5s)", changeEffects.makeGrowEffect(5000), 5000)); //$NON-NLS-1$
        submenuGrow.add(new SetChangeEffect(visBoard, "Glacial (60s)", changeEffects.makeGrowEffect(60000), 60000)); //$NON-NLS-1$

        // Index i of this array labels the submenu whose effects get setDirection(i), so
        // reordering the array relabels entries without changing the effects.
        String direction[] = { "Left-to-right", "Right-to-left", "Top-to-bottom", "Bottom-to-top" }; //$NON-NLS-1$

        JMenu submenuElementReveal = new JMenu("Start: Reveal (Element Only)"); //$NON-NLS-1$
        // The bound 4 matches the direction array length; both must change together.
        for (int i = 0; i < 4; i++) {
            JMenu directionReveal = new JMenu(direction[i]);

            // A new RevealEffect per duration is needed because each is mutated by setDirection
            // here and later by setEasingFunction; the cast throws ClassCastException if
            // makeRevealEffect returns another type.
            RevealEffect fast = (RevealEffect) changeEffects.makeRevealEffect(200);
            fast.setDirection(i);
            directionReveal.add(new SetChangeEffect(visBoard, "Fast (0.2s)", fast, 200)); //$NON-NLS-1$

            RevealEffect medium = (RevealEffect) changeEffects.makeRevealEffect(1000);
            medium.setDirection(i);
            directionReveal.add(new SetChangeEffect(visBoard, "Medium (1s)", medium, 1000)); //$NON-NLS-1$

            RevealEffect slow = (RevealEffect) changeEffects.makeRevealEffect(5000);
            slow.setDirection(i);
            directionReveal.add(new SetChangeEffect(visBoard, "Slow (5s)", slow, 5000)); //$NON-NLS-1$

            RevealEffect glacial = (RevealEffect) changeEffects.makeRevealEffect(60000);
            glacial.setDirection(i);
            directionReveal.add(new SetChangeEffect(visBoard, "Glacial (60s)", glacial, 60000)); //$NON-NLS-1$
            submenuElementReveal.add(directionReveal);
        }

        JMenu submenuAllReveal = new JMenu("Start: Reveal (All)"); //$NON-NLS-1$
        for (int i = 0; i < 4; i++) {
            JMenu directionReveal = new JMenu(direction[i]);

            RevealEffect fast = (RevealEffect) changeEffects.makeRevealEffect(200);
            fast.setDirection(i);
            // setTarget(0) is the only difference from the element-only submenu, whose effects
            // keep the target makeRevealEffect gives them.
            fast.setTarget(0);
            directionReveal.add(new SetChangeEffect(visBoard, "Fast (0.2s)", fast, 200)); //$NON-NLS-1$

            RevealEffect medium = (RevealEffect) changeEffects.makeRevealEffect(1000);
            medium.setDirection(i);
            medium.setTarget(0);
            directionReveal.add(new SetChangeEffect(visBoard, "Medium (1s)", medium, 1000)); //$NON-NLS-1$

            RevealEffect slow = (RevealEffect) changeEffects.makeRevealEffect(5000);
            slow.setDirection(i);
            slow.setTarget(0);
            directionReveal.add(new SetChangeEffect(visBoard, "Slow (5s)", slow, 5000)); //$NON-NLS-1$

            RevealEffect glacial = (RevealEffect) changeEffects.makeRevealEffect(60000);
            glacial.setDirection(i);
            glacial.setTarget(0);
            directionReveal.add(new SetChangeEffect(visBoard, "Glacial (60s)", glacial, 60000)); //$NON-NLS-1$
            submenuAllReveal.add(directionReveal);
        }

        JMenu submenuFadeIn = new JMenu("Start: Fade-In"); //$NON-NLS-1$
        submenuFadeIn.add(new SetChangeEffect(visBoard, "Fast (0.2s)", changeEffects.makeFadeInEffect(200), 200)); //$NON-NLS-1$
        submenuFadeIn.add(new SetChangeEffect(visBoard, "Medium (1s)", changeEffects.makeFadeInEffect(1000), 1000)); //$NON-NLS-1$
        submenuFadeIn.add(new SetChangeEffect(visBoard, "Slow (5s)", changeEffects.makeFadeInEffect(5000), 5000)); //$NON-NLS-1$
        submenuFadeIn.add(new SetChangeEffect(visBoard, "Glacial (60s)", changeEffects.makeFadeInEffect(60000), 60000)); //$NON-NLS-1$

        JMenu submenuFadeOut = new JMenu("Start: Fade-Out"); //$NON-NLS-1$
        submenuFadeOut.add(new SetChangeEffect(visBoard, "Fast (0.2s)", changeEffects.makeFadeOutEffect(200), 200)); //$NON-NLS-1$
        submenuFadeOut.add(new SetChangeEffect(visBoard, "Medium (1s)", changeEffects.makeFadeOutEffect(1000), 1000)); //$NON-NLS-1$
        submenuFadeOut.add(new SetChangeEffect(visBoard, "Slow (5s)", changeEffects.makeFadeOutEffect(5000), 5000)); //$NON-NLS-1$
        submenuFadeOut
                .add(new SetChangeEffect(visBoard, "Glacial (60s)", changeEffects.makeFadeOutEffect(60000), 60000)); //$NON-NLS-1$

        // A null effect with duration 0 empties slot 0; SetChangeEffect then skips the easing
        // copy, and SetEasingFunction does nothing until an effect is chosen again.
        effectMenu.add(new SetChangeEffect(visBoard, "Start: None", null, 0)); //$NON-NLS-1$
        effectMenu.add(submenuTransition);
        effectMenu.add(submenuGrow);
        effectMenu.add(submenuElementReveal);
        effectMenu.add(submenuAllReveal);
        effectMenu.add(submenuFlyIn);
        effectMenu.add(submenuFadeIn);
        effectMenu.add(submenuFadeOut);
        effectMenu.addSeparator();

        // change easing function
        ButtonGroup easingGroup = new ButtonGroup();
        String[] easingFunctions = { "linear", "easeInOutQuad", "easeOutBack", "easeOutBounce" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        for (int i = 0; i < easingFunctions.length; i++) {
            String item = easingFunctions[i];
            JRadioButtonMenuItem radioMenuItem = new JRadioButtonMenuItem(item);
            // "linear" is ticked before the listener is attached, so no event fires and the
            // current effect's easing is left unchanged at build time.
            radioMenuItem.setSelected(i == 0);
            EasingFunction easing = changeEffects.getEasingFunction(item);
            // The listener ignores whether the event is a selection or a deselection; in a
            // ButtonGroup the old item is deselected before the new one reports selection, so the
            // last write comes from the newly chosen item.
            radioMenuItem.addItemListener(new SetEasingFunction(easing));
            easingGroup.add(radioMenuItem);
            effectMenu.add(radioMenuItem);
        }

        return effectMenu;
    }

    /**
     * Builds the Actions menu. Separators group the entries; the submenus for random data,
     * contrast, keyboard, mouse, summary and formatter choices are built inline or by the helpers
     * below.
     */
    public JMenu makeActionsMenu() {
        JMenu actionMenu = new JMenu("Actions"); //$NON-NLS-1$

        actionMenu.add(new ShowLogSwingAction(visBoard));

        actionMenu.addSeparator();
        actionMenu.add(new DefaultVersionAction(visBoard));
        actionMenu.add(new ToggleValidationAction(visBoard));

        actionMenu.addSeparator();
        actionMenu.add(new CustomFormatterSettingAction(visBoard));
        actionMenu.add(new CsvToJsonDialogAction(visBoard));
        // Submenu offering several data sizes, each a separate RandomizeDataSwingAction.
        actionMenu.add(makeRandomizeDataMenu());
        actionMenu.add(new SetNewDataSwingAction(visBoard));

        actionMenu.add(new ToggleTrucatedTooltipAction(visBoard));

        actionMenu.addSeparator();
        actionMenu.add(new DefaultLocalizationSettingsAction(visBoard));

        actionMenu.addSeparator();
        actionMenu.add(new ScaleSwingAction(visBoard));
        actionMenu.add(new ResetScaleSwingAction(visBoard));
        actionMenu.add(new TimezoneSwingAction(visBoard));
        actionMenu.add(makeHighContrastMenu());

        actionMenu.addSeparator();
        actionMenu.add(new AnimateSwingAction(visBoard));
        actionMenu.add(new AnimateDataChangesAction(visBoard));

        actionMenu.addSeparator();
        actionMenu.add(new ShowAccessibilityInfoAction(visBoard));
        actionMenu.add(new ToggleGenerateAccessibility(visBoard));

        actionMenu.addSeparator();
        actionMenu.add(new SetHighlightRepresentationAction(visBoard));
        actionMenu.add(new PanZoomDialogAction(visBoard));
        actionMenu.add(new GraphInteractivityAction(visBoard));
        actionMenu.add(new PieExplodeOffsetAction(visBoard));
        actionMenu.add(new DefenderZoomLevelControlAction(visBoard));

        actionMenu.addSeparator();
        actionMenu.add(new ShowKeyboardMonitorAction(visBoard));
        // Holds a single check item; its label is the name passed to
        // VisBoard.setKeyboardInteractivity.
        JMenu keyboardMenu = new JMenu("Keyboard Interactivity"); //$NON-NLS-1$
        keyboardMenu.add(new SetKeyboardInteractivity(KEYBOARD_NAVIGATION,
                KEYBOARD_NAVIGATION_INITIALIZATION));
        actionMenu.add(keyboardMenu);

        actionMenu.addSeparator();
        actionMenu.add(new ShowMouseMonitorAction(visBoard));
        actionMenu.add(new ShowZOrderDialogAction(visBoard));
        actionMenu.add(new ShowSelectionDebugAction(visBoard));
        // One check item per mouse feature; each click sends that item's label and new checked
        // state to VisBoard.
        JMenu mouseMenu = new JMenu("Mouse Interactivity"); //$NON-NLS-1$
        mouseMenu.add(new SetMouseInteractivity(MOUSE_SELECTION, MOUSE_SELECTION_INITIALIZATION));
        mouseMenu.add(new SetMouseInteractivity(MOUSE_TOOLTIP, MOUSE_TOOLTIP_INITIALIZATION));
        mouseMenu.add(new SetMouseInteractivity(MOUSE_SHAPEDRAGGING, MOUSE_SHAPEDRAGGING_INITIALIZATION));
        mouseMenu.add(new SetMouseInteractivity(MOUSE_DEFENDER, MOUSE_DEFENDER_INITIALIZATION));
        mouseMenu.add(new SetMouseInteractivity(MOUSE_GRAPHINTERACTIVITY, MOUSE_GRAPHINTERACTIVITY_INITIALIZATION));
        mouseMenu.add(new SetMouseInteractivity(MOUSE_PIEOFFSET, MOUSE_PIEOFFSET_INITIALIZATION));
        actionMenu.add(mouseMenu);

        actionMenu.addSeparator();
        JMenu summaryMenu = new JMenu("Custom Summary"); //$NON-NLS-1$
        ButtonGroup summaryGroup = new ButtonGroup();
        // The "no custom function" item comes from CustomSummaryFunctionAction and is ticked after
        // joining the group, which makes it the group's initial selection.
        JRadioButtonMenuItem rNo = CustomSummaryFunctionAction.removeCustomFunction(visBoard);
        summaryGroup.add(rNo);
        summaryMenu.add(rNo);
        rNo.setSelected(true);
        CustomSummaryFunctionAction rSimpleSum = CustomSummaryFunctionAction.createSimpleSum(visBoard);
        summaryGroup.add(rSimpleSum);
        summaryMenu.add(rSimpleSum);
        CustomSummaryFunctionAction rDouble = CustomSummaryFunctionAction.createDoubleSum(visBoard);
        summaryGroup.add(rDouble);
        summaryMenu.add(rDouble);
        actionMenu.add(summaryMenu);

        actionMenu.addSeparator();
        JMenu formatterMenu = new JMenu("Custom Formatters"); //$NON-NLS-1$
        ButtonGroup formatterGroup = new ButtonGroup();
        // Same pattern as the summary group: "no custom formatter" is the initial selection of a
        // two-item radio group.
        JRadioButtonMenuItem rNoFormat = CustomFormatterAction.noCustom(visBoard);
        formatterGroup.add(rNoFormat);
        formatterMenu.add(rNoFormat);
        rNoFormat.setSelected(true);
        CustomFormatterAction rUseCustom = CustomFormatterAction.useCustom(visBoard);
        formatterGroup.add(rUseCustom);
        formatterMenu.add(rUseCustom);
        actionMenu.add(formatterMenu);
        
        actionMenu.addSeparator();
        actionMenu.add(new ShowLayerDialog(visBoard));        

        return actionMenu;
    }

    /**
     * Contrast submenu: one entry opens a parameter dialog, the other clears the contrast on the
     * control.
     */
    private JMenu makeHighContrastMenu() {
        JMenu contrastMenu = new JMenu("Contrast Settings");
        contrastMenu.add(new ShowContrastParameter());
        contrastMenu.add(new ClearContrast());
        return contrastMenu;
    }

    /**
     * The toolbar gets fresh action instances, independent of the menu items, so enabling or
     * disabling a menu item does not change its toolbar counterpart.
     */
    public JToolBar makeToolbar() {
        JToolBar tb = new JToolBar(JToolBar.VERTICAL);
        tb.add(new FileOpenSwingAction(visBoard, visBoard.getEditor().canConvertVizML()));
        tb.add(new FileSaveSwingAction(visBoard));
        tb.add(new FileSaveAsSwingAction(visBoard));
        tb.addSeparator();
        tb.add(new CopyImageSwingAction(visBoard));
        tb.add(new CopyJSONSwingAction(visBoard));
        tb.addSeparator();
        tb.add(new SettingsSwingAction(visBoard));
        tb.add(new FileExitSwingAction(visBoard));
        return tb;
    }

    /**
     * Each entry passes a different count to RandomizeDataSwingAction: 10, 100, 1000 or 10000.
     */
    private JMenu makeRandomizeDataMenu() {
        JMenu dataOptions = new JMenu("Randomize data ..."); //$NON-NLS-1$
        dataOptions.add(new RandomizeDataSwingAction(visBoard, 10));
        dataOptions.add(new RandomizeDataSwingAction(visBoard, 100));
        dataOptions.add(new RandomizeDataSwingAction(visBoard, 1000));
        dataOptions.add(new RandomizeDataSwingAction(visBoard, 10000));
        return dataOptions;
    }

    /**
     * Requires makeFileMenu to have run; only the menu's Save item changes.
     */
    public void setSaveEnabled(boolean enabled) {
        saveMenuItem.setEnabled(enabled);
    }

    /**
     * Rebuilds the Recent submenu with latestFile first, then stored paths that still exist,
     * capped at 12 entries in total, and writes the resulting list back to preferences. Example:
     * latestFile /a/x.json with stored [/a/y.json, /a/x.json, /gone.json], where /gone.json is
     * missing, gives the menu x.json, y.json and stores [/a/x.json, /a/y.json].
     */
    public void updateRecentFileMenu(File latestFile) {
        // Clears the existing entries so repeated calls do not pile up items.
        fileRecentMenu.removeAll();

        String[] recents = VisBoardPreferences.getRecentFiles();
        ArrayList<String> items = new ArrayList<String>();

        if (latestFile != null) {
            // The newest file counts toward the cap of 12 because it is added to items first.
            items.add(latestFile.getAbsolutePath());
            JMenuItem newMenuItem = new JMenuItem(new FileOpenRecentSwingAction(visBoard,
                    latestFile.getName(), latestFile.getAbsolutePath(), latestFile.getAbsoluteFile()));
            fileRecentMenu.add(newMenuItem);
        }

        int maxCount = 12;
        for (String path : recents) {
            // Skips the stored copy of latestFile by exact string match on its absolute path;
            // other repeated paths in the stored list are kept.
            if (latestFile != null && path.equals(latestFile.getAbsolutePath())) {
                continue;
            }

            // Missing files are dropped from the menu and, because the saved list is built from
            // items, from preferences as well.
            if (new File(path).exists()) {
                // Once 12 paths are collected the loop keeps running but adds nothing, so stored
                // entries beyond the cap are discarded when preferences are rewritten.
                if (items.size() < maxCount) {
                    items.add(path);
                    File f = new File(path);
                    JMenuItem newMenuItem = new JMenuItem(new FileOpenRecentSwingAction(visBoard,
                            f.getName(), f.getAbsolutePath(), f));
                    fileRecentMenu.add(newMenuItem);
                }
            }
        }

        String[] itemsString = new String[items.size()];
        items.toArray(itemsString);

        // Persists the list in display order, newest first.
        VisBoardPreferences.setRecentFiles(itemsString);
    }

    /**
     * Check item that acts as its own listener; the label given at construction is reused as the
     * interactivity name sent to VisBoard.
     */
    private final class SetMouseInteractivity extends JCheckBoxMenuItem implements ActionListener {
        private final String name;

        SetMouseInteractivity(String command, boolean state) {
            super(command);
            this.name = command;
            // Ticking the item here fires no ActionEvent, so VisBoard is not told the initial
            // state by this class.
            this.setSelected(state);
            this.addActionListener(this);
        }

        /**
         * Runs after Swing has toggled the item, so isSelected() is the new state.
         */
        public void actionPerformed(ActionEvent e) {
            visBoard.setMouseInteractivity(name, isSelected());
        }
    }

    /**
     * Keyboard counterpart of SetMouseInteractivity: same self-listening check item, calling
     * VisBoard.setKeyboardInteractivity with its label and checked state.
     */
    private final class SetKeyboardInteractivity extends JCheckBoxMenuItem implements ActionListener {
        private final String name;

        SetKeyboardInteractivity(String command, boolean state) {
            super(command);
            this.name = command;
            this.setSelected(state);
            this.addActionListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            visBoard.setKeyboardInteractivity(name, isSelected());
        }
    }

    /**
     * Applies one fixed easing function, looked up when the menu was built, to the change effect
     * currently in slot 0.
     */
    private final class SetEasingFunction implements ItemListener {
        private final EasingFunction easing;

        SetEasingFunction(EasingFunction easing) {
            this.easing = easing;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Reads slot 0 fresh on each event, so the easing lands on whichever effect was
            // installed last.
            ChangeEffect currentEffect = visBoard.getVisControl().getInteractivity().getChangeEffects()
                    .getChangeEffect(0);
            // no start effect is set when "Start: None" was chosen
            if (currentEffect != null) {
                currentEffect.setEasingFunction(easing);
            }
        }
    }

    /**
     * Menu action that installs one prebuilt ChangeEffect, or null for "Start: None", into slot 0
     * of the control's ChangeEffects; the name and duration only shape its label and description.
     */
    private final class SetChangeEffect extends VisBoardSwingAction {
        private static final long serialVersionUID = -8353612117677941678L;
        private final ChangeEffect effect;

        SetChangeEffect(VisBoard visBoard, String name, ChangeEffect effect, int duration) {
            super(visBoard, name, name + ", duration = " + duration + "ms", "effect.gif"); //$NON-NLS-1$ //$NON-NLS-2$
            this.effect = effect;
        }

        /**
         * Copies the easing function from the effect already in slot 0 onto the new one before
         * installing it, so the chosen easing survives a change of effect; if slot 0 is empty the
         * new effect gets a null easing function whatever radio item is ticked.
         */
        public void actionPerformed(ActionEvent e) {
            ChangeEffects changeEffects = visBoard.getVisControl().getInteractivity().getChangeEffects();
            if (effect != null) {
                ChangeEffect oldEffect = changeEffects.getChangeEffect(0);
                if (oldEffect != null) {
                    effect.setEasingFunction(oldEffect.getEasingFunction());
                } else {
                    effect.setEasingFunction(null);
                }
            }
            changeEffects.setChangeEffect(effect, 0);
        }
    }

    /**
     * Opens a ContrastParameterDialog with a newly constructed default ContrastParameters on each
     * invocation, so values from an earlier dialog are not carried over here.
     */
    private final class ShowContrastParameter extends AbstractAction {
        ShowContrastParameter() {
            super("Show Contrast Parameters");
        }

        public void actionPerformed(ActionEvent e) {
            ContrastParameters params = new ContrastParameters();
            ContrastParameterDialog dlg = new ContrastParameterDialog(visBoard, params);
            dlg.setVisible(true);
        }
    }

    /**
     * Passes null to setContrast on the control, the value this menu uses to clear the contrast
     * setting.
     */
    private final class ClearContrast extends AbstractAction {
        ClearContrast() {
            super("Clear Contrast");
        }

        public void actionPerformed(ActionEvent e) {
            visBoard.getVisControl().setContrast(null);
        }
    }
}
