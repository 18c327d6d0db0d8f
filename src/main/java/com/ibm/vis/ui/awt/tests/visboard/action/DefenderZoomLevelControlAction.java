package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visextras.DefenderZoomLevelControlDialog;

import java.awt.event.ActionEvent;

/**
 * 
 * This action sets the unit and the range limiting the defender zoom.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp.2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")

public class DefenderZoomLevelControlAction extends VisBoardSwingAction {
    /**
     * constructor of the class DefenderZoomLevelControlAction
     * @param visBoard parent visboard definitions
     */
    public DefenderZoomLevelControlAction(VisBoard visBoard) {
        super(visBoard, "Set Defender Zoom Controls...", "Set defender zoom limiting unit and range", null);
    }

    public void actionPerformed(ActionEvent evt) {		
        // Creating a dialog which allows the user to choose the unit and input the range for the defender zoom 
        DefenderZoomLevelControlDialog dialog = new DefenderZoomLevelControlDialog();
        //Reading out the range and the unit of the defender zoom 
        double range = BasicFactory.parseDouble(dialog.getRange());
        String unit = dialog.getUnit();
        //setting the defender zoom range and the unit in Visboard
        visBoard.getVisControl().getInteractivity().setZoomLimit(range);
        // The limit is set before the unit, both on the interactivity of the current control.
        visBoard.getVisControl().getInteractivity().setZoomUnit(unit);
    }
 }
