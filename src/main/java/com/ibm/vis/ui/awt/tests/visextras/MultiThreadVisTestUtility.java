/*
 * A Swing frame that loads two JSON visualization specifications from disk and drives a VisControl
 * through quick sequences of specification changes, with and without long transitions, so that
 * threading failures can be seen. The file-chooser buttons set spec1Location and spec2Location.
 * Each test button checks that both paths exist through validateFiles, parses both files again,
 * and issues back-to-back calls on the control. Mouse motion over the control tracks one hover
 * item and applies a highlight, so highlights can be fired while a transition is running. Standard
 * output and error are redirected into the text area at the bottom, so test messages and stack
 * traces appear in the window.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.ChangeEffects;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.HighlightStateImpl;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.InteractivityWrapper;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * A utility to test multi thread issues. There are different possibly error cases that could occur
 * during transitions. 
 *
 */
@Copyright(
        value=
                "\r\n" + 
                        "\r\n" + 
                        "Licensed Materials - Property of IBM\r\n" + 
                        "\r\n" + 
                        "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n" + 
                        "\r\n" + 
                        "(C) Copyright IBM Corp. 2013, 2013\r\n" + 
                        "\r\n" + 
                        "US Government Users Restricted Rights - Use, duplication or\r\n" + 
                        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n" + 
                        "\r\n"
        )
