package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.data.transform.SummaryFunctionService;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButtonMenuItem;

/**
 * This menu item enables a custom summary function, which can be used in a specification with key <code>custom.function</code>.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class CustomSummaryFunctionAction extends JRadioButtonMenuItem implements ActionListener {

    /**
     * Sentinel mode that unregisters the factory instead of registering it; the positive modes are
     * 1 for the simple sum and 2 for the double sum.
     */
    private static final int MODE_REMOVE_CUSTOM_FUNCTION = -1;

    /** the function mode to set, or MODE_REMOVE_CUSTOM_FUNCTION to disable the function */
    private final int mode;

    
    /**
     * Creates an item enabling the custom summary function as a simple sum. 
     */
    public static CustomSummaryFunctionAction createSimpleSum(VisBoard visBoard) {
        // Mode 1 is passed to the shared factory, so each summary function it creates afterwards
        // is built with mode 1.
        return new CustomSummaryFunctionAction(visBoard, 
            "Enable SummaryFunction \"custom.function\": SUM", "You can use it in the spec with \"custom.function\"", null, CustomSummaryFunction.MODE_CUSTOM_FUNCTION_SUM);
    }

    /**
     * Creates an item enabling the custom summary function as a double sum. 
     */
    public static CustomSummaryFunctionAction createDoubleSum(VisBoard visBoard) {
        return new CustomSummaryFunctionAction(visBoard, 
            "Enable SummaryFunction \"custom.function\": Double SUM", "You can use it in the spec with \"custom.function\"", null, CustomSummaryFunction.MODE_CUSTOM_FUNCTION_DOUBLE_SUM);
    }

    /**
     * Creates an item disabling the custom summary function.
     */
    public static CustomSummaryFunctionAction removeCustomFunction(VisBoard visBoard) {
        // The description is empty because this item only unregisters the factory and adds no
        // function to the spec.
        return new CustomSummaryFunctionAction(visBoard, 
            "Disable SummaryFunction \"custom.function\"", "", null, MODE_REMOVE_CUSTOM_FUNCTION);
    }

    /**
     * Creates a new menu item with the given label and function mode.
     */
    private CustomSummaryFunctionAction(VisBoard visBoard, String label, String description, String iconName, int mode) {
        // The description and icon name are accepted but not used; only the label reaches the menu
        // item.
        super(label);
        this.mode = mode;
        // The item listens to its own selection, so choosing it from the menu runs actionPerformed
        // directly.
        addActionListener(this);
    }

    /**
     * Either removes the custom summary function or adds it. There will never be more than one custom function included.
     */
    public void actionPerformed(ActionEvent e) {
        // first remove if already included 
        removeRegisteredFunctions();
        // then enable unless this item disables the function
        if (mode != MODE_REMOVE_CUSTOM_FUNCTION) {
            // The factory is a single shared instance, so registering it again after the
            // unregister above keeps at most one copy registered.
            SummaryFunctionService.getInstance().registerFactory(CustomSummaryFunctionFactory.INSTANCE);
            // The mode is set after registration, which is harmless because functions are built
            // from the mode only when getSummaryFunction is called.
            CustomSummaryFunctionFactory.INSTANCE.setFunctionMode(mode);
        }
    }
    
    
    /**
     * Unregistering the shared instance is the only removal step, so a factory created elsewhere
     * would not be removed here.
     */
    private static void removeRegisteredFunctions() {
        SummaryFunctionService.getInstance().unregisterFactory(CustomSummaryFunctionFactory.INSTANCE);
    }

}
