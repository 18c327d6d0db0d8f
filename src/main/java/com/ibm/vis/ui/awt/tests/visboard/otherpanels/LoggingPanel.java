/*
 * Builds a panel with a log table over a LogEntriesModel and a bottom bar that controls the
 * model's text filter and minimum level. Entries reach the panel through the listener from
 * getListener, whose accept adds each entry to the model. The model holds the entries, and
 * LogEntryCellRenderer turns each row entry into cell text and colors.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.monitor.LogEntry;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.LogListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumnModel;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class LoggingPanel extends JPanel {
    private static final long serialVersionUID = -3973584601339168330L;
    private final LogListener listener = new PanelLogListener();
    private final LogEntriesModel model = new LogEntriesModel();

    public LoggingPanel() {
        super(new BorderLayout());

        JTable table = new JTable(model);
        // The model reports LogEntry.class for every column, so this one renderer draws all six
        // columns.
        table.setDefaultRenderer(LogEntry.class, new LogEntryCellRenderer());
        TableColumnModel cols = table.getColumnModel();
        // Preferred pixel widths by column index, in the model's order: time, level, thread,
        // component, message, details.
        cols.getColumn(0).setPreferredWidth(120);
        cols.getColumn(1).setPreferredWidth(80);
        cols.getColumn(2).setPreferredWidth(120);
        cols.getColumn(3).setPreferredWidth(120);
        cols.getColumn(4).setPreferredWidth(300);
        cols.getColumn(5).setPreferredWidth(300);
        table.setShowVerticalLines(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setGridColor(new Color(240, 240, 240));
        JScrollPane pane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pane.setBorder(null);
        this.add(pane, BorderLayout.CENTER);
        add(makeControllerPanel(), BorderLayout.SOUTH);
    }

    private JPanel makeControllerPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
        final JTextField text = new JTextField(8);
        // The filter applies when Enter is pressed, not on each keystroke; empty text becomes
        // null, which clears the filter.
        text.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                model.setFilter(text.getText().length() > 0 ? text.getText() : null);
            }
        });
        panel.add(text);

        // Only the five plain levels are offered; the grammar levels have the same rank as their
        // plain levels, so they are filtered along with them.
        final JComboBox level = new JComboBox(new Object[] { LogLevel.Error, LogLevel.Warning, LogLevel.Info, LogLevel.Detail, LogLevel.Trace });
        level.setSelectedItem(LogLevel.Info);
        // Sets the model's level to match the initial combo selection, so the combo box and the
        // model start out agreeing.
        model.setMinimumLevel(LogLevel.Info);
        level.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                model.setMinimumLevel((LogLevel) level.getSelectedItem());
            }
        });
        panel.add(level);
        return panel;
    }

    public LogListener getListener() {
        return listener;
    }

    /**
     * Passes every log entry to the model; isTracing returns true without any condition.
     */
    private class PanelLogListener extends LogListener {
        public boolean isTracing() {
            return true;
        }

        public void accept(LogEntry e) {
            // May be called from any thread; addEntry is synchronized and fires its table events
            // on this caller's thread.
            model.addEntry(e);
        }
    }
}
