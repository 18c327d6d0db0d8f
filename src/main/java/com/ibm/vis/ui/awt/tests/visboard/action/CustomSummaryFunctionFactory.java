package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.data.transform.SummaryFunction;
import com.ibm.vis.engine.data.transform.SummaryFunctionProviderFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;

/**
 * This custom summary function provider factory implements the function with key <code>custom.function</code>.
 * The created function depends on the mode set with {@link #setFunctionMode(int)}.
 * @see CustomSummaryFunction
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class CustomSummaryFunctionFactory implements SummaryFunctionProviderFactory {

    public static final String KEY = "custom.function";
    
    /** The instance to register in {@link SummaryFunctionService#registerFactory} and to unregister in {@link SummaryFunctionService#unregisterFactory}. */
    public static CustomSummaryFunctionFactory INSTANCE = new CustomSummaryFunctionFactory();
    
    /**
     * Mode 1 is the default, so a factory that is used before any mode is set yields the simple
     * sum.
     */
    private int functionMode = CustomSummaryFunction.MODE_CUSTOM_FUNCTION_SUM;

    /**
     * Sets the function mode which will be used in each {@link SummaryFunction} instance from {@link #getSummaryFunction(String)}.
     */
    public final void setFunctionMode(int functionMode) {
        this.functionMode = functionMode;
    }
    
    @Override
    public String[] getSummaryFunctionIDList() {
        return new String[] {
            KEY
        };
    }
    
    @Override
    public SummaryFunction getSummaryFunction(String id) {
        if (KEY.equals(id)) {
            // A new function is built on every call and captures the mode current at that moment,
            // so changing the mode later does not affect functions already handed out.
            return new CustomSummaryFunction(functionMode);
        }
        // Any id other than KEY, including null, yields null, because KEY.equals tolerates a null
        // argument.
        return null;
    }
}
