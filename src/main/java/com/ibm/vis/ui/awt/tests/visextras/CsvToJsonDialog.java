/*
 * A Swing dialog where the user picks a CSV file, previews its first lines in a table whose top
 * row holds one categorical checkbox per column, and reads the JSON that CsvToJsonConverter builds
 * from the whole file. Opening a file, toggling the header checkbox or changing the encoding each
 * call populateCsvSampleTable and then populateJson. That order matters: the first call fixes
 * columnNames and rebuilds isCategoricals, and the converter reads both fields. Ticking a checkbox
 * calls only populateJson. Replace Data parses the JSON text back into DataSpec objects and sets
 * them on a copy of the board's current spec.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;
import com.ibm.vis.ui.awt.tests.visboard.action.DataAction;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A dialog for converting csv files into json. Lets the use mark
 * whether a column is categorical or not.
 */

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Visualization Engine\r\n\r\n(C) Copyright Example Vendor 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\r\n\r\n")
public class CsvToJsonDialog extends JDialog
{
    private static final long serialVersionUID = -8485521327355755164L;
    private static final String CHECKBOX_TOOLTIP = "Check when you want a categorical column";
    /**
     * Prefix for positional column names used when the file has no header, giving VAR_1, VAR_2 and
     * so on.
     */
    private static final String VAR = "VAR_";
    private static final String CONVERTED = "Rows converted: ";
    private static final String UNCONVERTED = "Unconverted: ";
    /**
     * Null when built by the no-argument constructor; errors are then not reported, and the
     * Replace Data button stays disabled.
     */
    VisBoard visBoard;
    private JLabel convertedLabel;
    private JLabel unconvertedLabel;
    JCheckBox firstLineCheckbox;
    private CsvTable table;
    JSONTextPane jsonPane;
    JButton showUnconvertedButton;
    private JButton replaceDataButton;
    JComboBox encodingCombo;
    // dialog and filter state
    char delim = ',';
    /**
     * Charset name passed to the readers and the converter; the start value matches combo index 0.
     */
    String charset = "US-ASCII";
    File csvFile;
    /**
     * Taken from the split first line of the file, so its length fixes the column count for the
     * table, the flags and the converter.
     */
    String[] columnNames;
    /**
     * One flag per column: TRUE, FALSE or null. Only TRUE makes the converter treat a column as
     * categorical, so null is handled as numeric.
     */
    Boolean[] isCategoricals;
    /**
     * Rows from the last conversion whose token count differed from the column count; read by the
     * Show button.
     */
    List<List<String>> unconvertedRows;

    /**
     * Create a dialog with an import button and fields for viewing json.
     * @param visBoard the board that owns the dialog
     */
    public CsvToJsonDialog(VisBoard visBoard)
    {
        super(visBoard);
        this.visBoard = visBoard;
        // buildDialog packs the dialog and makes it visible, so the location is set after it is
        // already showing.
        buildDialog();
        this.setLocationRelativeTo(visBoard);
    }

    /**
     * Build a free-standing maybe-convenient dialog
     */
    public CsvToJsonDialog()
    {
        buildDialog();
        setLocation(100, 100);
    }

    private void buildDialog()
    {
        this.getContentPane().setLayout(new BorderLayout());
        this.setTitle("Convert a CSV file to JSON");
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addComponentsToDialog();
        pack();
        setVisible(true);
    }

    private JComboBox makeEncodingCombo()
    {
        // Each choice pairs the label shown in the combo with the charset name passed to the
        // readers.
        Encoding[] encodingChoices = new Encoding[4];
        encodingChoices[0] = new Encoding("ASCII", "US-ASCII");
        encodingChoices[1] = new Encoding("UTF-8", "UTF-8");
        encodingChoices[2] = new Encoding("UTF-16", "UTF-16");
        encodingChoices[3] = new Encoding("ISO-8859", "ISO-8859-1");
        encodingCombo = new JComboBox(encodingChoices);
        encodingCombo.setSelectedIndex(0);
        // The listener is added after the initial selection, so selecting index 0 does not trigger
        // a reload before any file is open.
        encodingCombo.addActionListener(new EncodingAction());
        return encodingCombo;
    }

