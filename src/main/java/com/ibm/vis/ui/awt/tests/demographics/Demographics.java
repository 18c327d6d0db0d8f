/*
 * Runs a Swing sample window that shows one dataset in three linked charts and lets the user
 * rebind their fields through combo boxes. The constructor builds the controls, reads three chart
 * specifications into Grammar objects and picks an initial theme. Choosing a dataset calls
 * loadData, which parses the JSON array, gives each chart its data, refills every combo from the
 * first element's field list and sets default bindings before all three panels render. Each axis,
 * color or size listener edits one Grammar and re-renders only its own panel, while the loading
 * flag keeps those listeners quiet during a reload. setTheme and setStyle edit the JSON objects
 * returned by getSpec in place, and the listeners render afterwards.
 */
package com.ibm.vis.ui.awt.tests.demographics;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.BasicLogListener;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.monitor.internal.LoggerImpl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Sample panel with a main chart and two smaller linked charts over a demographics dataset, plus combo boxes to choose the dataset, theme, style,
 * axes, coloring, sizing and the field used for selection linking.
 */
@SuppressWarnings("serial")
@Copyright()
public class Demographics extends JPanel {
	/**
	 * Parsed dataset array for the main chart and the two arrays loadData derives from it for the
	 * other charts; all stay null until a dataset is loaded.
	 */
	JSONArray mainData, secondData, thirdData;
	MainVisualizationPanel mainPanel;
	SecondVisualizationPanel secondPanel;
	ThirdVisualizationPanel thirdPanel;
	/**
	 * Chart models built from the three spec files in the constructor; if a spec file cannot be
	 * read, the constructor's catch reports it and the charts not yet loaded stay null.
	 */
	Grammar mainChart, secondChart, thirdChart;
	/**
	 * Each combo holds ListItem entries; the field combos keep a leading "[none]" entry with value
	 * "none", which the listeners turn into a null binding.
	 */
	JComboBox datasets, mainXAxis, mainYAxis, mainSize, mainColor, secondXAxis, secondYAxis, secondColor, thirdXAxis, thirdYAxis, thirdColor, linkBy,
			themes, style;
	/**
	 * Position in the first dataset element's fields array of the categorical field used for
	 * linking, or -1 for no link; set by the linkBy listener and by loadData. The main panel
	 * receives this object in its constructor.
	 */
	int linkByIndex = -1;
	/**
	 * True only while loadData refills the combos; the chart listeners skip their work while it is
	 * set, because the setSelectedItem calls made there fire the same action events and loadData
	 * applies those bindings itself.
	 */
	boolean loading = false;
	/**
	 * Read once in the constructor; when true each chart is given a debug file name.
	 */
	boolean debug = false;

	private final LoggerImpl logger = new LoggerImpl();

	/**
	 * Combo entry pairing the text shown to the user with the value the code acts on: a field id,
	 * a file path, a color, a style name or a field position as text.
	 */
	private static class ListItem {
		String label;
		String value;

		ListItem(String label, String value) {
			this.label = label;
			this.value = value;
		}

		/**
		 * JComboBox renders entries through toString, so the list shows the label while toValue
		 * carries the value.
		 */
		public String toString() {
			return label;
		}

		public String toValue() {
			return value;
		}
	}

