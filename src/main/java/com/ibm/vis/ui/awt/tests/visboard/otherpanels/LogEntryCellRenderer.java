/*
 * Draws each cell of the log table from the LogEntry that the model returns for the whole row. The
 * column index selects the text: a formatted timestamp, level, thread, component, message, or a
 * sorted key=value list of the remaining parameters. The row's level then sets its colors, the
 * column sets the font style, and long text also becomes the tooltip.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.monitor.LogEntry;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.internal.LogEntryImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
class LogEntryCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 4404610511168830871L;
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.0");
    /**
     * Shows the weekday and the time only, so entries from the same weekday in different weeks
     * look alike.
     */
    private final DateFormat df = new SimpleDateFormat("EEE HH:mm:ss");

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Object val = value;
        LogEntry e = (LogEntry) val;
        if (column == 0) {
            // The "timestamp" parameter must be a Long of epoch milliseconds, or the cast fails.
            val = df.format(new Date((Long) e.getParameterValue("timestamp")));
        } else if (column == 1) {
            val = e.getLevel().toString();
        } else if (column == 2) {
            val = e.getParameterValue("thread");
        } else if (column == 3) {
            val = e.getComponent().toString();
        } else if (column == 4) {
            val = e.getMessage();
        } else if (column == 5) {
            // Keys are sorted through a TreeSet so the order is stable; the cast requires the
            // entry to be a LogEntryImpl. Example: parameters {b=2.0, a=x, thread=t1} give "a=x;
            // b=2.0".
            StringBuilder b = new StringBuilder();
            for (String key : new TreeSet<String>(((LogEntryImpl) e).getParameters().keySet())) {
                String pair = decodePair(key, e.getParameterValue(key));
                if (pair != null) {
                    if (b.length() > 0) {
                        b.append("; ");
                    }
                    b.append(pair);
                }
            }
            val = b.toString();
        }

        // A level color set for an earlier row would else stay as the unselected color.
        setBackground(null);
        setForeground(null);
        // The level colors below are set after super, so they replace the colors super picked,
        // even on a selected row. Levels not listed, such as Detail, keep the colors super picked.
        Component c = super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, column);
        if (e.getLevel() == LogLevel.Error) {
            setBackground(Color.red);
            setForeground(Color.black);
        } else if (e.getLevel() == LogLevel.GrammarError) {
            setBackground(Color.pink);
            setForeground(Color.black);
        } else if (e.getLevel() == LogLevel.Warning) {
            setBackground(Color.orange);
            setForeground(Color.black);
        } else if (e.getLevel() == LogLevel.GrammarWarning) {
            setBackground(Color.yellow);
            setForeground(Color.black);
        } else if (e.getLevel() == LogLevel.Info) {
            setBackground(Color.white);
            setForeground(Color.black);
        } else if (e.getLevel() == LogLevel.GrammarInfo) {
            setForeground(Color.black);
            setBackground(Color.white);
        } else if (e.getLevel() == LogLevel.Trace) {
            setBackground(Color.white);
            setForeground(Color.gray);
        }
        // Fonts derive from the current font, which super resets to the table font on each call,
        // so a style does not pile onto the previous cell's style.
        if (column == 4) {
            setFont(getFont().deriveFont(Font.BOLD));
        } else if (column == 5) {
            setFont(getFont().deriveFont(Font.ITALIC));
        } else {
            setFont(getFont().deriveFont(Font.PLAIN));
        }
        // A tooltip only for text over 15 characters; otherwise null clears one left over from an
        // earlier cell.
        setToolTipText(val.toString().length() > 15 ? val.toString() : null);
        return c;
    }

    /**
     * Returns null for timestamp and thread because columns 0 and 2 already show them, so the
     * details column skips them.
     */
    private String decodePair(String key, Object o) {
        if ("timestamp".equals(key) || "thread".equals(key)) {
            return null;
        }
        return key + "=" + decode(o);
    }

    /**
     * Decimal numbers get at most one decimal digit: 3.14159 becomes "3.1", and the array {1.0,
     * 2.25} becomes "1.0, 2.2" (rounding half to even). A null value would throw here.
     */
    private String decode(Object o) {
        if (o instanceof Double) {
            return decimalFormat.format(o);
        }
        if (o instanceof Float) {
            return decimalFormat.format(o);
        }
        if (o instanceof double[]) {
            StringBuilder b = new StringBuilder();
            for (double d : (double[]) o) {
                if (b.length() > 0) {
                    b.append(", ");
                }
                b.append(decimalFormat.format(d));
            }
            return b.toString();
        }
        return o.toString();
    }
}
