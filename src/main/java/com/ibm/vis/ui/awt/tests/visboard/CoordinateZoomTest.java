/*
 * A Swing frame that loads chart specifications from JSON files into a VisControl and exercises
 * its ViewportZoom calls: whole, pan and per-grammar viewports, panning by vectors or proportions,
 * mouse-drag panning, wheel zooming, hit counts, change effects and highlighting. The
 * constructor's buildGUI places every panel at fixed bounds, wires the listeners, loads the
 * default spec through setSpec, takes viewportZoom from the control's interactivity and then
 * creates the highlight state. setSpec reassigns viewportZoom after each load, and all listeners
 * read that field at event time. PanMouseListener shares the dragging flag and the pan checkboxes
 * with the frame, and it finds the chart under the cursor before converting screen points to
 * viewport coordinates. After each viewport change, the state text area is refreshed through
 * getViewportDesc.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.interaction.ChangeEffect;
import com.ibm.vis.interaction.HighlightRepresentation;
import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.Interactivity;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.ViewportZoom;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

@Copyright 
(
"\r\n" + 
"\r\n" + 
"Licensed Materials - Property of Examplesoft\r\n" + 
"\r\n" + 
"Examplesoft Business Analytics: Rapidly Adaptive Visualization Engine\r\n" + 
"\r\n" + 
"(C) Copyright Examplesoft Corp. 2012\r\n" + 
"\r\n" + 
"US Government Users Restricted Rights - Use, duplication or\r\n" + 
"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\r\n" + 
"\r\n"
)

public class CoordinateZoomTest extends JFrame {
	private static final long serialVersionUID = -96767421491433364L;

    // Default spec that buildGUI loads last. The relative path is resolved against the working
    // directory.
    public String FILE_NAME = new File("../Scenes/acceptance/aesthetic", "bubble-gradient.json").getPath();
    // Base folder for the spec list, for combo entries, which are joined to it, and for the
    // resources folder handed to SpecUtil.
    public static String SCENE_PATH = new File("../Scenes").getPath();

	// Default text for every min field, paired with DIM_MAX for every max field, so the fields
	// start as [[0,1],[0,1],[0,1]].
	public final String DIM_MIN = "0.0";
	public final String DIM_MAX = "1.0";

	VisControl visControl;
	// Reassigned from the control's interactivity by setSpec after every load and at the end of
	// buildGUI; listeners use whatever it holds when an event arrives.
	ViewportZoom viewportZoom;
	JTextArea viewportTextField;
	JTextArea screenToViewportTextField;
	JFileChooser inputChooser;
	// True only between a mousePressed that hit a chart and the next mouseReleased; mouseDragged
	// does nothing while it is false.
	boolean dragging;
	// Three decimals with half-up rounding, used for the clicked-point readout, e.g. 0.0006 shows
	// as "0.001" and 0.0004 as "0.000".
	DecimalFormat pointFormat;

	// Min and max per viewport dimension, read together by parseViewportInput for the viewport
	// buttons and for setSpec.
	final JTextField dim1MinTextField = new JTextField(5);
	final JTextField dim1MaxTextField = new JTextField(5);
	final JTextField dim2MinTextField = new JTextField(5);
	final JTextField dim2MaxTextField = new JTextField(5);
	final JTextField dim3MinTextField = new JTextField(5);
	final JTextField dim3MaxTextField = new JTextField(5);

	// Both are read only inside setSpec, so changing them affects the next load, not the chart
	// already shown.
	JCheckBox setSpecWithViewportCheckBox;
	JCheckBox setSpecInitPanCheckBox;
	// Consulted through dimensionEnabled for both drag panning and wheel zooming.
	JCheckBox panHorizontalCheckBox;
	JCheckBox panVerticalCheckBox;
	JCheckBox allGrammarsCheckBox;
	// Kept consistent with allGrammarsCheckBox by the two action listeners in buildGUI.
	JCheckBox usePanViewportCheckBox;
	// Built by makeHighlightStates; mouseClicked assigns items to its layers on a double click.
	HighlightState highlightState;
	boolean highlighting;
	PanMouseListener listener;


	// pack runs only after buildGUI has created and placed every component; the minimum size sets
	// a lower bound on the frame.
	public CoordinateZoomTest() throws FileNotFoundException, IOException {
		this.setMinimumSize(new Dimension(1200, 900));
		this.setSize(new Dimension(1200, 1000));
		buildGUI();
		pack();
	}

	private void buildGUI() throws FileNotFoundException, IOException {
		// The size is set here because the right-hand column of panels is positioned from this
		// control's right edge further down.
		visControl = new VisControl(null, "vis");

		visControl.setSize(new Dimension(800, 600));

		// A single listener receives motion, button and wheel events, so the press position, the
		// dragging flag and the chart found by findChart carry over between them.
		listener = new PanMouseListener(visControl.getSize());
		visControl.addMouseMotionListener(listener);
		visControl.addMouseListener(listener);
		visControl.addMouseWheelListener(listener);

		viewportTextField = new JTextArea("", 4, 24);
		viewportTextField.setEditable(false);
		viewportTextField.setMinimumSize(new Dimension(100,30));
		screenToViewportTextField = new JTextArea("Click to see point", 4, 24);
		screenToViewportTextField.setEditable(false);
		screenToViewportTextField.setMinimumSize(new Dimension(100,30));

	    pointFormat = new DecimalFormat("0.000");
	    pointFormat.setRoundingMode(RoundingMode.HALF_UP);

	    // Resolve resources referenced by specs against the scenes folder
	    SpecUtil.setResourcePath(new File(SCENE_PATH, "resources").getPath());

		// Reads the list of spec paths. An IOException here propagates out of the constructor.
		final String[] specPaths = getSpecPathFromFile();

		// With no layout manager, every panel added below needs explicit bounds or it is not
		// shown.
		setLayout(null);

		JPanel jsonPanel = new JPanel();
		jsonPanel.add(new JLabel("Select Json:"));

		JPanel specPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JComboBox combo = new JComboBox(specPaths);
		// The first and last entries from the list file are dropped. With one path per line
		// between an opening line and a closing line, those two entries are the bracket lines.
		combo.removeItemAt(0);
		combo.removeItemAt(combo.getItemCount()-1);

		// Selected before the item listener is attached, so it does not trigger a load. The list
		// needs at least three remaining entries, or this throws IllegalArgumentException.
		combo.setSelectedIndex(2);
		// A typed path also fires a SELECTED event, which loads it relative to SCENE_PATH.
		combo.setEditable(true);
		specPanel.add(combo);
		
		setSpecWithViewportCheckBox = new JCheckBox("Set spec with viewport dimensions specified below", false);
		specPanel.add(setSpecWithViewportCheckBox);
		setSpecInitPanCheckBox = new JCheckBox("Pre-generate shapes for panning", false);
		specPanel.add(setSpecInitPanCheckBox);

		inputChooser = new JFileChooser();
		// Directories are accepted so the user can navigate. Files pass only if their name ends in
		// the exact, case-sensitive ".json".
		inputChooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().endsWith(".json");
			}
			@Override
			public String getDescription() {
				return "JSON";
			}
		});

		JPanel grammarIndexPanel = new JPanel();
		grammarIndexPanel.add(new JLabel("Grammar index:"));
		// Parsed as an int on each button press and passed to setGrammarViewport, panGrammarBy and
		// panGrammarByProportion.
		final JTextField grammarIndexField = new JTextField(3);
		grammarIndexField.setText("0");
		grammarIndexPanel.add(grammarIndexField);


		JPanel setViewport = new JPanel(); 
		setViewport.add(new JLabel("Set Viewport Dimensions:")); 

		JPanel viewportPanel = new JPanel();
		// One header row plus one row per dimension; the empty label fills the top-left cell.
		viewportPanel.setLayout(new GridLayout(4, 3));

		viewportPanel.add(new JLabel("")); 
		viewportPanel.add(new JLabel("Min"));
		viewportPanel.add(new JLabel("Max"));

		dim1MinTextField.setText(DIM_MIN);
		dim1MaxTextField.setText(DIM_MAX);
		dim2MinTextField.setText(DIM_MIN);
		dim2MaxTextField.setText(DIM_MAX);
		dim3MinTextField.setText(DIM_MIN);
		dim3MaxTextField.setText(DIM_MAX);

		viewportPanel.add(new JLabel("dim1"));
		viewportPanel.add(dim1MinTextField);
		viewportPanel.add(dim1MaxTextField);
		viewportPanel.add(new JLabel("dim2"));
		viewportPanel.add(dim2MinTextField);
		viewportPanel.add(dim2MaxTextField);
		viewportPanel.add(new JLabel("dim3"));
		viewportPanel.add(dim3MinTextField);
		viewportPanel.add(dim3MaxTextField);
		

		// Option Buttons
		ButtonGroup panGroup = new ButtonGroup();
		// The ButtonGroup keeps exactly one pan mode selected, so only one of the four pan
		// branches in the shared button listener runs per press.
		JPanel panButtonPanel = new JPanel(); 

		final JRadioButton panByButton = new JRadioButton("PanBy", true);
		final JRadioButton panGrammarByButton = new JRadioButton("panGrammarBy");
		final JRadioButton panByProportionButton = new JRadioButton("panByProportion");
		final JRadioButton panGrammarByProportionButton = new JRadioButton("panGrammarByProportion");

		panGroup.add(panByButton);
		panGroup.add(panGrammarByButton);
		panGroup.add(panByProportionButton);
		panGroup.add(panGrammarByProportionButton);

		panButtonPanel.add(panByButton);
		panButtonPanel.add(panGrammarByButton);
		panButtonPanel.add(panByProportionButton);
		panButtonPanel.add(panGrammarByProportionButton);

		JPanel comboPanel = new JPanel();
		JLabel selectPanLabel = new JLabel("Select Pan Action:");
		comboPanel.add(selectPanLabel);



		JPanel panningPanel = new JPanel();
		panningPanel.add(new JLabel("Set Pan Parameters:")); 

		JPanel panningVectorPanel = new JPanel();
		panningVectorPanel.add(new JLabel("dim1:")); 

		// The three components form the pan vector passed to whichever pan call is selected.
		final JTextField dim1TextField = new JTextField(5);
		dim1TextField.setText("0.0");
		panningVectorPanel.add(dim1TextField);

		panningVectorPanel.add(new JLabel("dim2:")); 

		final JTextField dim2TextField = new JTextField(5);
		dim2TextField.setText("0.0");
		panningVectorPanel.add(dim2TextField);

		panningVectorPanel.add(new JLabel("dim3:")); 

		final JTextField dim3TextField = new JTextField(5);
		dim3TextField.setText("0.0");
		panningVectorPanel.add(dim3TextField);


		JPanel highlightingPanel = buildHighlightingPanel();

		JPanel panPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		JLabel mouseLabel = new JLabel("Mouse panning");
		panPanel.add(mouseLabel);
		
		panHorizontalCheckBox = new JCheckBox("Allow horizontal", true);
		panPanel.add(panHorizontalCheckBox);
		
		panVerticalCheckBox = new JCheckBox("Allow vertical", true);
		panPanel.add(panVerticalCheckBox);
		
		allGrammarsCheckBox = new JCheckBox("All grammars", true);
		// Together with the next listener, this keeps the rule that "Pan with setPanViewport" is
		// on only while "All grammars" is on: clearing this box clears that one, and ticking that
		// one ticks this.
		allGrammarsCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				if (!allGrammarsCheckBox.isSelected()) usePanViewportCheckBox.setSelected(false);
			}			
		});
		panPanel.add(allGrammarsCheckBox);
		
		usePanViewportCheckBox = new JCheckBox("Pan with \"setPanViewport\"", true);
		usePanViewportCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				if (usePanViewportCheckBox.isSelected()) {
					allGrammarsCheckBox.setSelected(true);
				}
			}			
		});
		panPanel.add(usePanViewportCheckBox);


		JPanel statePanel = new JPanel();
		statePanel.add(new JLabel("Current Viewport State :"));


		statePanel.add(viewportTextField);
		statePanel.add(new JLabel("Last Mouse Click Position:"));
		statePanel.add(screenToViewportTextField);

		JPanel buttonPanel = new JPanel(); 

		final JButton setViewportButton =  new JButton("Set Viewport");
		buttonPanel.add(setViewportButton);

		final JButton setPanViewportButton = new JButton("Set Pan Viewport");
		buttonPanel.add(setPanViewportButton);

		final JButton setGrammarViewportButton = new JButton("Set Grammar Viewport");
		buttonPanel.add(setGrammarViewportButton);

		JPanel callAPIPanel = new JPanel();
		final JButton callAPIButton = new JButton();
		callAPIButton.setText("Pan Action");
		callAPIButton.setToolTipText("Call API using current state of viewport");
		callAPIPanel.add(callAPIButton);

	    JPanel effectsPanelBorder = new JPanel();
	    effectsPanelBorder.setBorder(new BevelBorder(BevelBorder.RAISED));

		// One listener serves all four buttons and tells them apart by event source. The viewport
		// fields, pan vector and grammar index are parsed before branching, so every button reads
		// all of them. Exceptions thrown inside the try block are shown in a dialog.
		ActionListener viewportButtonListener = new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent event) {

				double[][] viewport = parseViewportInput();

				double dim1 = Double.parseDouble(dim1TextField.getText());
				double dim2 = Double.parseDouble(dim2TextField.getText());
				double dim3 = Double.parseDouble(dim3TextField.getText());
				double[] panArgs = new double[]{dim1, dim2, dim3};

				int grammarIx = Integer.parseInt(grammarIndexField.getText());

				try {
					if (event.getSource().equals(setViewportButton)) {
						viewportZoom.setViewport(viewport);
						viewportTextField.setText(getViewportDesc(viewportZoom));
					} else if (event.getSource().equals(setPanViewportButton)) {
						viewportZoom.setPanViewport(viewport);
						viewportTextField.setText(getViewportDesc(viewportZoom));
					} else if (event.getSource().equals(setGrammarViewportButton)) {
						viewportZoom.setGrammarViewport(viewport, grammarIx);
						viewportTextField.setText(getViewportDesc(viewportZoom));
					} else if (event.getSource().equals(callAPIButton)) {
						// Panning needs an existing viewport to move. If none is set yet, the
						// viewport from the fields is applied first, e.g. the defaults
						// [[0,1],[0,1],[0,1]].
						if (viewportZoom.getViewPort() == null) {
							viewportZoom.setViewport(viewport);
							viewportTextField.setText(getViewportDesc(viewportZoom));
						}

						if (panByButton.isSelected()){
							viewportZoom.panBy(panArgs);
							viewportTextField.setText(getViewportDesc(viewportZoom));
						}
						if (panByProportionButton.isSelected()){
							viewportZoom.panByProportion(panArgs);
							viewportTextField.setText(getViewportDesc(viewportZoom));
						}
						if (panGrammarByButton.isSelected()){
							viewportZoom.panGrammarBy(panArgs, grammarIx);
							viewportTextField.setText(getViewportDesc(viewportZoom));
						}
						if (panGrammarByProportionButton.isSelected()){
							viewportZoom.panGrammarByProportion(panArgs, grammarIx);
							viewportTextField.setText(getViewportDesc(viewportZoom));
						}
					}
				} catch (Exception exc) {
					JOptionPane.showMessageDialog(null, "Exception in operation:\n" + exc.getMessage());
				}

			}
		};
		setViewportButton.addActionListener(viewportButtonListener);
		setPanViewportButton.addActionListener(viewportButtonListener);
		setGrammarViewportButton.addActionListener(viewportButtonListener);
		callAPIButton.addActionListener(viewportButtonListener);

		// Items are paths relative to SCENE_PATH. Only SELECTED events load, so the DESELECTED
		// event for the old item is ignored.
		combo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (event.getSource() == combo && event.getStateChange() == ItemEvent.SELECTED) {
					String selectedSpec = (String) combo.getSelectedItem();
					String absPath = new File(SCENE_PATH, selectedSpec).getPath();
					setSpec(absPath);
				}
			}
		});
		JButton inputButton = new JButton("Load...");
		inputButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is parented to this frame. Any result other than approve leaves the
				// current spec in place.
				int returnValue = inputChooser.showOpenDialog(CoordinateZoomTest.this);
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					setSpec(inputChooser.getSelectedFile().getAbsolutePath());
				}
			}
		});

		JPanel hitDetectionPanel = new JPanel();
		hitDetectionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(4,4,4,4)));
		hitDetectionPanel.setLayout(new GridLayout(4,1));
		hitDetectionPanel.add(new JLabel("Hit Detection Counts"));
		final JLabel hitAll = new JLabel("All:");
		hitDetectionPanel.add(hitAll);
		final JLabel hitVisible = new JLabel("Visible:");
		hitDetectionPanel.add(hitVisible);

		JButton hitDetectionButton = new JButton("Update Counts");
		hitDetectionPanel.add(hitDetectionButton);

		// "All" counts getAllItems(false). "Visible" counts items inside a polygon spanning the
		// whole scene, e.g. for an 800 by 600 scene the x coordinates are {0,800,800,0} and the y
		// coordinates {0,0,600,600}. With no scene tree, both labels are reset.
		hitDetectionButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				SceneTree sceneTree = visControl.getSceneTree();
				if (sceneTree == null) {
					hitAll.setText("All:");
					hitVisible.setText("Visible:");
				} else {
					hitAll.setText("All: " + visControl.getInteractivity().getAllItems(false).length);
					double w = sceneTree.getSize().getWidth();
					double h = sceneTree.getSize().getHeight();
					hitVisible.setText("Visible: " + visControl.getInteractivity().getItemsInPolygon(new double[]{0,w,w,0}, new double[]{0,0,h,h}).length);
				}
			}
		});
		
		JPanel effectsPanel = buildEffectsPanel();

	    jsonPanel.setBounds(25, 10, 100, 25);
		add(jsonPanel);
		specPanel.setBounds(25, 30, 700, 60);
		add(specPanel);
	    inputButton.setBounds(780, 30, 80, 30);
		add(inputButton);

		grammarIndexPanel.setBounds(25,  90, 190, 25);
		add(grammarIndexPanel);

		statePanel.setLocation(500, 81);
		statePanel.setSize(new Dimension(270,140));
		add(statePanel);

		setViewport.setBounds(45, 120, 150, 25);
		add(setViewport);

		viewportPanel.setBounds(50, 140, 200, 100);
		add(viewportPanel);

		buttonPanel.setBounds(280, 160, 170, 100);
		add(buttonPanel);

		comboPanel.setBounds(45, 250, 100, 25);
		add(comboPanel);

		panButtonPanel.setBounds(40, 265, 590, 40);
		add(panButtonPanel);

		panningPanel.setBounds(5, 300, 200, 25);
		add(panningPanel);

		panningVectorPanel.setBounds(50, 320, 340, 40);
		add(panningVectorPanel);

		callAPIPanel.setBounds(640, 260, 100, 50);
		add(callAPIPanel);

		
		visControl.setLocation(40, 370);
		visControl.setBorder(new BevelBorder(BevelBorder.RAISED));
		add(visControl);

		// The right-hand column starts 15 pixels past the control's right edge: 40 + 800 + 15 =
		// 855 with the size set above.
		double rightSide = visControl.getBounds().getX() + visControl.getBounds().getWidth();
		int X = (int)rightSide + 15;

		panPanel.setBounds(X, 370, 200, 160);
		add(panPanel);

		hitDetectionPanel.setBounds(X, 500, 140, 100);
		add(hitDetectionPanel);
		
		effectsPanel.setBounds(X, 630, 140, 100);
		add(effectsPanel);
		
		highlightingPanel.setBounds(X, 760, 140, 75);
		add(highlightingPanel);
		
		// Runs after the checkboxes and the viewport text area exist, because setSpec reads and
		// writes them.
		setSpec(FILE_NAME);
		
        viewportZoom = visControl.getInteractivity().getViewportZoom();

		// Needs the control's interactivity, which exists once the spec has been set above.
		makeHighlightStates();
	}

	// Builds the bordered panel whose checkbox drives the highlighting flag; mouseClicked
	// highlights only on a double click while that flag is true.
	private JPanel buildHighlightingPanel() {

		JPanel highlightingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		highlightingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(4,4,4,4)));
		JCheckBox highlightCheckBox = new JCheckBox("Use highlighting");
		highlightingPanel.add(highlightCheckBox);
		highlightingPanel.add(new JLabel("double click to highlight"));

		// Only SELECTED and DESELECTED change the flag; any other state change leaves it as it
		// was.
		highlightCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					highlighting = true;
				} else if (event.getStateChange() == ItemEvent.DESELECTED) {
					highlighting = false;
				}
			}
		});

		return highlightingPanel;
	}

	// Registers two highlight representations, then makes the state that mouseClicked fills. Layer
	// 0 draws a green outline with stroke width 2, and layer 1 sets fill alpha 0.2 with overlay
	// off. Hit elements go to layer 0 and all other elements to layer 1.
	private void makeHighlightStates() {
		Interactivity interactivity = visControl.getInteractivity();
		
		// make highlight representation at layer 0
		JSONObject r0 = BasicFactory.createJSONObject();
		BasicFactory.put(r0, "outline", "rgba(0,255,0,1.0)");
		JSONObject stroke = BasicFactory.createJSONObject();
		BasicFactory.put(r0, "stroke", stroke);
		BasicFactory.put(stroke, "width", new Double(2.0));
		interactivity.setHighlightRepresentation(0, new HighlightRepresentation(r0));
		
		// make highlight representation at layer 1
		JSONObject r1 = BasicFactory.createJSONObject();
		BasicFactory.put(r1, "overlay", new Boolean(false));
		JSONObject fill = BasicFactory.createJSONObject();
		BasicFactory.put(fill, "a", new Double(0.2));
		BasicFactory.put(r1, "fill", fill);
		interactivity.setHighlightRepresentation(1, new HighlightRepresentation(r1));

		highlightState = interactivity.makeHighlightState();
	}

	// The checkbox enables both combos and installs or removes the effect. While enabled, any new
	// selection in either combo reinstalls the effect with the current name and duration pair.
	private JPanel buildEffectsPanel() {
		JPanel effectsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		effectsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(4,4,4,4)));
	    JCheckBox effectsCheckBox = new JCheckBox("Use Effects");
	    effectsPanel.add(effectsCheckBox);

	    final JComboBox effectsCombo = new JComboBox(effectsNames);
	    effectsCombo.setPreferredSize(new Dimension(120, (int)effectsCombo.getPreferredSize().getHeight()));
	    effectsCombo.setEnabled(false);
	    effectsPanel.add(effectsCombo);

	    // Index-aligned with the labels built below, e.g. index 1 is 1000 and is shown as "1000
	    // ms.".
	    final int[] durations = new int[]{ 200, 1000, 5000, 60000 };
	    	    
	    String[] symbols = new String[durations.length];
	    for (int i=0; i<durations.length; ++i) {
	    	symbols[i] = durations[i] + " ms.";
	    }
	    
	    final JComboBox durationCombo = new JComboBox(symbols);
	    durationCombo.setPreferredSize(new Dimension(120, (int)durationCombo.getPreferredSize().getHeight()));
	    durationCombo.setEnabled(false);
	    effectsPanel.add(durationCombo);
	    
	    // Reacts only to SELECTED, so switching items installs the effect once, not again for the
	    // DESELECTED event of the old item.
	    ItemListener effectsItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
	    		if (event.getStateChange() == ItemEvent.SELECTED) {
	    			String effectName = effectsNames[effectsCombo.getSelectedIndex()];
	    			int duration = durations[durationCombo.getSelectedIndex()];
	    			setEffect(effectName, duration, true);
	    		}
	    	}
	    };
	    effectsCombo.addItemListener(effectsItemListener);
	    durationCombo.addItemListener(effectsItemListener);
	    
	    // Unticking calls setEffect with on false, which passes a null effect for slot 0.
	    effectsCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
	    		String effectName = effectsNames[effectsCombo.getSelectedIndex()];
	    		int duration = durations[durationCombo.getSelectedIndex()];

	    		if (event.getStateChange() == ItemEvent.SELECTED) {
			    	effectsCombo.setEnabled(true);
			    	durationCombo.setEnabled(true);
	    			setEffect(effectName, duration, true  );
	    		} else if (event.getStateChange() == ItemEvent.DESELECTED) {
			    	effectsCombo.setEnabled(false);
			    	durationCombo.setEnabled(false);
	    			setEffect(effectName, duration, false);
	    		}	    		
	    	}
	    });
	    
	    return effectsPanel;
	}
	
	// setEffect matches these exact strings in order, so renaming or reordering an entry must be
	// mirrored in its if chain.
	static final String[] effectsNames = new String[]{ 
		"Transition", "Grow", "Reveal (Element Only)", "Reveal (All)", "Fly In", "Fade-In", "Fade-out"
	};
	
	// Creates the effect named by effectName with the given duration in milliseconds and installs
	// it in change-effect slot 0. When on is false or the name matches no entry, effect stays null
	// and null is installed. Both reveal entries make a reveal effect; "(All)" additionally calls
	// setTarget(0).
	void setEffect(String effectName, int duration, boolean on) {
		ChangeEffect effect = null;
		if (on) {
			if (effectsNames[0].equals(effectName)) {	// Transition
				effect = visControl.getInteractivity().getChangeEffects().makeTransitionEffect(duration);
			}
			else if (effectsNames[1].equals(effectName)) {	// Grow
				effect = visControl.getInteractivity().getChangeEffects().makeGrowEffect(duration);
			}
			else if (effectsNames[2].equals(effectName)) {	// Reveal (Element Only)
				effect = visControl.getInteractivity().getChangeEffects().makeRevealEffect(duration);
			}
			else if (effectsNames[3].equals(effectName)) {	// Reveal (All)
				effect = visControl.getInteractivity().getChangeEffects().makeRevealEffect(duration);
				effect.setTarget(0);
			}
			else if (effectsNames[4].equals(effectName)) {	// Fly In
				effect = visControl.getInteractivity().getChangeEffects().makeFlyInEffect(duration);
			}
			else if (effectsNames[5].equals(effectName)) {	// Fade-In
				effect = visControl.getInteractivity().getChangeEffects().makeFadeInEffect(duration);
			}
			else if (effectsNames[6].equals(effectName)) {	// Fade-out
				effect = visControl.getInteractivity().getChangeEffects().makeFadeOutEffect(duration);
			}
		}
		visControl.getInteractivity().getChangeEffects().setChangeEffect(effect, 0);
	}

	// Parses the file as JSON, then sets the starting viewport and afterwards the specification,
	// so the starting viewport is in place when the spec is set. The ViewportZoom is then fetched
	// again and the viewport text refreshed. With the viewport checkbox on, the field values and
	// the pre-generate flag are used; otherwise both are cleared.
	final void setSpec(String absoluteSpecFileName) {
		// If reading fails, the user is told and the chart shown stays.
		JSONObject spec = new JSONObject();
		// try-with-resources closes the stream whether parsing succeeds or throws.
		try (FileInputStream inputStream = new FileInputStream(new File(absoluteSpecFileName))) {
			spec = JSONObject.parse(inputStream);				
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Cannot read " + e.getMessage());
			return;
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Cannot read " + absoluteSpecFileName + ":\n" + e.getMessage());
			return;
		}
		if (setSpecWithViewportCheckBox.isSelected()) {
			visControl.setStartingViewport(parseViewportInput(), setSpecInitPanCheckBox.isSelected());
		} else {
			visControl.setStartingViewport((double[][])null, false);
		}
		visControl.setSpecification(spec);
        viewportZoom = visControl.getInteractivity().getViewportZoom();
		viewportTextField.setText(getViewportDesc(viewportZoom));

	}

	// Reads the spec list file one line per entry. Each line loses its last character (the
	// trailing comma or quote), surrounding blanks, the JSON escape before slashes and all double
	// quotes. Every line must be non-empty, since substring(0, -1) throws
	// StringIndexOutOfBoundsException.
	private static String[] getSpecPathFromFile() throws IOException {

		String specJson = new File("../Scenes", "testspecs.json").getPath();
		BufferedReader input =  new BufferedReader(new FileReader(specJson));
		List<String> list = new ArrayList<String>();

		try {
			String line = null; //not declared within while loop
			/*
			 * readLine is a bit quirky :
			 * it returns the content of a line MINUS the newline.
			 * it returns null only for the END of the stream.
			 * it returns an empty String if two newlines appear in a row.
			 */
			while (( line = input.readLine()) != null){
				// Example: "  \"a\/b.json\"," drops the comma, is trimmed, becomes "\"a/b.json\""
				// on the next line, and ends as a/b.json. A bracket-only line ends as an empty
				// string.
				line = line.substring(0,line.length()-1).trim();
				line = line.replace("\\/", "/");  // unescape slashes
				line = line.replace("\"", "");
				list.add(line);
			}            
		}
		catch (FileNotFoundException ex) {
			System.err.println("Error, file " + specJson + " didn't exist.");
		}
		finally {
			// Closes the reader whether the loop ends normally or throws.
			input.close();
		}

		return list.toArray(new String[0]);
	}


	// Builds one line per grammar, each bound rounded to two decimals through
	// Math.round(x*100)/100.0, e.g. 0.12567 becomes 0.13. A grammar viewport [[0,1],[0.25,0.5]]
	// prints as "G0: [ [0.0,1.0], [0.25,0.5] ]". With zero grammars the result is empty. A grammar
	// with zero dimensions prints "G0: [ " with no closing bracket.
	static String getViewportDesc(ViewportZoom viewportZoom) {

		String viewportDesc = "";
		int len = viewportZoom.getGrammarCount();

		for (int ix=0; ix<len; ix++) {

			double[][] grammarViewPort = viewportZoom.getGrammarViewPort(ix);
			viewportDesc += "G" + ix + ": [ ";
			for (int ix2=0; ix2<grammarViewPort.length; ix2++) {
				viewportDesc += "[";
				viewportDesc += (Math.round(grammarViewPort[ix2][0] * 100.0)) / 100.0;
				viewportDesc += ",";
				viewportDesc += (Math.round(grammarViewPort[ix2][1] * 100.0)) / 100.0;
				viewportDesc += "]";
				viewportDesc += (ix2 == grammarViewPort.length - 1) ? " ]" : ", ";    			
			}
			if (ix < len - 1) {  // no newline after the last grammar
				viewportDesc += "\n"; 
			}
		}
		return viewportDesc;
	}


	// Returns one [min, max] row per dimension in field order; the defaults give
	// {{0,1},{0,1},{0,1}}. Text that is not a number makes Double.parseDouble throw
	// NumberFormatException to the caller.
	private double[][] parseViewportInput() {
		double dim1Min = Double.parseDouble(dim1MinTextField.getText());
		double dim1Max = Double.parseDouble(dim1MaxTextField.getText());
		double dim2Min = Double.parseDouble(dim2MinTextField.getText());
		double dim2Max = Double.parseDouble(dim2MaxTextField.getText());
		double dim3Min = Double.parseDouble(dim3MinTextField.getText());
		double dim3Max = Double.parseDouble(dim3MaxTextField.getText());

		return new double[][]{{dim1Min, dim1Max}, {dim2Min, dim2Max}, {dim3Min, dim3Max}};
	}

	public static void main(String[] args) throws FileNotFoundException, IOException {

		CoordinateZoomTest app = new CoordinateZoomTest();
		app.setTitle("Coordinate Zoom");
		app.setVisible(true);
		app.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	}



	// Implements drag panning, wheel zooming and click readout. The grammar and chart indices keep
	// the result of the most recent findChart until the next one.
	private class PanMouseListener extends MouseAdapter {
		int lastX, lastY;
		int grammarIx = -1, chartIx = -1;

		/**
		 * The last point is -1 until the first press records one.
		 */
		public PanMouseListener(Dimension size) {
			dragging = false;
			lastX = lastY = -1;
		}

		/**
		 * Scans grammars and their charts in order, and the first chart that contains the point
		 * wins. The break leaves the chart loop, and the outer condition stops the grammar loop.
		 * Example: if grammar 0 has two charts and the point lies in chart 1, the result is
		 * grammar 0 and chart 1, and grammar 1 is never tested. On a miss, both indices stay -1
		 * and false is returned.
		 */
		private boolean findChart(int X, int Y) {
			int grammarCount = viewportZoom.getGrammarCount();
			grammarIx = chartIx = -1;
			for (int i = 0; chartIx == -1 && i < grammarCount; i++ ) {
				int chartCount = viewportZoom.getGrammarChartCount(i);
				for (int j = 0; j < chartCount; j++) {
					if (viewportZoom.pointInChart(i,  j,  X,  Y)) {
						chartIx = j;
						grammarIx = i;
						break;
					}
				}
			}
			return chartIx != -1;
		}

		/**
		 * Dragging is enabled only when the press lands in a chart, and that chart's indices are
		 * then used for the whole drag.
		 */
		public void mousePressed (MouseEvent event) {
			lastX = event.getX();
			lastY = event.getY();
			dragging = findChart(lastX, lastY);
		}

		/**
		 * Zooms around the cursor: the data point under it keeps its screen position. Wheel up
		 * (negative rotation) uses scale 1.1, which zooms in; wheel down uses 1/1.1. Example:
		 * range [0,1], cursor at 0.5, scale 1.1 gives min 0.5-0.5/1.1 ≈ 0.045 and max ≈ 0.955, so
		 * the width shrinks from 1 to about 0.909. The pan-viewport checkbox is not consulted
		 * here.
		 */
		public void mouseWheelMoved(MouseWheelEvent event) {
			if (findChart(event.getX(), event.getY())) {
				double zoomFactor = 1.1;
				double scale = (event.getWheelRotation() < 0) ? zoomFactor : 1.0 / zoomFactor;
				double[][] newViewport = viewportZoom.getGrammarViewport(grammarIx);
				int dimensions = viewportZoom.getGrammarDimension(grammarIx);
				double[] v = viewportZoom.screenToViewport(grammarIx, chartIx, event.getX(), event.getY());
				for (int i = 0; i < dimensions; i++) {
					if (dimensionEnabled(i, visControl.getVis().getGrammar()[grammarIx].coordinates.transposesAxes())) {
						newViewport[i][0] = v[i] - (v[i] - newViewport[i][0])/scale;
						newViewport[i][1] = v[i] + (newViewport[i][1] - v[i])/scale;
					}
				}
				// Applies the zoomed ranges to all grammars or only to the grammar under the
				// cursor.
				if (allGrammarsCheckBox.isSelected()) {
					viewportZoom.setViewport(newViewport);
				} else {
					viewportZoom.setGrammarViewport(newViewport, grammarIx);
				}
				viewportTextField.setText(getViewportDesc(viewportZoom));
			}
		}

		/**
		 * Maps a dimension index to a mouse-pan checkbox. Without transposed axes, dimension 1 is
		 * horizontal and dimension 0 is vertical; transposing swaps them. Dimensions from 2 up are
		 * always enabled.
		 */
		private boolean dimensionEnabled(int i, boolean transpose) {
			if ((transpose && i == 0) || (!transpose && i == 1)) {
				return panHorizontalCheckBox.isSelected();
			} else if ((transpose && i == 1) || (!transpose && i == 0)) {
				return panVerticalCheckBox.isSelected();
			}
			return true;
		}

		/**
		 * Moves the viewport by the opposite of the pointer's motion in viewport units, so the
		 * content follows the pointer. Example: if the pointer moves from 0.4 to 0.5 in a
		 * dimension, delta is 0.1 and [0,1] becomes [-0.1,0.9]. Both points are converted with the
		 * chart found on press.
		 */
		public void mouseDragged(MouseEvent event) {
			// Only drag when the press started inside a chart
			if (!dragging)
				return;

			// Compute the lastX, lastY drag points in viewport coordinates
			double[] lastV = viewportZoom.screenToViewport(grammarIx, chartIx, lastX, lastY);

			// Current drag point in viewport coordinates; it becomes the new last point
			double[] v = viewportZoom.screenToViewport(grammarIx, chartIx, event.getX(), event.getY());
			lastX = event.getX();
			lastY = event.getY();

			double[][] newViewport = viewportZoom.getGrammarViewport(grammarIx);
			int dimensions = viewportZoom.getGrammarDimension(grammarIx);
			for (int i = 0; i < dimensions ; i++) {
				if (dimensionEnabled(i, visControl.getVis().getGrammar()[grammarIx].coordinates.transposesAxes())) {
					double delta = v[i] - lastV[i];
					newViewport[i][0] -= delta;
					newViewport[i][1] -= delta;
				}
			}
			// Priority: the pan viewport over all grammars, then all grammars over the single
			// grammar under the press.
			if (usePanViewportCheckBox.isSelected()) {
				viewportZoom.setPanViewport(newViewport);
			} else if (allGrammarsCheckBox.isSelected()) {
				viewportZoom.setViewport(newViewport);
			} else {
				viewportZoom.setGrammarViewport(newViewport, grammarIx);
			}
			viewportTextField.setText(getViewportDesc(viewportZoom));
		}

		/**
		 * Ends the drag, so further motion events are ignored until the next press inside a chart.
		 */
		public void mouseReleased (MouseEvent event) {
			dragging = false;
		}

		/**
		 * Shows the clicked point in viewport coordinates, using the chart found by the preceding
		 * press, or grammar 0 and chart 0 when that press missed every chart. The first coordinate
		 * is labeled y and the rest x1, x2 and so on, e.g. {0.25,0.5} shows "y: 0.250, x1: 0.500".
		 */
		public void mouseClicked (MouseEvent e) {
			
			if (grammarIx < 0) grammarIx = 0;
			if (chartIx < 0) chartIx = 0;
			
	    	double[] v = viewportZoom.screenToViewport(grammarIx, chartIx, e.getX(), e.getY());
	    	
	    	String packedViewportString = "" + "y: " + pointFormat.format(v[0]);  // Y axis
			for (int i=1; i<v.length; ++i) {
		    	packedViewportString += (", x"+i+": " + pointFormat.format(v[i]));		// X axis
			}
			screenToViewportTextField.setText(packedViewportString);
			
			// On a double click with highlighting on, every element item is put on layer 0 if it
			// is under the pointer and on layer 1 otherwise. With no hits, no layers are
			// reassigned, but apply still runs.
			if (highlighting && isDoubleClick(e)) {
				Interactivity interactivity = visControl.getInteractivity();
				// Wrapped in a list so that contains can test each scene item against the hits.
				List<SceneItem> hits = Arrays.asList(interactivity.getItemsAtPointForType(e.getX(), e.getY(), "element"));
				if (hits.size() > 0) {					
					SceneItem[] items = interactivity.getItems();
					for (int i=0; i<items.length; ++i) {
						if ("element".equals(items[i].getType())) {
							if (hits.contains(items[i])) {
								highlightState.setSingle(items[i], 0);
							} else {
								highlightState.setSingle(items[i], 1);
							}
						}
					}
				}				
				highlightState.apply();
			}
		}
		
		/**
		 * Only a click count of exactly 2 counts, so a triple click does not highlight again.
		 */
		private boolean isDoubleClick(MouseEvent e) {
			return (e.getClickCount() == 2);
		}
		
	}

}
