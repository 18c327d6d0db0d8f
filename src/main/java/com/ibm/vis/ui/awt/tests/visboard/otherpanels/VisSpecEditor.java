/*
 * Provides a panel for editing a visualization specification as JSON text, or as VizML when a
 * converter class can be loaded by reflection, and for submitting it to the owning VisBoard.
 * Submitting parses the text of the selected tab and passes the JSON to the board, either as new
 * content or as a data update. It then shows the SpecMigration result in an optional second pane
 * below the JSON pane. The verbosity and migration-pane choices are stored in the board's
 * preferences and read back when the panel is built. Errors select the offending line where the
 * message names one, then open a list dialog.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.migration.spec.SpecMigration;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.template.JSONSerialization;
import com.ibm.vis.ui.awt.internal.util.StyledHTMLWriter;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.StringWriter;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.StyledDocument;

@Copyright("\r\n\r\nLicensed Materials - Property of Northwind\r\n\r\nNorthwind Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Northwind Ltd. 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\r\n\r\n")
public class VisSpecEditor extends JPanel {

    private final JSONTextPane jsonTextPane;
    /**
     * Read-only pane showing the migrated form of the last JSON that was shown or submitted; it is
     * only placed in jsonPanel while the migration view is on.
     */
    private final JSONTextPane migratedJsonPane;
    private final JTextPane xmlPane;
    private final VisBoard visBoard;
    /**
     * Null when the converter class cannot be loaded, and every VizML feature below checks for
     * that.
     */
    private final VizMLHandler vizmlHandler;
    /**
     * Tab 0 holds jsonPanel and tab 1 holds the VizML scroller; the literal indexes 0 and 1 used
     * elsewhere depend on this order.
     */
    private final JTabbedPane textPaneHolder;

    /**
     * Level 0, 1 or 2 (Compact, Regular, Verbose), handed to the serializer on each serializeJSON
     * call.
     */
    private int verbosity;
    /**
     * Flipped by the checkbox rather than read from it, and persisted under "migration".
     */
    private boolean migration;
    private JCheckBox showMigrateJSONButton;

    private JPanel jsonPanel;
    private boolean lineNumbersShown;

    private JSONSerialization serializer;

    public VisSpecEditor(VisBoard visBoard) {
        this.visBoard = visBoard;
        vizmlHandler = makeConverter();
        jsonTextPane = new JSONTextPane();
        migratedJsonPane = new JSONTextPane();
        migratedJsonPane.setEditable(false);
        xmlPane = makeXMLTextArea();
        verbosity = this.visBoard.getPrefs().getInt("verbosity", 1);
        migration = this.visBoard.getPrefs().getBoolean("migration", false);
        serializer = JSONSerialization.forVizJSONDisplay(80);

        JScrollPane xmlScroller = new JScrollPane(xmlPane,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        xmlScroller.setBorder(null);

        JPanel bottomPanel = new JPanel();
        JPanel verbosityPanel = new JPanel();
        ButtonGroup bg = new ButtonGroup();
        verbosityPanel.add(makeVerbosityButton(bg, "Compact", 0));
        verbosityPanel.add(makeVerbosityButton(bg, "Regular", 1));
        verbosityPanel.add(makeVerbosityButton(bg, "Verbose", 2));

        jsonPanel = new JPanel();
        // The row count matches the panes added here; showMigratedJsonPane changes it itself later
        // on.
        GridLayout layout = new GridLayout(migration ? 2 : 1, 1);
        layout.setVgap(10);
        jsonPanel.setLayout(layout);
        jsonPanel.add(jsonTextPane.getScroller());
        if (migration) {
            jsonPanel.add(migratedJsonPane.getScroller());
        }

        setLayout(new BorderLayout());
        textPaneHolder = new JTabbedPane();
        textPaneHolder.add("JSON", jsonPanel);
        textPaneHolder.add("VizML", xmlScroller);
        // Disables the whole tab strip when there is no converter, so the VizML tab cannot be
        // chosen.
        textPaneHolder.setEnabled(vizmlHandler != null);
        add(textPaneHolder, BorderLayout.CENTER);
        // Assigns showMigrateJSONButton, which showMigratedJSONText later dereferences.
        bottomPanel.add(makeMigrationCheckBox());
        bottomPanel.add(verbosityPanel);
        bottomPanel.add(Box.createHorizontalStrut(40)); // separator
        bottomPanel.add(makeSubmit());
        bottomPanel.add(makeUpdateSpecificationData());
        add(bottomPanel, BorderLayout.SOUTH);
        setEditorFont();
    }

    /**
     * Any exception while loading or constructing the class (absent, wrong type, failing
     * constructor) yields null, leaving a JSON-only editor.
     */
    private static VizMLHandler makeConverter() {
        try {
            return (VizMLHandler) Class.forName("com.ibm.vis.ui.awt.tests.convertvizml.VizHandlerForVisboard")
                    .getConstructor().newInstance();
        } catch (Exception x) {
            return null;
        }
    }

    public JSONTextPane getJSONTextPane() {
        return jsonTextPane;
    }

    public String getSpecification() {
        return jsonTextPane.getText();
    }

    //*** Set specification as json
    public void setJSONSpecification(JSONObject json) {
        showJSONText(json);
        deactivateXMLPane();
    }

    public boolean canConvertVizML() {
        return vizmlHandler != null;
    }

    //*** Convert a vizml document to json, and replace the JSON text with it
    /** @param vizml input stream */
    public void readVizFromStream(InputStream vizml) throws Exception {
        if (vizmlHandler == null) {
            return;
        }
        JSONObject json = vizmlHandler.handle(vizml);
        textPaneHolder.setEnabledAt(1, true);
        textPaneHolder.setSelectedIndex(1);
        xmlPane.requestFocus();
        visBoard.setContent(json, true);
    }

    /**
     * Lines are joined with "\n" whatever their original terminators. Any read failure is ignored
     * and leaves the pane's text unchanged.
     */
    public void loadFileIntoEditorPane(File file) {
        if (jsonTextPane == null) return;
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(reader);

            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
            jsonTextPane.setContent(stringBuffer.toString());
        }
        catch (Exception ex) {
        }
        finally{
            try{
                if (reader != null)
                    reader.close();
            }catch(Exception e){
            }
        }
    }

    /**
     * Used whenever JSON becomes the source: it returns to tab 0 and locks the VizML tab until a
     * VizML read enables it again.
     */
    private void deactivateXMLPane() {
        textPaneHolder.setSelectedIndex(0);
        textPaneHolder.setEnabledAt(1, false);
        jsonTextPane.requestFocus();
    }

    private static int findLineStart(String text, int line) {
        if (line == 0) return 0;
        int startIndex = -1;
        for (int i = 0; i < line; i++) {
            startIndex = text.indexOf('\n', startIndex + 1);
        }
        return startIndex + 1;
    }

    private JButton makeSubmit() {
        JButton submitBtn = new JButton("Submit");
        submitBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                submit();
            }
        });
        return submitBtn;
    }

    public void submit() {
        submit(false);
    }

    public void updateSpecificationData() {
        submit(true);
    }

    /**
     * The selected tab, not the flag, decides the input: VizML text goes through
     * readVizFromStream, and JSON goes either to updateSpecificationData (true) or to setContent
     * (false).
     */
    private void submit(boolean updateData) {
        try {
            visBoard.markStartTime();
            if (textPaneHolder.getSelectedIndex() == 1) { //using VizMLHandler
                // getBytes uses the platform default charset to encode the VizML text.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlPane.getText().getBytes());
                readVizFromStream(inputStream);
                inputStream.close();
            } else {
                deactivateXMLPane();
                JSONObject json = JSONObject.parse(jsonTextPane.getText());
                if (updateData) {
                    visBoard.updateSpecificationData(json);
                } else {
                    visBoard.setContent(json, false);
                }

                // Runs only after the board has accepted the JSON, so a parse or board failure
                // leaves the previous migrated text in place.
                showMigratedJSONText(json);
            }
        } catch (Exception x) {
            // Also calls visualizationComplete on the failure path, pairing with markStartTime
            // above.
            visBoard.visualizationComplete();
            onError(x);
        }
    }

    private JButton makeUpdateSpecificationData() {
        JButton submitBtn = new JButton("Update Data");
        submitBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateSpecificationData();
            }
        });
        return submitBtn;
    }

    private JCheckBox makeMigrationCheckBox() {
        showMigrateJSONButton = new JCheckBox("Show Migrated JSON");
        showMigrateJSONButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Persists the new state before showing or hiding the pane, so the next editor
                    // starts with the same layout.
                    migration = !migration;
                    visBoard.getPrefs().putBoolean("migration", migration);
                    showMigratedJsonPane(migration);
                }
                catch (Exception x) {
                    onError(x);
                }

            }
        });
        showMigrateJSONButton.setSelected(migration);
        return showMigrateJSONButton;
    }

    private JRadioButton makeVerbosityButton(ButtonGroup bg, String text, final int inVerbosity) {
        JRadioButton button = new JRadioButton(text);
        bg.add(button);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // serializeJSON reads this field on its next call; the pane's current JSON is
                    // then passed to visBoard.updateEditor.
                    verbosity = inVerbosity;
                    visBoard.getPrefs().putInt("verbosity", inVerbosity);
                    visBoard.updateEditor(jsonTextPane.getJson());
                }
                catch (Exception x) {
                    onError(x);
                }
            }
        });
        // Preselects the button that matches the stored verbosity, and the ButtonGroup keeps the
        // three exclusive.
        button.setSelected(verbosity == inVerbosity);
        return button;
    }

    /**
     * Uses the converter's styled document when one exists, otherwise a plain pane.
     */
    private JTextPane makeXMLTextArea() {
        if (vizmlHandler == null) {
            return new JTextPane();
        }
        return new JTextPane(vizmlHandler.makeDocument());
    }

    //*** Show user error messages
    public void onError(Throwable x) {
        x.printStackTrace();
        String msg = x.getMessage();
        if (msg == null) msg = x.toString();
        int lineIndex = msg.indexOf("line ");
        // Requires index > 0, so a message that begins with "line " is reported as a run error.
        if (lineIndex > 0) {
            try {
                int lineStart = lineIndex + "line ".length();
                // With no comma after the number, substring gets -1 and throws; the empty catch
                // below then skips the selection but keeps the parse prefix.
                int lineEnd = msg.indexOf(',', lineStart);
                int lineNum = Integer.parseInt(msg.substring(lineStart, lineEnd));
                String text = jsonTextPane.getText();
                int offset = findLineStart(text, lineNum - 1);
                int end = findLineStart(text, lineNum) - 1;
                jsonTextPane.requestFocus();
                jsonTextPane.setCaretPosition(offset);
                jsonTextPane.moveCaretPosition(end);
            } catch (Exception xx) {
            }
            // The "ERROR" prefix is what VizSpecErrorDialog removes and splits on.
            msg = "ERROR Could not parse content: " + msg;
        } else {
            msg = "Error running JSON: " + msg;
        }
        VizSpecErrorDialog errorDialog = new VizSpecErrorDialog();
        errorDialog.errorHandler(msg);
    }

    private String serializeJSON(JSONObject json) {
        // The serializer is shared by both panes, so the verbosity is set again before every
        // serialization.
        serializer.setVerbosity(verbosity);
        return serializer.serialize(json);
    }

    private void showJSONText(JSONObject json) {
        setAutoscrolls(false);
        jsonTextPane.setContent(serializeJSON(json));
        showMigratedJSONText(json);
    }

    private void showMigratedJSONText(JSONObject json) {
        try {
            // A null result means there is nothing to migrate: the checkbox is disabled and the
            // pane hidden. An exception leaves both as they were.
            JSONObject migJson = (JSONObject) SpecMigration.getInstance().getMigrated(json);
            if (migJson != null) {
                migratedJsonPane.setContent(serializeJSON(migJson));
            }
            showMigrateJSONButton.setEnabled(migJson != null); // disable button if there is no migrated json
            showMigratedJsonPane(migJson != null && showMigrateJSONButton.isSelected());
        } catch (Exception x) {
            // no migration available
        }
    }

    /**
     * Writes the styled JSON document as HTML, then drops the Courier 12pt declaration that ends a
     * style attribute before a CRLF and removes whitespace before "</span>" and between adjacent
     * spans. Returns "error" on any failure.
     */
    public String getFormattedSpecification() {
        try {
            StyledDocument document = jsonTextPane.getStyledDocument();
            StringWriter stringWriter = new StringWriter();
            new StyledHTMLWriter(stringWriter, document).write();
            stringWriter.close();
            return stringWriter.toString()
                    .replaceAll("; font-size: 12pt; font-family: Courier\">\r\n", "\">")
                    .replaceAll("[ \t\r\n]+</span>", "</span>")
                    .replaceAll("</span>[ \t\r\n]+<span", "</span><span");
        } catch (Exception x) {
            x.printStackTrace();
            return "error";
        }
    }

    public void setEditorFont() {
        // Defaults are family "dialog" and size 12 when the preferences hold no value.
        String family = visBoard.getPrefs().get("editor-font-family", "dialog");
        int size = visBoard.getPrefs().getInt("editor-font-size", 12);
        jsonTextPane.setFont(family, size);
        migratedJsonPane.setFont(family, size);
        jsonTextPane.invalidate();
        migratedJsonPane.invalidate();
        xmlPane.invalidate();
        // Fonts change preferred sizes, so the panes are invalidated and the whole panel
        // revalidated and repainted.
        this.revalidate();
        this.repaint();
    }

    /**
     * Showing always adds the scroller, and AWT's add first removes a component from its current
     * parent, so it is never added twice. Hiding acts only when the pane is visible, and the
     * change flag skips validate and repaint when nothing moved.
     */
    private void showMigratedJsonPane(boolean show) {
        boolean change = false;
        if (show) {
            ((GridLayout) jsonPanel.getLayout()).setRows(2);
            jsonPanel.add(migratedJsonPane.getScroller());
            migratedJsonPane.setVisible(true);
            change = true;
        } else {
            if (migratedJsonPane.isVisible()) {
                ((GridLayout) jsonPanel.getLayout()).setRows(1);
                jsonPanel.remove(migratedJsonPane.getScroller());
                migratedJsonPane.setVisible(false);
                change = true;
            }
        }

        if (change) {
            jsonPanel.validate();
            jsonPanel.repaint();
        }

    }

    /**
     * Toggles line numbers on both JSON panes together and returns the new state.
     */
    public boolean showHideLineNumbers() {
        if (lineNumbersShown) {
            jsonTextPane.disableLineNumbers();
            migratedJsonPane.disableLineNumbers();
            lineNumbersShown = false;
        } else {
            jsonTextPane.enableLineNumbers();
            migratedJsonPane.enableLineNumbers();
            lineNumbersShown = true;
        }
        return lineNumbersShown;
    }
}
