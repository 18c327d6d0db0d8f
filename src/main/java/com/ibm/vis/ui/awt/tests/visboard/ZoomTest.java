/*
 * Shows one chart from a JSON specification in a Swing frame and lets the user zoom it with
 * buttons or mouse clicks. The constructor calls buildGUI, which parses the spec at FILE_NAME,
 * builds a scene tree through the Vis engine and hands it to the chart component. It then fills a
 * combo box from the list file read by getSpecPathFromFile. All seven buttons share one local
 * ZoomListener that dispatches on the event source to the component's pan-zoom object, while
 * clicks on the chart zoom around the cursor. Choosing a combo entry reloads the chart from
 * SCENE_PATH joined with that entry.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.ui.awt.VisComponent;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n")
public class ZoomTest extends JFrame
{
	private static final long serialVersionUID = -96767421491433364L;
	/**
	 * Relative path, resolved against the working directory; the initial scene is loaded from it
	 * before the combo box exists.
	 */
	public String FILE_NAME = "../Scenes/acceptance/aesthetic/barchart-gradient-multistops.json";

	/**
	 * Ends in a separator, so a list entry or the resources suffix is joined to it directly.
	 */
	public static String SCENE_PATH = "../Scenes/";
	/**
	 * Chart component that the mouse listener, the ZoomListener and the combo listener all act on,
	 * through getInteractivity().getPanZoom() or setSpecification.
	 */
	private VisControl visComponent;
	/**
	 * Engine that turns a specification into a scene tree; it is built once in buildGUI and used
	 * again by the combo listener.
	 */
	private Vis vis;
	/**
	 * Throws if the first spec file or the list file cannot be opened, and no frame is built then.
	 */
	public ZoomTest() throws FileNotFoundException, IOException
	{
		super();
		setMinimumSize(new Dimension(1000, 800));
		setSize(new Dimension(1000, 1000));
		buildGUI();
		// pack resizes the frame, but the minimum size set above keeps it at least 1000 by 800.
		pack();
	}

	/**
	 * Every listener created here captures local components, so they all stay valid only inside
	 * this one frame.
	 */
	private void buildGUI() throws FileNotFoundException, IOException
	{
		vis = new Vis("vis");
		visComponent = new VisComponent(vis,"vis");
		visComponent.setSize(new Dimension(800, 600));
		JSONObject jso = new JSONObject();
		// The stream is closed even when parsing fails; a missing file leaves through the throws
		// clause.
		try (FileInputStream in = new FileInputStream(new File(FILE_NAME)))
		{
			jso = JSONObject.parse(in);
		}
		// The VisState returned by setSpecification is passed into makeSceneTree, so the
		// specification must be set before the tree is made.
		VisState vs = vis.setSpecification(jso);
		vs = vis.makeSceneTree(null, vs);
		visComponent.setSceneTree(vs.getSceneTree());
		// Joins SCENE_PATH and "resources" directly, giving ../Scenes/resources.
		SpecUtil.setResourcePath(SCENE_PATH + "resources");

		// Each line of the list file becomes one entry; the cleanup below turns a JSON array line
		// such as "a\/b.json", into a/b.json.
		String[] specPathFromFile = getSpecPathFromFile();
		for (int i = 0; i < specPathFromFile.length; i++)
		{
			specPathFromFile[i] = specPathFromFile[i].replace("\\/", "/");
			specPathFromFile[i] = specPathFromFile[i].replace("\"", "");
			specPathFromFile[i] = specPathFromFile[i].replace(",", "");
			// Trimming runs last, so the indentation left once the quotes and commas are removed
			// goes too.
			specPathFromFile[i] = specPathFromFile[i].trim();
		}
		JComboBox combo = new JComboBox<String>(specPathFromFile);
		final JPanel comboPane = new JPanel();

		// drop the opening and closing lines of the list file
		combo.removeItemAt(0);
		// The list file needs at least three lines; with only two, nothing is left and
		// setSelectedIndex(0) below throws.
		combo.removeItemAt(combo.getItemCount() - 1);

		// The item listener is added further down, so this selection loads nothing and the chart
		// from FILE_NAME stays on screen.
		combo.setSelectedIndex(0);
		// An edited entry also fires a selection, so a typed path is loaded relative to SCENE_PATH
		// as well.
		combo.setEditable(true);

		JPanel jsonPanel = new JPanel();
		final JLabel jsonLabel = new JLabel("Select Json:");

		JPanel buttonPane = new JPanel();

		final JButton zoomIn = new JButton();
		zoomIn.setText("Zoom In");

		final JButton zoomOut = new JButton();
		zoomOut.setText("Zoom Out");

		final JButton zoomInAroundCenter = new JButton();
		zoomInAroundCenter.setText("Zoom In Around Center");

		final JButton zoomOutAroundCenter = new JButton();
		zoomOutAroundCenter.setText("Zoom Out Around Center");

		final JButton fitInside = new JButton();
		fitInside.setText("Fit Inside");

		final JButton reset = new JButton();
		reset.setText("Reset");

		final JButton getState = new JButton();
		getState.setText("Get State");
		
		final JPanel treePanel = new JPanel();
		treePanel.setBorder(new BevelBorder(BevelBorder.RAISED));

		visComponent.addMouseListener(new MouseListener()
		{
			
			@Override
			public void mouseReleased(MouseEvent e) {}
			
			@Override
			public void mousePressed(MouseEvent e) {}
			
			@Override
			public void mouseExited(MouseEvent e) {}
			
			@Override
			public void mouseEntered(MouseEvent e) {}
			
			@Override
			public void mouseClicked(MouseEvent e) 
			{
				// Ctrl-click halves the scale and any other click doubles it, both around the
				// click point in component pixels.
				if(e.isControlDown()){
					visComponent.getInteractivity().getPanZoom().scaleAroundAPoint(0.5, e.getX(), e.getY());
				}else{
					visComponent.getInteractivity().getPanZoom().scaleAroundAPoint(2, e.getX(), e.getY());
				}
				
			}
		});
		
		// One instance serves all seven buttons, and the source comparison picks the pan-zoom
		// call; a source matching no button does nothing.
		class ZoomListener implements ActionListener
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource().equals(zoomIn))
				{
					double currentVisWidth = visComponent.getWidth();
					double currentVisHeight = visComponent.getHeight();
					visComponent.getInteractivity().getPanZoom().scaleBy(2.00);
				}
				else if (e.getSource().equals(zoomOut))
				{
					visComponent.getInteractivity().getPanZoom().scaleBy(0.5);
				}
				else if (e.getSource().equals(zoomInAroundCenter))
				{
					double currentVisWidth = visComponent.getWidth();
					double currentVisHeight = visComponent.getHeight();
					visComponent.getInteractivity().getPanZoom().scaleAroundCenter(2.00);
				}
				else if (e.getSource().equals(zoomOutAroundCenter))
				{
					double currentVisWidth = visComponent.getWidth();
					double currentVisHeight = visComponent.getHeight();
					visComponent.getInteractivity().getPanZoom().scaleAroundCenter(0.5);
				}
				else if (e.getSource().equals(fitInside))
				{
					visComponent.getInteractivity().getPanZoom().fitToCanvas();
				}
				else if (e.getSource().equals(reset))
				{
					visComponent.getInteractivity().getPanZoom().reset();
				}
				else if(e.getSource().equals(getState)){
					// The scale value is shown as returned, with no formatting.
					double zoomPercentage = visComponent.getInteractivity().getPanZoom().getScaleValue();
					JOptionPane.showMessageDialog(getState, "Zoom: "+zoomPercentage);
				}
			}
		}
		ZoomListener zoomListener = new ZoomListener();
		zoomIn.addActionListener(zoomListener);
		zoomOut.addActionListener(zoomListener);
		zoomInAroundCenter.addActionListener(zoomListener);
		zoomOutAroundCenter.addActionListener(zoomListener);
		fitInside.addActionListener(zoomListener);
		reset.addActionListener(zoomListener);
		getState.addActionListener(zoomListener);

		combo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				// Changing the selection fires DESELECTED for the old item as well as SELECTED for
				// the new one; without this check each change would load twice.
				if (event.getSource() == combo && event.getStateChange() == ItemEvent.SELECTED)
				{
					String selectedSpecFileName = (String) combo.getSelectedItem();
					// For example, the entry aesthetic/x.json becomes ../Scenes/aesthetic/x.json.
					String newSpecFileName = SCENE_PATH + selectedSpecFileName;
					JSONObject spec = new JSONObject();
					// On a read failure the user is told and the chart shown stays.
					try (FileInputStream in = new FileInputStream(new File(newSpecFileName)))
					{
						spec = JSONObject.parse(in);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
						JOptionPane.showMessageDialog(combo, "Cannot read " + e.getMessage());
						return;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						JOptionPane.showMessageDialog(combo, "Cannot read " + newSpecFileName + ":\n" + e.getMessage());
						return;
					}
					// The new specification is set before the scene tree is made and shown, the
					// same set-then-build order used at start-up.
					visComponent.setSpecification(spec);
					visComponent.setSceneTree(vis.makeSceneTree(null, null).getSceneTree());
				}
			}
		});

		jsonPanel.add(jsonLabel);
		jsonPanel.setBounds(25, 20, 100, 25);
		this.add(jsonPanel);
		comboPane.add(combo);
		buttonPane.add(zoomIn);
		buttonPane.add(zoomOut);
		buttonPane.add(zoomInAroundCenter);
		buttonPane.add(zoomOutAroundCenter);
		buttonPane.add(fitInside);
		buttonPane.add(reset);
		buttonPane.add(getState);
		// With no layout manager, each child keeps the bounds or location set on it, which is why
		// sizes and positions are given by hand.
		this.setLayout(null);
		// The negative x values place the combo and button panes partly left of the frame's edge.
		comboPane.setBounds(-62, 40, 800, 50);
		this.add(comboPane);
		buttonPane.setLocation(-20, 100);
		buttonPane.setSize(new Dimension(800, 100));
		this.add(buttonPane);
		// The component's 800 by 600 size was set when it was created in buildGUI.
		visComponent.setLocation(40, 200);
		visComponent.setBorder(new BevelBorder(BevelBorder.RAISED));
		this.add(visComponent);
	}

	/**
	 * Returns the raw lines of ../Scenes/testspecs.json in order, including the opening and
	 * closing lines that buildGUI removes.
	 */
	private static String[] getSpecPathFromFile() throws IOException
	{
		List<String> pathList = new ArrayList<String>();
		String FILE_PATH = "../Scenes/testspecs.json";
		BufferedReader in = new BufferedReader(new FileReader(FILE_PATH));
		try
		{
			String str = null;
			while ((str = in.readLine()) != null)
			{
				pathList.add(str);
			}
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Error, file " + FILE_PATH + " didn't exist.");
		}
		finally
		{
			// The reader is closed even when readLine throws.
			in.close();
		}
		return pathList.toArray(new String[0]);
	}

	public static void main(String args[]) throws FileNotFoundException, IOException
	{
		ZoomTest ze = new ZoomTest();
		ze.setTitle("Graphical Zoom");
		ze.setVisible(true);
		// Closing the window ends the JVM.
		ze.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
}
