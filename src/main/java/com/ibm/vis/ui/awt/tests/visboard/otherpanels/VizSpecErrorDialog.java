/*
 * Shows an error message in a modal dialog as a scrollable list with one row per error. Messages
 * containing "ERROR" are split on that word, and otherwise the whole message is a single row.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@Copyright("\r\n\r\nLicensed Materials - Property of Northwind\r\n\r\nNorthwind Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Northwind Ltd. 2011, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\r\n\r\n")

public class VizSpecErrorDialog {

    private JPanel panel;
    private JScrollPane scrollpane;
    private JList list;
    private ErrorListCellRenderer cellRenderer;

    public void errorHandler(String msg) {
        String[] errorString = null;
        if (msg.contains("ERROR")) {
            // The first "ERROR" is removed before splitting so it yields no empty leading row;
            // "ERROR A ERROR B" becomes the rows " A " and " B".
            errorString = msg.replaceFirst("ERROR", "").split("ERROR");
        } else {
            errorString = new String[1];
            errorString[0] = msg;
        }

        list = new JList<String>(errorString);
        cellRenderer = new ErrorListCellRenderer();
        list.setCellRenderer(cellRenderer);

        scrollpane = new JScrollPane(list);
        panel = new JPanel();
        panel.add(scrollpane);
        scrollpane.setPreferredSize(new Dimension(400, 200));
        scrollpane.getViewport().add(list);
        // A null parent lets JOptionPane use its default frame, and the call blocks until the
        // dialog is closed.
        JOptionPane.showMessageDialog(null, scrollpane, "Error List", JOptionPane.PLAIN_MESSAGE);
    }
}
