/*
 * Menu action that asks for a default specification version in a text dialog and hands the entered
 * text to the board's vis control. The previous entry is kept and pre-fills the dialog next time,
 * and input is checked by a validator built on Version parsing.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.util.Version;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.TextInputDialog;

import java.awt.event.ActionEvent;

/**
 * Sets the default Specification version.
 * @see Version
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class DefaultVersionAction extends VisBoardSwingAction {
    
    private static final long serialVersionUID = 1L;
    
    private String defaultVersion = null;
    
    /**
     * Returns null when the text parses as a version and an error message otherwise, so the dialog
     * can tell valid from invalid input.
     */
    private TextInputDialog.Validator validator = new TextInputDialog.Validator() {      
        @Override
        public String validate(String text) {
            try {
                Version.parseVersion(text);
                return null;
            }
            catch(IllegalArgumentException exception) {
                return "Invalid version format (eg. 1.2, 1.3, 2.0)";
            }
        } 
    };

    /**
     * Constructor
     */
    public DefaultVersionAction(VisBoard visBoard) {
        super(visBoard, "Set Default Specification Version", null, null);
    }

    /**
     * Displays a dialog that receives the user input.
     */
    public void actionPerformed(ActionEvent evt) {
        // A new dialog is built on every invocation. The last stored value, null at first, becomes
        // the initial text.
        final TextInputDialog dialog = new TextInputDialog("Default Specification Version", "Version:", defaultVersion, validator);
        dialog.open();
        // Stores the dialog's text after open returns and passes it straight to the vis control.
        defaultVersion = dialog.getText();
        visBoard.getVisControl().setSpecificationDefaultVersion(defaultVersion);
    }
    

}
