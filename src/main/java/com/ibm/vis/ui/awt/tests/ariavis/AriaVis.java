/*
 * Builds the application window and links the two vis views to a shared data store. The content is
 * a white base panel inside a layered pane: the main vis component fills the left column across
 * two rows, and the right column holds the secondary vis component above a navigation panel. main
 * installs the system look and feel, then on the Swing event thread constructs the frame, calls
 * initialize and shows the window. Selections made in a vis component come back through
 * selectRows, which filters the store and rebuilds the secondary component's scene.
 */
package com.ibm.vis.ui.awt.tests.ariavis;

import com.ibm.vis.ui.awt.tests.ariavis.data.DataStore;
import com.ibm.vis.ui.awt.tests.ariavis.rave.AriaVisComponent;
import com.ibm.vis.ui.awt.tests.ariavis.rave.NavigationComponent;
import com.ibm.vis.ui.awt.tests.ariavis.templates.MakeView;
import com.ibm.vis.ui.awt.tests.ariavis.util.AriaLayout;
import com.ibm.vis.ui.awt.tests.ariavis.util.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class AriaVis extends JFrame {

	private static final long serialVersionUID = -9117079250997879199L;

	public final Settings settings = new Settings();
	
	/**
	 * Both components receive this frame while it is still being constructed; store and makeView
	 * stay null until initialize runs.
	 */
	public final AriaVisComponent mainComponent = new AriaVisComponent("ariavis-main",this);
	public final AriaVisComponent secondaryComponent = new AriaVisComponent("ariavis-secondary",this);
	
	public DataStore store;
	public MakeView makeView;
	
	private AriaVis() {
		super("AriaVis");
		buildGUI();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		settings.persistWindowLocation(this, "ariavis-main", 50, 50, 800, 600);
	}
	
	public void onError(Throwable e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(this, "Exception Thrown in AriaVis: " + e);
	}

	private void buildGUI() {
		// Add a layered pane holding the base layer to the content pane
		final JLayeredPane content = new JLayeredPane();
		content.setLayout(new AriaLayout());

		final JPanel base = new JPanel(new GridBagLayout());
		makeBaseLayer(base);
		content.add(base, JLayeredPane.DEFAULT_LAYER);

		final JComponent contentPane = (JComponent) getContentPane();
		base.setOpaque(true);
		base.setBackground(Color.white);
		contentPane.add(content, BorderLayout.CENTER);
		
		// Because the secondary component's column has weightx 0, it stays near this 200-pixel
		// width while the main component takes any extra width.
		secondaryComponent.setMinimumSize(new Dimension(200,200));
		secondaryComponent.setPreferredSize(new Dimension(200,200));
	}

	private void makeBaseLayer(JPanel base) {
		// The same constraints object is reused for all three adds, so every field that differs
		// between cells is set again before each add.
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 2;
		c.fill = GridBagConstraints.BOTH;
		base.add(mainComponent, c);

		c.gridx = 1;
		c.weightx = 0;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		base.add(secondaryComponent, c);
		
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		base.add(new NavigationComponent(this), c);
	}

	public static void main(String[] args) {
		try {
			// If the system look and feel cannot be set, the failure is ignored and the default
			// one stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					final AriaVis ariaVis = new AriaVis();
					ariaVis.initialize();
					ariaVis.setVisible(true);
				} catch (IOException e) {
					e.printStackTrace();
					System.exit(-1);
				}
			}
		});
	}

	/**
	 * The order matters: MakeView needs the store, and setMainView uses makeView. selectRows must
	 * not run before this, because it uses the store.
	 */
	private void initialize() throws IOException {
		store = new DataStore(settings.store);
		makeView = new MakeView(store);
		setMainView(0);
		makeView.setVoices(secondaryComponent);
	}
	
	/**
	 * allCount is the row count of the table the indices came from; the store uses it to decide
	 * how to filter. The secondary component then re-applies its spec so its scene is rebuilt.
	 */
	public void selectRows(Set<Integer> indexSet,int allCount,boolean fromFullOnly) {
		store.selectRows(indexSet,allCount);
		secondaryComponent.refreshForSpec();
	}

	/**
	 * The value 0 shows the opera overview and 1 the aria voice range; any other value leaves the
	 * main view unchanged.
	 */
	public void setMainView(int which) {
		if (which==0) {
			makeView.setOperaOverview(mainComponent);
		}
		if (which==1) {
			makeView.setAriaVoiceRange(mainComponent);
		}
	}

}