	/**
	 * Builds the controls before loading specs, because the themes.setSelectedIndex call below
	 * needs the combos and its listener needs all three charts.
	 */
	private Demographics() {
		buildUI();

		// One catch covers all three spec files: a missing file or one that is not a JSON object
		// stops the remaining loads and reports through onError.
		try {
			// Paths are relative to the working directory, so the program must be started from the
			// folder that holds the demographics directory.
			File file = new File("demographics" + File.separator + "mainChart.json");
			try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file))) {
				mainChart = new Grammar((JSONObject) JSON.parse(stream));
			}

			File secondFile = new File("demographics" + File.separator + "secondChart.json");
			try (BufferedInputStream secondStream = new BufferedInputStream(new FileInputStream(secondFile))) {
				secondChart = new Grammar((JSONObject) JSON.parse(secondStream));
			}

			File thirdFile = new File("demographics" + File.separator + "thirdChart.json");
			try (BufferedInputStream thirdStream = new BufferedInputStream(new FileInputStream(thirdFile))) {
				thirdChart = new Grammar((JSONObject) JSON.parse(thirdStream));
			}
			// Selecting index 1 fires the themes listener, applying the Black theme and the
			// current style to the specs; the dataset combo still has its first entry, "[none]",
			// selected, so nothing is rendered yet.
			themes.setSelectedIndex(1);
			if (debug) {
				mainChart.setDebug("_debugMain.json");
				secondChart.setDebug("_debugSecond.json");
				thirdChart.setDebug("_debugThird.json");
			}
		} catch (Throwable e) {
			onError(e);
		}
	}

	/**
	 * Creates the three chart panels and all combos with absolute bounds, then attaches one
	 * listener per combo. Listeners are attached only after every combo holds its initial entries,
	 * so those additions trigger no chart work.
	 */
	private void buildUI() {
		int controlWidth = 120;
		int controlHeight = 20;

		// Null layout: every component is placed with setBounds, measured from the panels and the
		// 120 by 20 control size.
		this.setLayout(null);
		BasicLogListener listener = new BasicLogListener();
		listener.tracing = true;
		logger.addListener(listener);

		mainPanel = new MainVisualizationPanel(this);
		// The main chart occupies 640 by 480 at the origin; the rest of the geometry below is
		// derived from these bounds.
		mainPanel.setBounds(0, 0, 640, 480);
		this.add(mainPanel);
		// A click on the main chart selects an item or clears the selection, and tells the panel.
		mainPanel.getInteractivity().addInteractivityListener(mainPanel);

		secondPanel = new SecondVisualizationPanel();
		// Second panel sits under the main one at half its width: (0, 480), 320 by 240.
		secondPanel.setBounds(mainPanel.getX(), mainPanel.getY() + mainPanel.getHeight(), mainPanel.getWidth() / 2, 240);
		this.add(secondPanel);

		thirdPanel = new ThirdVisualizationPanel();
		// Third panel sits right of the second with the same size: (320, 480), 320 by 240.
		thirdPanel.setBounds(secondPanel.getX() + secondPanel.getWidth(), secondPanel.getY(), secondPanel.getWidth(), secondPanel.getHeight());
		this.add(thirdPanel);

		// The charts log through the logger above, so their lines print with their time.
		mainPanel.setLogger(logger);
		secondPanel.setLogger(logger);
		thirdPanel.setLogger(logger);

		JLabel datasetsLabel = new JLabel("Datasets");
		// First control column starts 5 pixels right of the main chart, at x = 645; each combo
		// sits directly under its label.
		datasetsLabel.setBounds(mainPanel.getX() + mainPanel.getWidth() + 5, mainPanel.getY(), controlWidth, controlHeight);
		datasets = new JComboBox();
		// Values are file paths; "[none]" points at none.json in the working directory and goes
		// through loadData like any other entry.
		datasets.addItem(new ListItem("[none]", "none.json"));
		datasets.addItem(new ListItem("For 2010", "demographics" + File.separator + "demographics_2010.json"));
		datasets.addItem(new ListItem("For 2000 to 2010", "demographics" + File.separator + "demographics_2000_2010.json"));
		datasets.setBounds(datasetsLabel.getX(), datasetsLabel.getY() + datasetsLabel.getHeight(), datasetsLabel.getWidth(), datasetsLabel.getHeight());
		this.add(datasetsLabel);
		this.add(datasets);

		JLabel themeLabel = new JLabel("Theme");
		// Second column: 645 + 120 + 5 = 770, ending at 890 inside the 900-pixel frame.
		themeLabel.setBounds(mainPanel.getX() + mainPanel.getWidth() + 5 + controlWidth + 5, mainPanel.getY(), controlWidth, controlHeight);
		themes = new JComboBox();
		// Theme values are either a color name or a hex gray; setTheme groups them into light and
		// dark backgrounds and writes the value itself as the fill.
		themes.addItem(new ListItem("[none]", "none"));
		themes.addItem(new ListItem("Black", "black"));
		themes.addItem(new ListItem("Dark Gray", "#666666"));
		themes.addItem(new ListItem("Light Gray", "#999999"));
		themes.addItem(new ListItem("White", "white"));
		themes.setBounds(themeLabel.getX(), themeLabel.getY() + themeLabel.getHeight(), themeLabel.getWidth(), themeLabel.getHeight());
		this.add(themeLabel);
		this.add(themes);

		JLabel mainXLabel = new JLabel("X-Axis");
		mainXLabel.setBounds(datasets.getX(), datasets.getY() + datasets.getHeight() + 5, datasets.getWidth(), datasets.getHeight());
		mainXAxis = new JComboBox();
		mainXAxis.addItem(new ListItem("[none]", "none"));
		mainXAxis.setBounds(mainXLabel.getX(), mainXLabel.getY() + mainXLabel.getHeight(), mainXLabel.getWidth(), mainXLabel.getHeight());
		this.add(mainXLabel);
		this.add(mainXAxis);

		JLabel styleLabel = new JLabel("Style");
		// Style and Link By sit in the second column on the rows of the X-Axis and Y-Axis combos,
		// with their labels one control height above.
		styleLabel.setBounds(mainXAxis.getX() + mainXAxis.getWidth() + 5, mainXAxis.getY() - controlHeight, controlWidth, controlHeight);
		style = new JComboBox();
		style.addItem(new ListItem("Flat", "flat"));
		style.addItem(new ListItem("Sphere", "sphere"));
		style.addItem(new ListItem("Coin", "coin"));
		style.setBounds(styleLabel.getX(), styleLabel.getY() + styleLabel.getHeight(), controlWidth, controlHeight);
		this.add(styleLabel);
		this.add(style);

		JLabel mainYLabel = new JLabel("Y-Axis");
		mainYLabel.setBounds(mainXAxis.getX(), mainXAxis.getY() + mainXAxis.getHeight() + 5, mainXAxis.getWidth(), mainXAxis.getHeight());
		mainYAxis = new JComboBox();
		mainYAxis.addItem(new ListItem("[none]", "none"));
		mainYAxis.setBounds(mainYLabel.getX(), mainYLabel.getY() + mainYLabel.getHeight(), mainYLabel.getWidth(), mainYLabel.getHeight());
		this.add(mainYLabel);
		this.add(mainYAxis);

		JLabel linkByLabel = new JLabel("Link By");
		linkByLabel.setBounds(mainYAxis.getX() + mainYAxis.getWidth() + 5, mainYAxis.getY() - controlHeight, controlWidth, controlHeight);
		linkBy = new JComboBox();
		linkBy.addItem(new ListItem("[none]", "none"));
		linkBy.setBounds(linkByLabel.getX(), linkByLabel.getY() + linkByLabel.getHeight(), controlWidth, controlHeight);
		this.add(linkByLabel);
		this.add(linkBy);

		JLabel mainColorLabel = new JLabel("Color By");
		mainColorLabel.setBounds(mainYAxis.getX(), mainYAxis.getY() + mainYAxis.getHeight() + 5, mainYAxis.getWidth(), mainYAxis.getHeight());
		mainColor = new JComboBox();
		mainColor.addItem(new ListItem("[none]", "none"));
		mainColor.setBounds(mainColorLabel.getX(), mainColorLabel.getY() + mainColorLabel.getHeight(), mainColorLabel.getWidth(), mainColorLabel.getHeight());
		this.add(mainColorLabel);
		this.add(mainColor);

		JLabel mainSizeLabel = new JLabel("Size By");
		mainSizeLabel.setBounds(mainColor.getX(), mainColor.getY() + mainColor.getHeight() + 5, mainColor.getWidth(), mainColor.getHeight());
		mainSize = new JComboBox();
		mainSize.addItem(new ListItem("[none]", "none"));
		mainSize.setBounds(mainSizeLabel.getX(), mainSizeLabel.getY() + mainSizeLabel.getHeight(), mainSizeLabel.getWidth(), mainSizeLabel.getHeight());
		this.add(mainSizeLabel);
		this.add(mainSize);

		JLabel secondXLabel = new JLabel("X-Axis");
		// Controls for the lower charts start right of the third panel at x = 645, level with its
		// top; second and third chart combos alternate between the two columns.
		secondXLabel.setBounds(thirdPanel.getX() + thirdPanel.getWidth() + 5, secondPanel.getY(), controlWidth, controlHeight);
		secondXAxis = new JComboBox();
		secondXAxis.addItem(new ListItem("[none]", "none"));
		secondXAxis.setBounds(secondXLabel.getX(), secondXLabel.getY() + secondXLabel.getHeight(), controlWidth, controlHeight);
		this.add(secondXLabel);
		this.add(secondXAxis);

		JLabel thirdXLabel = new JLabel("X-Axis");
		thirdXLabel.setBounds(secondXAxis.getX() + secondXAxis.getWidth() + 5, secondPanel.getY(), controlWidth, controlHeight);
		thirdXAxis = new JComboBox();
		thirdXAxis.addItem(new ListItem("[none]", "none"));
		thirdXAxis.setBounds(thirdXLabel.getX(), thirdXLabel.getY() + thirdXLabel.getHeight(), controlWidth, controlHeight);
		this.add(thirdXLabel);
		this.add(thirdXAxis);

		JLabel secondYLabel = new JLabel("Y-Axis");
		secondYLabel.setBounds(thirdPanel.getX() + thirdPanel.getWidth() + 5, secondXAxis.getY() + secondXAxis.getHeight() + 5, controlWidth, controlHeight);
		secondYAxis = new JComboBox();
		secondYAxis.addItem(new ListItem("[none]", "none"));
		secondYAxis.setBounds(secondYLabel.getX(), secondYLabel.getY() + secondYLabel.getHeight(), controlWidth, controlHeight);
		this.add(secondYLabel);
		this.add(secondYAxis);

		JLabel thirdYLabel = new JLabel("Y-Axis");
		thirdYLabel.setBounds(secondYAxis.getX() + secondYAxis.getWidth() + 5, secondXAxis.getY() + secondXAxis.getHeight() + 5, controlWidth, controlHeight);
		thirdYAxis = new JComboBox();
		thirdYAxis.addItem(new ListItem("[none]", "none"));
		thirdYAxis.setBounds(thirdYLabel.getX(), thirdYLabel.getY() + thirdYLabel.getHeight(), controlWidth, controlHeight);
		this.add(thirdYLabel);
		this.add(thirdYAxis);

		JLabel secondColorLabel = new JLabel("Color By");
		secondColorLabel.setBounds(thirdPanel.getX() + thirdPanel.getWidth() + 5, secondYAxis.getY() + secondYAxis.getHeight() + 5, controlWidth,
				controlHeight);
		secondColor = new JComboBox();
		secondColor.addItem(new ListItem("[none]", "none"));
		secondColor.setBounds(secondColorLabel.getX(), secondColorLabel.getY() + secondColorLabel.getHeight(), controlWidth, controlHeight);
		this.add(secondColorLabel);
		this.add(secondColor);

		JLabel thirdColorLabel = new JLabel("Color By");
		thirdColorLabel.setBounds(secondColor.getX() + secondColor.getWidth() + 5, secondYAxis.getY() + secondYAxis.getHeight() + 5, controlWidth, controlHeight);
		thirdColor = new JComboBox();
		thirdColor.addItem(new ListItem("[none]", "none"));
		thirdColor.setBounds(thirdColorLabel.getX(), thirdColorLabel.getY() + thirdColorLabel.getHeight(), controlWidth, controlHeight);
		this.add(thirdColorLabel);
		this.add(thirdColor);

		// Reloads everything for the chosen dataset; loadData resets the bindings of all three
		// charts, so all three panels are redrawn.
		datasets.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				String path = item.toValue();
				// The "[none]" entry also goes through loadData with its own path, so any load
				// error goes to onError. All three charts are rendered here.
				loadData(path);

				// Rendering runs even after loadData failed, using whatever data and bindings the
				// charts already had.
				mainPanel.renderChart(mainChart);
				secondPanel.renderChart(secondChart);
				thirdPanel.renderChart(thirdChart);
			}
		});
		// Runs on every theme change, including the constructor's setSelectedIndex(1).
		themes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				String theme = item.toValue();
				setTheme(theme);
				// The dataset value "none.json" marks that no dataset was chosen, so the specs
				// change but nothing is drawn.
				if (((ListItem) datasets.getSelectedItem()).toValue().compareTo("none.json") != 0) {
					mainPanel.renderChart(mainChart);
					secondPanel.renderChart(secondChart);
					thirdPanel.renderChart(thirdChart);
				}
			}
		});
		// The X-Axis combos bind slot 1 and the Y-Axis combos slot 0 of setVariable and
		// setAxisTitle, matching loadData's defaults; the entry's label becomes the axis title.
		mainXAxis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				// Item can be null when a combo is empty during a refill; loading suppresses the
				// events fired while loadData refills and selects entries.
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						mainChart.setVariable(null, 1);
						mainChart.setAxisTitle(null, 1);
					} else {
						mainChart.setVariable(item.toValue(), 1);
						mainChart.setAxisTitle(item.toString(), 1);
					}
					mainPanel.renderChart(mainChart);
				}
			}
		});

		mainYAxis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						mainChart.setVariable(null, 0);
						mainChart.setAxisTitle(null, 0);
					} else {
						mainChart.setVariable(item.toValue(), 0);
						mainChart.setAxisTitle(item.toString(), 0);
					}
					mainPanel.renderChart(mainChart);
				}
			}
		});

		mainColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						mainChart.setColorBy(null);
					} else {
						mainChart.setColorBy(item.toValue());
					}
					mainPanel.renderChart(mainChart);
				}
			}
		});

		// Size binding passes the same 5 and 200 arguments as loadData's calls; keep the two
		// places matched.
		mainSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						mainChart.setSizeBy(null, 5, 200);
					} else {
						mainChart.setSizeBy(item.toValue(), 5, 200);
					}
					mainPanel.renderChart(mainChart);
				}
			}
		});

		// Second and third chart combos follow the same pattern as the main ones but only
		// re-render their own panel.
		secondXAxis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						secondChart.setVariable(null, 1);
						secondChart.setAxisTitle(null, 1);
					} else {
						secondChart.setVariable(item.toValue(), 1);
						secondChart.setAxisTitle(item.toString(), 1);
					}
					secondPanel.renderChart(secondChart);
				}
			}
		});

		secondYAxis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						secondChart.setVariable(null, 0);
						secondChart.setAxisTitle(null, 0);
					} else {
						secondChart.setVariable(item.toValue(), 0);
						secondChart.setAxisTitle(item.toString(), 0);
					}
					secondPanel.renderChart(secondChart);
				}
			}
		});

		secondColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						secondChart.setColorBy(null);
					} else {
						secondChart.setColorBy(item.toValue());
					}
					secondPanel.renderChart(secondChart);
				}
			}
		});

		thirdXAxis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						thirdChart.setVariable(null, 1);
						thirdChart.setAxisTitle(null, 1);
					} else {
						thirdChart.setVariable(item.toValue(), 1);
						thirdChart.setAxisTitle(item.toString(), 1);
					}
					thirdPanel.renderChart(thirdChart);
				}
			}
		});

		thirdYAxis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						thirdChart.setVariable(null, 0);
						thirdChart.setAxisTitle(null, 0);
					} else {
						thirdChart.setVariable(item.toValue(), 0);
						thirdChart.setAxisTitle(item.toString(), 0);
					}
					thirdPanel.renderChart(thirdChart);
				}
			}
		});

		thirdColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				if (item != null && !loading) {
					if (item.toValue().equals("none")) {
						thirdChart.setColorBy(null);
					} else {
						thirdChart.setColorBy(item.toValue());
					}
					thirdPanel.renderChart(thirdChart);
				}
			}
		});

		// This listener has no loading check, so the setSelectedItem call in loadData also runs it
		// and calls selectionChanged during a reload.
		linkBy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				// Value is the field's position as text, e.g. "2" for the third field, parsed back
				// into linkByIndex; "[none]" or a null item gives -1.
				if (item != null && !item.toValue().equals("none")) {
					linkByIndex = Integer.parseInt(item.toValue());
				} else {
					linkByIndex = -1;
				}
				// Links the current selection by the new field, or unlinks it.
				mainPanel.selectionChanged();
			}
		});

		// Style only changes the main chart's element fill, so only the main panel is redrawn.
		style.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				ListItem item = (ListItem) combo.getSelectedItem();
				// Applies the style without redoing the theme, so the theme settings on the lower
				// charts are unaffected.
				setStyle(item.toValue());
				mainPanel.renderChart(mainChart);
			}
		});

	}

	/**
	 * Parses the JSON array at path, hands the charts their data, clears old bindings, refills
	 * every combo from the field list of the first array element and picks default bindings. Any
	 * failure, such as a missing file, a file that is not an array or an empty array, goes to
	 * onError with the combos left as far as the refill got.
	 */
	protected void loadData(String path) {
		File file = new File(path);
		try {

			// Suppresses the chart listeners while the combos are refilled below. It is cleared
			// in the finally block, also when the load fails.
			loading = true;

			// A missing or unparseable file throws here before any chart is touched, and mainData
			// keeps its previous value.
			try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file))) {
				mainData = (JSONArray) JSON.parse(stream);
			}
			// The second and third charts receive what BasicFactory.deepClone returns for
			// mainData, not mainData itself.
			secondData = (JSONArray) BasicFactory.deepClone(mainData);
			thirdData = (JSONArray) BasicFactory.deepClone(mainData);
			// Data is set before the bindings are reset; rendering happens only after loadData
			// returns, in the dataset listener.
			mainChart.setData(mainData);
			secondChart.setData(secondData);
			thirdChart.setData(thirdData);
			// Nothing of the previous dataset stays: its selection, fields and titles are cleared
			// before the defaults below set what this one has.
			mainPanel.clearSelection();
			for (Grammar chart : new Grammar[] { mainChart, secondChart, thirdChart }) {
				for (int i = 0; i < 2; i++) {
					chart.setVariable(null, i);
					chart.setAxisTitle(null, i);
				}
				chart.setColorBy(null);
			}
			// Size is bound only on the main chart, so only its size is cleared.
			mainChart.setSizeBy(null, 5, 200);

			// Each combo is emptied and given back its "[none]" entry, which becomes the selection
			// because it is the first item; real fields are appended after it.
			mainXAxis.removeAllItems();
			mainXAxis.addItem(new ListItem("[none]", "none"));
			mainYAxis.removeAllItems();
			mainYAxis.addItem(new ListItem("[none]", "none"));
			mainColor.removeAllItems();
			mainColor.addItem(new ListItem("[none]", "none"));
			mainSize.removeAllItems();
			mainSize.addItem(new ListItem("[none]", "none"));
			secondXAxis.removeAllItems();
			secondXAxis.addItem(new ListItem("[none]", "none"));
			secondYAxis.removeAllItems();
			secondYAxis.addItem(new ListItem("[none]", "none"));
			secondColor.removeAllItems();
			secondColor.addItem(new ListItem("[none]", "none"));
			thirdXAxis.removeAllItems();
			thirdXAxis.addItem(new ListItem("[none]", "none"));
			thirdYAxis.removeAllItems();
			thirdYAxis.addItem(new ListItem("[none]", "none"));
			thirdColor.removeAllItems();
			thirdColor.addItem(new ListItem("[none]", "none"));
			linkBy.removeAllItems();
			linkBy.addItem(new ListItem("[none]", "none"));

			// Field metadata comes from the "fields" list of the first array element; each field
			// has an id, a label and, for categorical fields, a categories entry. An empty dataset
			// array makes get(0) throw.
			JSONArray fields = (JSONArray) ((JSONObject) mainData.get(0)).get("fields");

			String mainXField = null;
			String mainYField = null;
			String mainColorField = null;
			String mainSizeField = null;
			String secondXField = null;
			String secondYField = null;
			String secondColorField = null;
			// Example with fields A, B measures, C categorical, D measure, E and F categorical, G
			// and H measures: main X = A, Y = B, color = D, size = G, second and third Y = H; C
			// becomes both lower X axes and, when no link is set, the link field at position 2; E
			// colors both lower charts; F is only listed.
			for (int i = 0; i < fields.size(); i++) {
				JSONObject field = (JSONObject) fields.get(i);
				String fieldId = (String) field.get("id");
				String fieldName = (String) field.get("label");

				// All fields can be selected for the main axes and main chart
				// coloring and sizing
				ListItem item = new ListItem(fieldName, fieldId);
				// The same ListItem object goes into several combos, so setSelectedItem below
				// finds it in each of them.
				mainXAxis.addItem(item);
				mainYAxis.addItem(item);
				mainColor.addItem(item);
				mainSize.addItem(item);

				// Fields without a 'categories' entry are treated as
				// measures, the others as categorical fields.
				if (field.get("categories") == null) {

					// No categories, so it is a measure. The second panel
					// and third panels can only have a subset of the fields.
					secondYAxis.addItem(item);
					thirdYAxis.addItem(item);

					// The first measures fill the main chart's axes, color and
					// size in turn.
					if (mainXField == null) {
						mainXField = fieldId;
						// The combo selection is only for display here; its listener returns early
						// because loading is set, so the binding is applied directly on the next
						// lines.
						mainXAxis.setSelectedItem(item);
						mainChart.setVariable(mainXField, 1);
						mainChart.setAxisTitle(fieldName, 1);
					} else if (mainYField == null) {
						mainYField = fieldId;
						mainYAxis.setSelectedItem(item);
						mainChart.setVariable(mainYField, 0);
						mainChart.setAxisTitle(fieldName, 0);
					} else if (mainColorField == null) {
						mainColorField = fieldId;
						mainColor.setSelectedItem(item);
						mainChart.setColorBy(mainColorField);
					} else if (mainSizeField == null) {
						mainSizeField = fieldId;
						mainSize.setSelectedItem(item);
						mainChart.setSizeBy(mainSizeField, 5, 200);
					} else if (secondYField == null) {

						// The next measure sets the Y-Axis for the second
						// and third panels

						secondYField = fieldId;
						secondYAxis.setSelectedItem(item);
						secondChart.setVariable(secondYField, 0);
						secondChart.setAxisTitle(fieldName, 0);
						thirdYAxis.setSelectedItem(item);
						thirdChart.setVariable(fieldId, 0);
						thirdChart.setAxisTitle(fieldName, 0);
					}

				} else {
					// Categories exist, so this is a categorical field. This
					// can be a choice for the X-Axis and coloring for the
					// second and third panels.

					secondXAxis.addItem(item);
					thirdXAxis.addItem(item);
					secondColor.addItem(item);
					thirdColor.addItem(item);

					// Also, categorical fields can be used as the basis for
					// selection linking between charts; the first one is
					// selected unless a link field is already set.

					ListItem linkByItem = new ListItem(fieldName, String.valueOf(i));
					// Link entries carry the field's position in the fields array as text, not its
					// id.
					linkBy.addItem(linkByItem);
					// setSelectedItem fires the linkBy listener, which already sets linkByIndex to
					// i and calls selectionChanged; the assignment below stores the same value.
					if (linkByIndex == -1) {
						linkBy.setSelectedItem(linkByItem);
						linkByIndex = i;
					}

					// Set the x-axes of the views to use the first category.

					if (secondXField == null) {
						// The second and third charts get the same default X field here and the
						// same default color field in the next branch.
						secondXField = fieldId;
						secondXAxis.setSelectedItem(item);
						secondChart.setVariable(secondXField, 1);
						secondChart.setAxisTitle(fieldName, 1);
						thirdXAxis.setSelectedItem(item);
						thirdChart.setVariable(fieldId, 1);
						thirdChart.setAxisTitle(fieldName, 1);
					} else if (secondColorField == null) {

						// And the second category ends up defaulting to
						// coloring the second and third panels

						secondColorField = fieldId;
						secondColor.setSelectedItem(item);
						secondChart.setColorBy(secondColorField);
						thirdColor.setSelectedItem(item);
						thirdChart.setColorBy(fieldId);
					}
				}
			}

		} catch (Throwable e) {
			onError(e);
		} finally {
			// The listeners act again after this point, also after a failed load.
			loading = false;
		}
	}

	/**
	 * Shows the exception's toString in a modal dialog and prints its stack trace; the constructor
	 * and loadData route their failures here.
	 */
	public void onError(Throwable e) {
		JOptionPane.showMessageDialog(this, "Exception Thrown in Demographics: " + e);
		e.printStackTrace();
	}

	/**
	 * Edits the first grammar entry of each chart spec: light or dark themes rewrite the axis
	 * styles, then any value but "none" becomes the spec style's fill and the first element's
	 * outline. "none" changes neither, so the previous theme's settings stay in the specs.
	 */
	public void setTheme(String theme) {
		JSONObject mainChartSpec = mainChart.getSpec();
		// Expects each spec to have a "grammar" array whose first entry holds a "style" object
		// and, for the theme branches, "coordinates" and "elements".
		JSONArray mainGrammar = (JSONArray) mainChartSpec.get("grammar");
		JSONObject mainSpec = (JSONObject) mainGrammar.get(0);
		JSONObject mainStyle = (JSONObject) mainSpec.get("style");

		JSONObject secondChartSpec = secondChart.getSpec();
		JSONArray secondGrammar = (JSONArray) secondChartSpec.get("grammar");
		JSONObject secondSpec = (JSONObject) secondGrammar.get(0);
		JSONObject secondStyle = (JSONObject) secondSpec.get("style");

		JSONObject thirdChartSpec = thirdChart.getSpec();
		JSONArray thirdGrammar = (JSONArray) thirdChartSpec.get("grammar");
		JSONObject thirdSpec = (JSONObject) thirdGrammar.get(0);
		JSONObject thirdStyle = (JSONObject) thirdSpec.get("style");

		// White and light gray get black axis text and lines; black and dark gray get white. Any
		// other value skips both.
		if (theme.compareTo("white") == 0 || theme.compareTo("#999999") == 0) {
			setLightStyles(mainSpec);
			setLightStyles(secondSpec);
			setLightStyles(thirdSpec);
		} else if (theme.compareTo("black") == 0 || theme.compareTo("#666666") == 0) {
			setDarkStyles(mainSpec);
			setDarkStyles(secondSpec);
			setDarkStyles(thirdSpec);
		}

		// The theme value is written as it stands, a color name or hex string, for background fill
		// and element outline.
		if (theme.compareTo("none") != 0) {
			mainStyle.put("fill", theme);
			secondStyle.put("fill", theme);
			thirdStyle.put("fill", theme);
			setOutlineColor(mainSpec, theme);
			setOutlineColor(secondSpec, theme);
			setOutlineColor(thirdSpec, theme);
		}

		// Reapplied because setLightStyles and setDarkStyles replace the main chart's first
		// element fill, which is where setStyle keeps its gradient.
		setStyle(((ListItem) style.getSelectedItem()).toValue());
	}

	/**
	 * Sets the outline of the first element only; any further elements keep theirs.
	 */
	private void setOutlineColor(JSONObject spec, String theme) {
		JSONArray elements = (JSONArray) spec.get("elements");
		JSONObject element0 = (JSONObject) elements.get(0);
		JSONObject elementStyle = (JSONObject) element0.get("style");
		elementStyle.put("outline", theme);
	}

	/**
	 * Replaces each axis's title, grid, tick, line and mark styles with new black fills: alpha
	 * 0.85 for title and tick text in 9pt arial, 0.12 for the grid, 0.35 for axis lines and marks.
	 * Then sets the first element's fill alpha to 0.85.
	 */
	private void setLightStyles(JSONObject spec) {
		for (JSONObject dimension : (Iterable<JSONObject>) (JSONArray) ((JSONObject) spec.get("coordinates")).get("dimensions")) {
			JSONObject axis = (JSONObject) dimension.get("axis");
			JSONObject titleStyle = new JSONObject();
			JSONObject titleFill = new JSONObject();
			titleFill.put("a", 0.85);
			titleFill.put("r", 0);
			titleFill.put("g", 0);
			titleFill.put("b", 0);
			titleStyle.put("fill", titleFill);
			JSONObject titleFont = new JSONObject();
			titleFont.put("family", "arial");
			titleFont.put("size", "9pt");
			titleStyle.put("font", titleFont);
			axis.put("titleStyle", titleStyle);

			JSONObject gridStyle = new JSONObject();
			JSONObject gridFill = new JSONObject();
			gridFill.put("a", 0.12);
			gridFill.put("r", 0);
			gridFill.put("g", 0);
			gridFill.put("b", 0);
			gridStyle.put("fill", gridFill);
			axis.put("gridStyle", gridStyle);

			JSONObject tickStyle = new JSONObject();
			JSONObject tickFill = new JSONObject();
			tickFill.put("a", 0.85);
			tickFill.put("r", 0);
			tickFill.put("g", 0);
			tickFill.put("b", 0);
			tickStyle.put("fill", tickFill);
			JSONObject tickFont = new JSONObject();
			tickFont.put("family", "arial");
			tickFont.put("size", "9pt");
			tickStyle.put("font", tickFont);
			axis.put("tickStyle", tickStyle);

			JSONObject lineStyle = new JSONObject();
			JSONObject lineFill = new JSONObject();
			lineFill.put("a", 0.35);
			lineFill.put("r", 0);
			lineFill.put("g", 0);
			lineFill.put("b", 0);
			lineStyle.put("fill", lineFill);
			axis.put("lineStyle", lineStyle);

			JSONObject markStyle = new JSONObject();
			JSONObject markFill = new JSONObject();
			markFill.put("a", 0.35);
			markFill.put("r", 0);
			markFill.put("g", 0);
			markFill.put("b", 0);
			markStyle.put("fill", markFill);
			axis.put("markStyle", markStyle);
		}

		setElementAlpha(spec, 0.85);
	}

	/**
	 * Replaces the first element's fill with an object holding only an alpha; a gradient set by
	 * setStyle is gone until setStyle runs again.
	 */
	private void setElementAlpha(JSONObject spec, double alpha) {
		JSONArray elements = (JSONArray) spec.get("elements");
		JSONObject element0 = (JSONObject) elements.get(0);
		JSONObject elementStyle = (JSONObject) element0.get("style");

		JSONObject fill = new JSONObject();
		fill.put("a", alpha);

		elementStyle.put("fill", fill);
	}

	/**
	 * Same as setLightStyles but with white components of 255 and an element alpha of 0.75.
	 */
	private void setDarkStyles(JSONObject spec) {
		for (JSONObject dimension : (Iterable<JSONObject>) (JSONArray) ((JSONObject) spec.get("coordinates")).get("dimensions")) {
			JSONObject axis = (JSONObject) dimension.get("axis");
			JSONObject titleStyle = new JSONObject();
			JSONObject titleFill = new JSONObject();
			titleFill.put("a", 0.85);
			titleFill.put("r", 255);
			titleFill.put("g", 255);
			titleFill.put("b", 255);
			titleStyle.put("fill", titleFill);
			JSONObject titleFont = new JSONObject();
			titleFont.put("family", "arial");
			titleFont.put("size", "9pt");
			titleStyle.put("font", titleFont);
			axis.put("titleStyle", titleStyle);

			JSONObject gridStyle = new JSONObject();
			JSONObject gridFill = new JSONObject();
			gridFill.put("a", 0.12);
			gridFill.put("r", 255);
			gridFill.put("g", 255);
			gridFill.put("b", 255);
			gridStyle.put("fill", gridFill);
			axis.put("gridStyle", gridStyle);

			JSONObject tickStyle = new JSONObject();
			JSONObject tickFill = new JSONObject();
			tickFill.put("a", 0.85);
			tickFill.put("r", 255);
			tickFill.put("g", 255);
			tickFill.put("b", 255);
			tickStyle.put("fill", tickFill);
			JSONObject tickFont = new JSONObject();
			tickFont.put("family", "arial");
			tickFont.put("size", "9pt");
			tickStyle.put("font", tickFont);
			axis.put("tickStyle", tickStyle);

			JSONObject lineStyle = new JSONObject();
			JSONObject lineFill = new JSONObject();
			lineFill.put("a", 0.35);
			lineFill.put("r", 255);
			lineFill.put("g", 255);
			lineFill.put("b", 255);
			lineStyle.put("fill", lineFill);
			axis.put("lineStyle", lineStyle);

			JSONObject markStyle = new JSONObject();
			JSONObject markFill = new JSONObject();
			markFill.put("a", 0.35);
			markFill.put("r", 255);
			markFill.put("g", 255);
			markFill.put("b", 255);
			markStyle.put("fill", markFill);
			axis.put("markStyle", markStyle);

			// Runs once per dimension; each call replaces the element fill with the same alpha, so
			// the result equals a single call.
			setElementAlpha(spec, 0.75);

		}
	}

	/**
	 * Rebuilds the main chart's first element fill from the style name; the lower charts are never
	 * touched. Coin and sphere set a radial gradient with two color stops; any other value, flat
	 * included, leaves fill as a new empty object because fill is put after the branches.
	 */
	private void setStyle(String newStyle) {
		JSONObject chartSpec = mainChart.getSpec();
		JSONArray chartGrammar = (JSONArray) chartSpec.get("grammar");
		JSONObject chartSpec0 = (JSONObject) chartGrammar.get(0);
		JSONArray elements = (JSONArray) chartSpec0.get("elements");
		JSONObject element0 = (JSONObject) elements.get(0);
		JSONObject elementStyle = (JSONObject) element0.get("style");

		JSONObject fill = new JSONObject();
		if (newStyle.compareTo("flat") == 0) {
			elementStyle.remove("fill");
		} else if (newStyle.compareTo("coin") == 0) {
			// Radial fill: alpha 0.9 up to offset 0.8, then black at the
			// outer edge.
			fill.put("type", "radial");
			fill.put("angle", 0d);

			JSONArray colors = new JSONArray();
			JSONObject stop0 = new JSONObject();
			JSONObject color0 = new JSONObject();
			JSONObject stop1;
			JSONObject color1;
			fill.put("colors", colors);
			color0.put("a", 0.90);
			stop0.put("offset", 0.8d);
			stop0.put("color", color0);
			colors.add(stop0);
			stop1 = new JSONObject();
			color1 = new JSONObject();
			color1.put("r", 0);
			color1.put("g", 0);
			color1.put("b", 0);
			stop1.put("offset", 1d);
			stop1.put("color", color1);
			colors.add(stop1);

		} else if (newStyle.compareTo("sphere") == 0) {
			// Radial fill from white at offset 0 to black at offset 1.
			fill.put("type", "radial");
			fill.put("angle", 0d);

			JSONArray colors = new JSONArray();
			JSONObject stop0 = new JSONObject();
			JSONObject color0 = new JSONObject();
			JSONObject stop1;
			JSONObject color1;
			fill.put("colors", colors);

			color0.put("r", 255);
			color0.put("g", 255);
			color0.put("b", 255);
			stop0.put("offset", 0d);
			stop0.put("color", color0);
			colors.add(stop0);
			stop1 = new JSONObject();
			color1 = new JSONObject();
			color1.put("r", 0);
			color1.put("g", 0);
			color1.put("b", 0);
			stop1.put("offset", 1d);
			stop1.put("color", color1);
			colors.add(stop1);
		}
		elementStyle.put("fill", fill);

	}

	/**
	 * Builds the panel and frame on the event dispatch thread through invokeLater, since the
	 * constructor creates Swing components and fires listeners.
	 */
	public static void main(String[] args) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				Demographics panel = new Demographics();

				JFrame frame = new JFrame("Demographics");
				frame.setContentPane(panel);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				// 900 by 750 fits the 640-wide main chart plus two 120-pixel control columns
				// beside it, and the 480 + 240 = 720-high chart stack.
				frame.setSize(900, 750);
				Dimension dim = frame.getToolkit().getScreenSize();
				// Centers the frame: on a 1920 by 1080 screen, (960 - 450, 540 - 375) = (510,
				// 165).
				frame.setLocation(dim.width / 2 - frame.getWidth() / 2, dim.height / 2 - frame.getHeight() / 2);
				// Not resizable because the null layout never moves or resizes components.
				frame.setResizable(false);
				frame.setVisible(true);

			}
		});
	}
}
