/*
 * Keeps a bounded, thread-shared history of log entries and the filtered subset a table shows.
 * addEntry appends to the full list and, if the entry passes showEntry, to the visible list.
 * Changing the level or filter calls buildSelected, which rebuilds the visible list from the full
 * one. Every cell holds the whole LogEntry, so a renderer must choose what to display per column.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.monitor.LogEntry;
import com.ibm.vis.monitor.LogLevel;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
class LogEntriesModel extends AbstractTableModel {
    private static final long serialVersionUID = -9054663782752352380L;
    /**
     * Full history, capped at MAX_KEPT_ENTRIES; not final because trimming replaces it with a new
     * list.
     */
    private ArrayList<LogEntry> all = new ArrayList<LogEntry>(1000);
    /**
     * Visible rows, always a subset of all in the same order; row indexes refer to this list.
     */
    private final ArrayList<LogEntry> selected = new ArrayList<LogEntry>(1000);
    private static final String[] COLUMNS = new String[] { "Time", "Level", "Thread", "Component", "Message", "Details" };
    private static final int MAX_KEPT_ENTRIES = 10000;
    private int minimumLevel = logLevelToInt(LogLevel.Info);
    private String filter;

    public synchronized int getRowCount() {
        return selected.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMNS[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return LogEntry.class;
    }

    /**
     * The column is ignored: each cell of a row returns the same entry object.
     */
    public synchronized Object getValueAt(int rowIndex, int columnIndex) {
        return selected.get(rowIndex);
    }

    /**
     * This is synchronized because log entries can arrive from any thread; so are the reads and
     * the rebuilds of the list. Table events are fired on the caller's thread.
     */
    public synchronized void addEntry(LogEntry e) {
        all.add(e);
        // Example: entry 10001 makes the size exceed the cap, so the first 2000 (10000 / 5) are
        // dropped and 8001 are kept. The visible list is then rebuilt, because its old row indexes
        // no longer match.
        if (all.size() > MAX_KEPT_ENTRIES) {
            // drop the oldest entries, keep the newest ones
            all = new ArrayList<LogEntry>(all.subList(MAX_KEPT_ENTRIES / 5, all.size()));
            buildSelected();
        } else {
            if (showEntry(e)) {
                selected.add(e);
                int row = selected.size() - 1;
                fireTableRowsInserted(row, row);
            }
        }
    }

    private void buildSelected() {
        selected.clear();
        for (LogEntry e : all) {
            if (showEntry(e)) {
                selected.add(e);
            }
        }
        fireTableDataChanged();
    }

    /**
     * An entry is shown if its level rank is at least the minimum and, when a filter is set, its
     * message contains the filter text, ignoring case. A null filter lets every message through.
     */
    public boolean showEntry(LogEntry e) {
        boolean levelOk = logLevelToInt(e.getLevel()) >= minimumLevel;
        boolean filterOk = filter == null || e.getMessage().toLowerCase().contains(filter.toLowerCase());
        return levelOk && filterOk;
    }

    public synchronized void setMinimumLevel(LogLevel level) {
        minimumLevel = logLevelToInt(level);
        buildSelected();
    }

    public synchronized void setFilter(String filter) {
        this.filter = filter;
        buildSelected();
    }

    /**
     * Each grammar level ranks the same as its plain level; any level not listed, such as Trace,
     * falls to 10.
     */
    private static int logLevelToInt(LogLevel level) {
        switch (level) {
        case Error:
        case GrammarError:
            return 50;
        case Warning:
        case GrammarWarning:
            return 40;
        case Info:
        case GrammarInfo:
            return 30;
        case Detail:
            return 20;
        default:
            return 10;
        }
    }
}