    private void addComponentsToDialog()
    {
        JPanel methodPanel = new JPanel();
        methodPanel.setLayout(new BoxLayout(methodPanel, BoxLayout.Y_AXIS));
        methodPanel.add(makeTopPanel());
        methodPanel.add(makeCheckboxAndComboPanel());
        methodPanel.add(makeReplaceDataPanel());
        JPanel tablePanel = makeTablePanel();
        JPanel jsonPanel = makeJsonPanel();
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, jsonPanel);
        splitPane.setDividerLocation(100);
        methodPanel.add(splitPane);
        getContentPane().add(methodPanel);
    }

    private JPanel makeReplaceDataPanel()
    {
        JPanel replaceDataFlow = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 15));
        replaceDataFlow.setAlignmentX(Component.LEFT_ALIGNMENT);
        replaceDataButton = new JButton(new ReplaceDataAction());
        // Stays disabled until populateJson finds a board and at least one converted row.
        replaceDataButton.setEnabled(false);
        replaceDataFlow.add(replaceDataButton);
        return replaceDataFlow;
    }

    private JPanel makeJsonPanel()
    {
        JPanel jsonPanel = new JPanel(new BorderLayout());
        JLabel jsonLabel = new JLabel("JSON");
        jsonLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        jsonPanel.add(jsonLabel, BorderLayout.NORTH);
        jsonPane = new JSONTextPane();
        jsonPanel.add(jsonPane.getScroller(), BorderLayout.CENTER);
        return jsonPanel;
    }

    private JPanel makeTablePanel()
    {
        JPanel tablePanel = new JPanel(new BorderLayout());
        JLabel tableLabel = new JLabel(
                "Sample View of CSV (checked columns are categorical)");
        tableLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        tablePanel.add(tableLabel, BorderLayout.NORTH);
        table = new CsvTable();
        JScrollPane jScrollPane = new JScrollPane(table);
        tablePanel.add(jScrollPane, BorderLayout.CENTER);
        return tablePanel;
    }

    private Component makeTopPanel()
    {
        JPanel csvLabelFlow = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 15));
        JButton openButton = new JButton(new OpenAction(csvLabelFlow));
        openButton.setToolTipText("Open a CSV file");
        csvLabelFlow.add(openButton);
        convertedLabel = new JLabel();
        csvLabelFlow.add(convertedLabel);
        unconvertedLabel = new JLabel();
        csvLabelFlow.add(unconvertedLabel);
        csvLabelFlow.setAlignmentX(Component.LEFT_ALIGNMENT);
        showUnconvertedButton = new JButton(new ShowUnconvertedAction());
        // Hidden until a conversion leaves rows that could not be converted.
        showUnconvertedButton.setVisible(false);
        csvLabelFlow.add(showUnconvertedButton);
        return csvLabelFlow;
    }

    private JPanel makeCheckboxAndComboPanel()
    {
        JPanel checkboxFlow = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 15));
        checkboxFlow.setAlignmentX(Component.LEFT_ALIGNMENT);
        firstLineCheckbox = new JCheckBox(new FirstLineIsNamesAction());
        firstLineCheckbox.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Checked by default, so the first line is used as column names and skipped by the
        // converter.
        firstLineCheckbox.setSelected(true);
        firstLineCheckbox
                .setToolTipText("A checkded box indicates the first line of the csv file contains column names");
        checkboxFlow.add(firstLineCheckbox);
        checkboxFlow.add(new JLabel("Encoding:"));
        checkboxFlow.add(makeEncodingCombo());
        return checkboxFlow;
    }

    /**
     * Re-reads and converts the whole file on each call, using the current columnNames,
     * isCategoricals, header setting, delimiter and charset. The converter's field-id counter is
     * static, so ids keep growing across calls: three columns give f0, f1 and f2 the first time
     * and f3, f4 and f5 the next time.
     */
    void populateJson()
    {
        if (csvFile == null)
            return;
        CsvToJsonConverter converter = new CsvToJsonConverter(csvFile, columnNames,
                isCategoricals, firstLineCheckbox.isSelected(), delim, charset,
                visBoard);
        // If the converter hit a read error, the JSON holds only the rows read before it.
        jsonPane.setText(converter.getJson());
        int rowsConverted = converter.getRowsConverted();
        convertedLabel.setText(CONVERTED + rowsConverted);

        unconvertedRows = converter.getUnconvertedRows();
        unconvertedLabel.setText(UNCONVERTED + unconvertedRows.size());
        showUnconvertedButton.setVisible(!unconvertedRows.isEmpty());
        // Replacing the data is enabled only when there is a board to send it to and at least one
        // row converted, so an empty rows array is never sent.
        replaceDataButton.setEnabled(visBoard != null && rowsConverted > 0);
    }

    /**
     * Reads only the first line to fix the column names. The new table model then reopens the file
     * to read sample lines and guess the categorical flags. Throws if the file cannot be opened.
     */
    void populateCsvSampleTable() throws IOException
    {
        if (csvFile == null)
            return;
        LineNumberReader rdr = new LineNumberReader(new InputStreamReader(
                new FileInputStream(csvFile), charset));
        String firstLine = rdr.readLine();
        // An absent or empty first line leaves columnNames as it was from the previous file.
        if (firstLine != null && !firstLine.isEmpty())
        {
            // Splitting uses the delimiter as a regex, so a delimiter that is a regex
            // metacharacter would not split literally. The first line fixes the column count
            // used by the table and the converter.
            columnNames = firstLine.split(Character.toString(delim));
        }
        rdr.close();
        // Keeps the count taken from the first line but replaces the names; for example, "a,b,c"
        // becomes VAR_1, VAR_2, VAR_3. The converter then also keeps the first line as data.
        if (!firstLineCheckbox.isSelected())
        {
            // Without a header the columns are named by their position
            for (int i = 0; i < columnNames.length; i++)
            {
                columnNames[i] = VAR + (i + 1);
            }
        }
        // A fresh model rebuilds isCategoricals, so checkboxes the user changed earlier are reset.
        table.setModel(new CsvTableModel());
    }

    private class Encoding
    {
        private final String name;
        private final String value;

        Encoding(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        String getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Toggling the checkbox changes both the column names and whether the converter skips the
     * first line, so the table and the JSON are both rebuilt.
     */
    private class FirstLineIsNamesAction extends AbstractAction
    {
        private static final long serialVersionUID = -4168417665022791448L;

        public FirstLineIsNamesAction()
        {
            super("First line is column names");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (csvFile == null)
                return;
            try
            {
                populateCsvSampleTable();
                populateJson();
            }
            catch (IOException e1)
            {
                if (visBoard != null)
                    visBoard.onError(e1);
            }
        }
    }

    private class EncodingAction extends AbstractAction
    {
        private static final long serialVersionUID = -4812138300313765717L;

        EncodingAction()
        {
            super("Encoding");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            Encoding selectedItem = (Encoding) encodingCombo.getSelectedItem();
            // The new charset must be set before reloading, because both the table reader and the
            // converter decode the file with it.
            charset = selectedItem.getValue();
            try
            {
                populateCsvSampleTable();
                populateJson();
            }
            catch (IOException e1)
            {
                if (visBoard != null)
                    visBoard.onError(e1);
            }
        }
    }

    /**
     * Shows the unconverted rows in a message box, with each row's tokens rejoined by the
     * delimiter, one row per line.
     */
    private class ShowUnconvertedAction extends AbstractAction
    {
        private static final long serialVersionUID = -3892233346030930622L;

        ShowUnconvertedAction()
        {
            super("Show");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (unconvertedRows == null || unconvertedRows.isEmpty())
                return;
            StringBuilder sBuilder = new StringBuilder();
            for (List<String> list : unconvertedRows)
            {
                for (String value : list)
                {
                    sBuilder.append(value).append(delim);
                }
                // Drops the delimiter after the last token; the converter only records non-empty
                // token lists, so there is always one to drop. For example, tokens a and b give
                // "a,b".
                sBuilder.delete(sBuilder.length() - 1, sBuilder.length());
                sBuilder.append("\n");
            }
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Sizes the scroll pane to the screen less 200 pixels in each direction.
            final int heightMax = screenSize.height - 200;
            final int widthMax = screenSize.width - 200;
            JTextArea textArea = new JTextArea(sBuilder.toString());
            JScrollPane scroller = new JScrollPane(textArea);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            scroller.setPreferredSize(new Dimension(widthMax, heightMax));
            JOptionPane.showMessageDialog(showUnconvertedButton, scroller);
        }
    }

    /**
     * Row 0 of the model shows the isCategoricals flags as checkboxes. Rows 1 to 4 show up to four
     * sample lines after the header, split literally on commas.
     */
    private class CsvTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = -318635322592065784L;
        private String[][] values;

        public CsvTableModel()
        {
            LineNumberReader reader = null;
            try
            {
                try
                {
                    reader = new LineNumberReader(new InputStreamReader(
                            new FileInputStream(csvFile), charset));
                    if (firstLineCheckbox.isSelected())
                        reader.readLine();
                    // Exactly four sample slots; a missing or empty line leaves its slot null,
                    // which shows as a blank row.
                    values = new String[4][];
                    for (int i = 0; i < values.length; i++)
                    {
                        String line = reader.readLine();
                        if (line != null && !line.isEmpty())
                        {
                            values[i] = line.split(",");
                        }
                    }
                    // can use null here to show if we know or not
                    isCategoricals = new Boolean[columnNames.length];
                    for (int i = 0; i < isCategoricals.length; i++)
                    {
                        if (values[0] == null)
                            continue;
                        try
                        {
                            // A cell that Double.parseDouble rejects is guessed as categorical:
                            // "12.5" gives FALSE, while "red" or an empty cell gives TRUE.
                            isCategoricals[i] = notAnNumber(values[0][i]);
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            // A first sample line with fewer cells than there are columns leaves
                            // the extra columns null.
                            isCategoricals[i] = null;
                        }
                    }
                }
                finally
                {
                    if (reader != null)
                        reader.close();
                }
            }
            catch (IOException e1)
            {
                if (visBoard != null)
                    visBoard.onError(e1);
            }

        }

        private Boolean notAnNumber(String value)
        {
            try
            {
                Double.parseDouble(value);
            }
            catch (NumberFormatException e)
            {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }

        @Override
        public int getColumnCount()
        {
            return isCategoricals.length;
        }

        @Override
        public int getRowCount()
        {
            // One extra row for the checkbox row, so the table always has five rows.
            return values.length + 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (rowIndex == 0)
                return isCategoricals[columnIndex];
            try
            {
                // Sample lines shorter than the column count show blank cells; extra cells beyond
                // the column count are never asked for.
                return values[rowIndex - 1] == null ? null
                        : values[rowIndex - 1][columnIndex];
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                return null;
            }
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            return columnNames[columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the checkbox row can be edited; the sample rows are read-only.
            return (rowIndex == 0);
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            if (rowIndex != 0)
                return;
            // The checkbox editor supplies a Boolean. The JSON is then regenerated at once, so
            // category lists and row values follow the new flag.
            isCategoricals[columnIndex] = (Boolean) value;
            fireTableCellUpdated(rowIndex, columnIndex);
            populateJson();
        }
    }

    private class CsvTable extends JTable
    {
        private static final long serialVersionUID = 1537352454408539723L;

        public CsvTable()
        {
            super();
        }

        public TableCellEditor getCellEditor(int row, int column)
        {
            if (row == 0)
            {
                // A new editor is made for each edit and seeded from the current flag; a null flag
                // starts unchecked.
                JCheckBox box = new JCheckBox();
                box.setToolTipText(CHECKBOX_TOOLTIP);
                box.setSelected(Boolean.TRUE.equals(isCategoricals[column]));
                return new DefaultCellEditor(box);
            }
            else
            {
                return super.getCellEditor(row, column);
            }
        }

        public TableCellRenderer getCellRenderer(int row, int column)
        {
            if (row == 0)
            {
                // The renderer captures the flag when it is created, so each paint reflects the
                // current isCategoricals value.
                return new CheckBoxRenderer(isCategoricals[column]);
            }
            else
                return super.getCellRenderer(row, column);
        }
    }

    private class OpenAction extends AbstractAction
    {
        private static final long serialVersionUID = 7943565317479609766L;
        Component component;

        OpenAction(Component caller)
        {
            super("Open CSV File ...");
            component = caller;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Opens the chooser at the previously chosen file, if there is one.
            JFileChooser fileChooser = new JFileChooser(csvFile);
            fileChooser.setFileFilter(new CsvFilter());
            if (csvFile != null)
                fileChooser.setSelectedFile(csvFile);
            int result = fileChooser.showOpenDialog(component);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                // A new file replaces the column names and flags, then the JSON is rebuilt.
                csvFile = fileChooser.getSelectedFile();
                try
                {
                    populateCsvSampleTable();
                    populateJson();
                }
                catch (IOException e1)
                {
                    if (visBoard != null)
                        visBoard.onError(e1);
                }
            }
        }
    }

    private class ReplaceDataAction extends AbstractAction
    {
        private static final long serialVersionUID = 2391054954040255389L;

        public ReplaceDataAction()
        {
            super("Replace Data in Visualization");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // get toplevel spec
            VisJSONSpec copy = (VisJSONSpec) visBoard.getVis().getCurrentSpec().copy();
            // get data spec
            String text = jsonPane.getText();
            if (text != null)
            {
                try
                {
                    DataSpec[] specs = makeDataSpecs(text);
                    new DataAction().changeData(copy, specs);
                    visBoard.setSpec(copy, true);
                }
                catch (IOException e1)
                {
                    // On a parse failure the stack trace is printed and the board's spec is left
                    // unchanged.
                    e1.printStackTrace();
                }
            }

        }

        /**
         * Accepts either a single data object or an array of them, producing one DataSpec per
         * object.
         */
        private DataSpec[] makeDataSpecs(String text) throws NullPointerException,
                IOException
        {
            // The converter's output ends in "}," after the rows array, so the trailing comma is
            // cut off to leave one parseable object.
            if (text.endsWith(","))
            {
                text = text.substring(0, text.length() - 1);
            }
            JSONArtifact specs = JSON.parse(text);
            DataSpec[] spec;
            if (BasicFactory.isArray(specs))
            {
                JSONArray specArray = (JSONArray) specs;
                spec = new DataSpec[BasicFactory.size(specArray)];
                for (int i = 0; i < spec.length; i++)
                {
                    JSONObject obj = (JSONObject) BasicFactory.getArrayItem(specArray, i);
                    spec[i] = DataSpec.class
                            .cast(SpecUtil.createSpecObject(obj, "DataSpec"));
                }
            }
            else
            {
                spec = new DataSpec[1];
                spec[0] = DataSpec.class.cast(SpecUtil.createSpecObject((JSONObject) specs,
                        "DataSpec"));
            }
            return spec;
        }

    }

    private class CheckBoxRenderer implements TableCellRenderer
    {

        private final Boolean isCategorical;

        public CheckBoxRenderer(Boolean categorical)
        {
            this.isCategorical = categorical;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            JCheckBox box = new JCheckBox();
            box.setToolTipText(CHECKBOX_TOOLTIP);
            // A null flag leaves the box unchecked, matching how the converter treats null as
            // numeric.
            if (isCategorical != null)
                box.setSelected(isCategorical);
            return box;
        }

    }

    private class CsvFilter extends FileFilter
    {

        public CsvFilter()
        {
        }

        @Override
        public boolean accept(File f)
        {
            // Directories are accepted so the user can navigate into them; the extension check
            // ignores case, so DATA.CSV also matches.
            return (f.isDirectory())
                    || f.getName().toLowerCase().endsWith(".csv");
        }

        @Override
        public String getDescription()
        {
            return "Comma separated values files";
        }

    }
}