public class MultiThreadVisTestUtility extends JFrame
                                       implements ActionListener, MouseListener, MouseMotionListener
{

    /**
     * Both default paths are relative, so they resolve against the process working directory and
     * only point at real files when the program is started from a suitable folder.
     */
    private static final String SPEC_1_DEFAULT_LOCATION = "../Scenes/acceptance/aesthetic/bubble-gradient.json";
    private static final String SPEC_2_DEFAULT_LOCATION = "../Scenes/acceptance/aesthetic/dots-hexcolor.json";
    /**
     * Action commands that route the two "..." buttons to their branches in actionPerformed.
     */
    private static final String SPEC_1_BUTTON = "Spec1Button";
    private static final String SPEC_2_BUTTON = "Spec2Button";

    // Specs
    private String spec1Location = SPEC_1_DEFAULT_LOCATION;
    /**
     * These locations are what the tests actually read. They change only when a file is approved
     * in the chooser, which also writes the path into the matching text field; typing in a field
     * does not change them.
     */
    private String spec2Location = SPEC_2_DEFAULT_LOCATION;
    private JTextField spec1Field;
    private JTextField spec2Field;
    private VisControl control;
    /**
     * Last main hover item seen by mouseMoved; updateHover compares against it so the highlight is
     * reapplied only when the hovered item changes.
     */
    private SceneItem hoverItem = null; // to hold the current main hover item;

    // Tests
    private static final String TEST_SET_SPEC_W_TRANS = "TestSetSpecWithTransitions";
    /**
     * Action commands for the four test buttons, each matched to one branch in actionPerformed.
     */
    private static final String TEST_SET_SPEC_WO_TRANS = "TestSetSpecWithoutTransitions";
    private static final String TEST_SET_SPEC_W_TRANS_W_HIGH = "TestSetSpecWithTransitionsAndHighlights";
    private static final String TEST_SET_SPEC_W_TRANS_W_INT = "TestSetSpecWithTransitionsAndPanZoom";

    /**
     * Building the frame also redirects System.out and System.err, so creating a second instance
     * would take over the output of the first.
     */
    public MultiThreadVisTestUtility()
    {
        super("Multi Thread environment test");
        setLayout(new BorderLayout());
        layoutUI();
    }

    /**
     * Layout is BorderLayout: spec pickers go north, the VisControl goes in the center, test
     * buttons go east, and the console area goes south.
     */
    private void layoutUI()
    {
        JPanel specPanel = new JPanel();
        specPanel.setBorder(new TitledBorder("Specs"));
        specPanel.setLayout(new BoxLayout(specPanel, BoxLayout.Y_AXIS));
        JPanel panel1 = new JPanel();
        spec1Field = new JTextField(50);
        spec1Field.setText(spec1Location);
        panel1.add(spec1Field);
        JButton spec1Button = new JButton("...");
        spec1Button.setActionCommand(SPEC_1_BUTTON);
        spec1Button.addActionListener(this);
        panel1.add(spec1Button);
        specPanel.add(panel1);
        JPanel panel2 = new JPanel();
        spec2Field = new JTextField(50);
        spec2Field.setText(spec2Location);
        panel2.add(spec2Field);
        JButton spec2Button = new JButton("...");
        spec2Button.setActionCommand(SPEC_2_BUTTON);
        spec2Button.addActionListener(this);
        panel2.add(spec2Button);
        specPanel.add(panel2);

        // Add the spec panel to the top
        add(specPanel, BorderLayout.NORTH);

        // Vis control
        control = new VisControl(null,  "Multi thread test utlitiy");
        control.setBorder(new TitledBorder("Vis Control"));
        // The listeners are attached to the control itself, so the event coordinates passed to
        // getItemsAtPoint in mouseMoved are relative to the control and not to the frame.
        control.addMouseListener(this);
        control.addMouseMotionListener(this);
        add(control, BorderLayout.CENTER);

        // TEST buttons on the right
        JPanel testPanel = new JPanel();
        testPanel.setLayout(new BoxLayout(testPanel, BoxLayout.Y_AXIS));		
        testPanel.setBorder(new TitledBorder("Tests"));

        JButton button = new JButton("setSpecs with transitions calls");
        button.setToolTipText("We get ConcurrentModification exceptions, or the transitions do not take place.\n" +
                "The VisControl freezes after the exceptions sometimes.");
        button.setActionCommand(TEST_SET_SPEC_W_TRANS);
        button.addActionListener(this);
        testPanel.add(button);

        button = new JButton("setSpec calls");
        button.setToolTipText("We get ConcurrentModification exceptions, or the transitions do not take place.\n" +
                "The VisControl freezes after the exceptions sometimes.");
        button.setActionCommand(TEST_SET_SPEC_WO_TRANS);
        button.addActionListener(this);
        testPanel.add(button);
        
        button = new JButton("setSpec with highlight calls");
        button.setToolTipText("This is a long transition. Try mouse overs for higlighting during the transition.");
        button.setActionCommand(TEST_SET_SPEC_W_TRANS_W_HIGH);
        button.addActionListener(this);
        testPanel.add(button);
        
        button = new JButton("setSpec with transitions and pan zoom");
        button.setToolTipText("We fire pan zoom along with set spec with transitions. Concurrent exceptions.");
        button.setActionCommand(TEST_SET_SPEC_W_TRANS_W_INT);
        button.addActionListener(this);
        testPanel.add(button);
        
        add(testPanel, BorderLayout.EAST);

        // Console output
        JTextArea textArea = new JTextArea(10, 100);
        // From here on, every print to System.out or System.err, including the printStackTrace
        // calls in the test branches, goes through this PrintStream wrapped around the text area.
        PrintStream printStream = new PrintStream(new CustomOutputStream(textArea));
        System.setOut(printStream);
        System.setErr(printStream);

        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setBorder(new TitledBorder("Output"));
        add(scrollPane, BorderLayout.SOUTH);
    }

    public static void main(String[] argv)
    {
        // The frame closes the JVM on close and opens at 800 by 600 pixels.
        MultiThreadVisTestUtility main = new MultiThreadVisTestUtility();
        main.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        main.setSize(800,600);
        main.setVisible(true);  
    }

    /**
     * Listener for every button in the frame, dispatched on the action command. Each test branch
     * rereads and reparses both spec files on every click, so edits to the files on disk are
     * picked up without a restart. All calls on the control are made from the thread that delivers
     * the action event.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (SPEC_1_BUTTON.equals(e.getActionCommand()))
        {
            // Open file chooser for spec1
            File startPoint = new File(spec1Location);
            // When the stored path names a file and not a directory, JFileChooser opens in that
            // file's parent directory.
            JFileChooser chooser = new JFileChooser(startPoint); 
            chooser.setAcceptAllFileFilterUsed(true);
            // The JSON filter becomes the selected filter, while the accept-all filter stays
            // available in the chooser's list.
            chooser.setFileFilter(new JSONFileFilter());
            int returnVal = chooser.showOpenDialog((Component) e.getSource());
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                // The absolute path is stored, so a later chooser opens from the real location
                // even if the default was relative.
                spec1Field.setText(selectedFile.getAbsolutePath());
                spec1Location = selectedFile.getAbsolutePath();
            }
        }
        else if (SPEC_2_BUTTON.equals(e.getActionCommand()))
        {
            // Open file chooser for spec2
            File startPoint = new File(spec2Location);
            JFileChooser chooser = new JFileChooser(startPoint); 
            chooser.setAcceptAllFileFilterUsed(true);
            chooser.setFileFilter(new JSONFileFilter());
            int returnVal = chooser.showOpenDialog((Component) e.getSource());
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                spec2Field.setText(selectedFile.getAbsolutePath());
                spec2Location = selectedFile.getAbsolutePath();
            }

        }
        else if (TEST_SET_SPEC_W_TRANS.equals(e.getActionCommand()))
        {
            // Both files must exist. If one is missing, validateFiles shows a dialog and this test
            // does nothing.
            if (validateFiles(true, true))
            {
                System.out.println("Set Spec with transitions");
                File spec1 = new File(spec1Location);
                File spec2 = new File(spec2Location);

                // Both values start as null so that any IOException, for example when the first
                // file fails and the second is never read, leaves at least one null and the check
                // below skips every control call.
                JSONObject json1 = null;
                JSONObject json2 = null;

                try
                {
                    FileInputStream fin = new FileInputStream(spec1);
                    // parse assumes the file's top level is a JSON object; a top-level array
                    // fails here with a ClassCastException, which the IOException handler does not
                    // catch.
                    json1 = JSONObject.parse(fin);
                    fin.close();

                    fin = new FileInputStream(spec2);
                    json2 = JSONObject.parse(fin);
                    fin.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }

                // Control calls run only when both parses succeeded; after an IOException only the
                // stack trace appears in the output area.
                if (json1 != null && json2 != null)
                {
                    // make the default transition long, so that we can fire the interaction events
                    // during the transition
                    ChangeEffects changeEffects = control.getInteractivity().getChangeEffects();
                    // The same second argument, 1, is passed to each
                    // setSpecificationWithTransition call below.
                    changeEffects.setChangeEffect(changeEffects.makeTransitionEffect(5000),
                    		1);
                    // First set spec
                    control.setSpecification(json2);
                    
                    // Next, set spec with transitions repeatedly
                    control.setSpecificationWithTransition(json1,
                    		1);
                    // Three transitions are issued on the same thread with no wait between them,
                    // alternating json1, json2 and json1 after the initial plain set of json2.
                    control.setSpecificationWithTransition(json2, 1);
                    control.setSpecificationWithTransition(json1, 1);
                }
            }
        }
        else if (TEST_SET_SPEC_WO_TRANS.equals(e.getActionCommand()))
        {
            // Same existence check and parse sequence as the transition test, but the control
            // receives only plain setSpecification calls.
            if (validateFiles(true, true))
            {
                System.out.println("Set Spec without transitions");
                File spec1 = new File(spec1Location);
                File spec2 = new File(spec2Location);

                JSONObject json1 = null;
                JSONObject json2 = null;

                try
                {
                    FileInputStream fin = new FileInputStream(spec1);
                    json1 = JSONObject.parse(fin);
                    fin.close();

                    fin = new FileInputStream(spec2);
                    json2 = JSONObject.parse(fin);
                    fin.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }

                if (json1 != null && json2 != null)
                {
                    // First set spec
                    control.setSpecification(json2);
                    
                    // Next, set spec repeatedly without transitions
                    control.setSpecification(json1);
                    // Plain setSpecification calls in the order json2, json1, json2, with nothing
                    // between them.
                    control.setSpecification(json2);
                }
            }
        }
        else if (TEST_SET_SPEC_W_TRANS_W_HIGH.equals(e.getActionCommand()))
        {
            // Meant to be used together with the mouse: moving over the control during the
            // transition triggers mouseMoved, then updateHover and showSelection, which apply
            // highlights while the specification changes.
            if (validateFiles(true, true))
            {
                System.out.println("Set Spec with transitions and highlight test");
                File spec1 = new File(spec1Location);
                File spec2 = new File(spec2Location);

                JSONObject json1 = null;
                JSONObject json2 = null;

                try
                {
                    FileInputStream fin = new FileInputStream(spec1);
                    json1 = JSONObject.parse(fin);
                    fin.close();

                    fin = new FileInputStream(spec2);
                    json2 = JSONObject.parse(fin);
                    fin.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }

                if (json1 != null && json2 != null)
                {
                    // make the default transition long, so that we can fire the interaction events
                    // during the transition
                    ChangeEffects changeEffects = control.getInteractivity().getChangeEffects();
                    // The long effect is registered under 1, which is the same value passed to the
                    // setSpecificationWithTransition call below.
                    changeEffects.setChangeEffect(changeEffects.makeTransitionEffect(5000),  1);
                    
                    // Set spec without transitions
                    control.setSpecification(json2);
                    
                    // Now apply spec with transition
                    control.setSpecificationWithTransition(json1,  1);
                    
                    // Reapply spec json2
                    control.setSpecification(json2);
                }
            }
        }
        else if (TEST_SET_SPEC_W_TRANS_W_INT.equals(e.getActionCommand()))
        {
            if (validateFiles(true, true))
            {
                System.out.println("Set Spec with transitions and pan zoom");
                File spec1 = new File(spec1Location);
                File spec2 = new File(spec2Location);

                JSONObject json1 = null;
                JSONObject json2 = null;

                try
                {
                    FileInputStream fin = new FileInputStream(spec1);
                    json1 = JSONObject.parse(fin);
                    fin.close();

                    fin = new FileInputStream(spec2);
                    json2 = JSONObject.parse(fin);
                    fin.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }

                if (json1 != null && json2 != null)
                {
                    // make the default transition long, so that we can fire the interaction events
                    // during the transition
                    ChangeEffects changeEffects = control.getInteractivity().getChangeEffects();
                    // This branch passes 0 here and to setSpecificationWithTransition below,
                    // unlike the other transition tests, which use 1.
                    changeEffects.setChangeEffect(changeEffects.makeTransitionEffect(5000),  0);
                    
                    // Set spec without transitions
                    control.setSpecification(json2);
                    
                    // Now apply spec with transition
                    control.setSpecificationWithTransition(json1,  0);
                    
                    // Fire interactivity and see the result
                    InteractivityWrapper wrapper = new InteractivityWrapper()
                    {
						// Two scaleBy calls run back to back inside the wrapper. The wrapper is
						// handed to executeInteractivity through a cast to InteractivityImpl,
						// which throws ClassCastException if getInteractivity returns any other
						// implementation.
						public void run()
						{
			                control.getInteractivity().getPanZoom().scaleBy(1.5);
			                control.getInteractivity().getPanZoom().scaleBy(0.5);
						}
                    	
                    };
                    ((InteractivityImpl) control.getInteractivity()).executeInteractivity(wrapper);	
                }
            }
        }
    }

    /**
     * The flags choose which paths must exist. Spec 1 is checked first and the method returns at
     * the first missing file, so at most one dialog appears. exists() is also true for a
     * directory, and FileInputStream then throws FileNotFoundException, an IOException that the
     * caller's handler catches.
     */
    private boolean validateFiles(boolean exists1, boolean exists2)
    {
        if (exists1)
        {
            File file = new File(spec1Location);
            if (!file.exists())
            {
                JOptionPane.showMessageDialog(this, "Spec 1 should point to a valid file");
                return false;
            }
        }
        if (exists2)
        {
            File file = new File(spec2Location);
            if (!file.exists())
            {
                JOptionPane.showMessageDialog(this, "Spec 2 should point to a valid file");
                return false;
            }
        }
        return true;
    }

    /**
     * The click, enter, exit, press, release and drag handlers are empty; only mouseMoved does any
     * work.
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        return;
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        return;	
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        return;	
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        return;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        return;
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        return;
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        // The control is hit-tested at the cursor, and the highlight is rebuilt only when the main
        // hover item changed, so moving within one item does not reapply it.
        if (updateHover(control.getInteractivity().getItemsAtPoint(e.getX(), e.getY())))
        {
            showSelection();
        }
        return;
    }

    /**
     * Returns true when the main hover item changed and stores the new one. Cases: null to null
     * gives false; the same item, by equals, gives false; item to null gives true, so the
     * highlight is rebuilt with no item; null to item and item to another item give true.
     */
    private boolean updateHover(SceneItem[] items)
    {
        SceneItem newHoverItem = control.getInteractivity().getMainHoverItem(items);

        if ((newHoverItem == null && hoverItem == null)
                || (newHoverItem != null && newHoverItem.equals(hoverItem)))
        {
            return false;
        }
        else
        {
            hoverItem = newHoverItem;
            return true;
        }
    }

    private void showSelection()
    {
        // A new highlight state is built on every change. When hoverItem is null, no single item
        // is set before applying, so leaving all items produces a state with no hovered item. Both
        // calls use key 0.
        HighlightStateImpl newState = (HighlightStateImpl) control.getInteractivity().makeHighlightState();
        if ( hoverItem != null ) {
            newState.setSingle(hoverItem, 0);
        }
        newState.applyForKey(0);
    }
}
