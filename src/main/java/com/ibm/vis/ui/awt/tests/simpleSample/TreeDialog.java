/*
 * Shows a chart's accessibility tree in a modeless dialog tied to a VisControl, and highlights the
 * chart items behind the selected tree row. setVisibleAndA11y switches accessibility generation on
 * or off, sets the control's current specification again, and only then builds the tree, so the
 * tree is built after that flag changes. Menu actions toggle static DisplayableNode display flags,
 * which updateChart turns into a row height before rebuilding the tree. createTree converts the
 * builder's AccessibleNode roots into Swing nodes under one root that holds the chart description.
 * Selecting a row pushes highlight sets through the control's interactivity, using the shared
 * SceneState to turn ids into scene items.
 */
package com.ibm.vis.ui.awt.tests.simpleSample;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.exceptions.internal.SpecException;
import com.ibm.vis.interaction.HighlightState;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.internal.SceneState;
import com.ibm.vis.internal.accessibility.AccessibleNode;
import com.ibm.vis.internal.accessibility.AtLink;
import com.ibm.vis.internal.accessibility.AtTreeBuilder;
import com.ibm.vis.internal.accessibility.description.SimpleChartDescriber;
import com.ibm.vis.scenetree.provisional.SceneTree;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.VisControl;
import com.ibm.vis.ui.awt.internal.DisplayableNode;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Corp. Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class TreeDialog extends JDialog {
	/**
	 * Height in pixels that each displayed text line adds to a tree row; updateChart sums it per
	 * enabled property.
	 */
	private static final int TEXT_HEIGHT = 16;
	private VisControl vis;
	private AbstractButton checkbox;
	/**
	 * Starts as one text line and is recomputed by updateChart whenever a display flag changes.
	 */
	private int rowHeight = TEXT_HEIGHT;

	/**
	 * No tree is built here; the content stays empty until setVisibleAndA11y(true) or updateChart
	 * runs while the dialog is visible. HIDE_ON_CLOSE keeps this instance for reuse after the user
	 * closes it.
	 */
	public TreeDialog(VisControl vis, Frame parent) {
		super(parent, "Accessibility Tree", false);
		this.vis = vis;
		setJMenuBar(makeMenu());
		setLocation(600, 25);
		setSize(500, 650);
		setMinimumSize(new Dimension(300, 500));
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		addWindowListener(new CheckboxUpdater());
	}

	// Set the checkbox that should be unchecked when the dialog window is
	// closed.
	void setCheckbox(AbstractButton checkbox) {
		this.checkbox = checkbox;
	}

	/**
	 * Each menu item starts with the current value of its static DisplayableNode flag, so the menu
	 * matches what rows already show.
	 */
	private JMenuBar makeMenu() {
		JMenuBar mb = new JMenuBar();
		JMenu displayMenu = new JMenu("Displayed properties");
		mb.add(displayMenu);
		JCheckBoxMenuItem showLabel = new JCheckBoxMenuItem(new SetDisplayLabelAction());
		showLabel.setSelected(DisplayableNode.showLabel);
		displayMenu.add(showLabel);
		JCheckBoxMenuItem showType = new JCheckBoxMenuItem(new SetDisplayTypeAction());
		showType.setSelected(DisplayableNode.showType);
		displayMenu.add(showType);
		JCheckBoxMenuItem showRole = new JCheckBoxMenuItem(new SetDisplayRoleAction());
		showRole.setSelected(DisplayableNode.showRole);
		displayMenu.add(showRole);
		JCheckBoxMenuItem showHint = new JCheckBoxMenuItem(new SetDisplayHintAction());
		showHint.setSelected(DisplayableNode.showHint);
		displayMenu.add(showHint);
		JCheckBoxMenuItem showLink = new JCheckBoxMenuItem(new SetDisplayLinkAction());
		showLink.setSelected(DisplayableNode.showLinks);
		displayMenu.add(showLink);
		return mb;
	}

	/**
	 * Rebuilds the whole view from the control's current scene tree; removeAll makes repeated
	 * calls replace the old tree instead of stacking trees.
	 */
	private void createTree() {
		Container contentPane = getContentPane();
		// Clear the content.
		contentPane.removeAll();
		((InteractivityImpl) vis.getInteractivity()).addLinkHighlights();

		AtTreeBuilder builder = new AtTreeBuilder();
		SceneTree sceneTree = vis.getSceneTree();
		// The builder can return several top-level nodes, so they are all placed under one
		// synthetic root.
		List<AccessibleNode> roots = builder.buildTree(sceneTree.getRoot());
		VisJSONSpec spec = vis.getVis().getCurrentSpec();
		// The root label uses the specification's own description when it has one; otherwise a
		// SimpleChartDescriber generates it from the specification.
		DefaultMutableTreeNode rootNode = convertToSwing(roots, spec.description == null ? new SimpleChartDescriber(
				spec).getDescription() : spec.description);
		JTree tree = new JTree(rootNode);
		tree.setRowHeight(rowHeight);
		// Single selection means valueChanged only ever has one path to handle.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new SelectionListener());

		contentPane.add(tree);
		// pack sizes the dialog to the new tree, but never below the 300 by 500 minimum set in the
		// constructor.
		pack();
	}

	/**
	 * Each AccessibleNode becomes the user object of its Swing node, wrapped in a DisplayableNode,
	 * which SelectionListener reads back. A null description gives the root the label "*".
	 */
	private DefaultMutableTreeNode convertToSwing(List<AccessibleNode> accessibleNodes, String description) {
		String defaultDescription = description == null ? "*" : description;
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(defaultDescription);
		for (AccessibleNode accessibleNode : accessibleNodes) {
			DefaultMutableTreeNode rootChildNode = new DefaultMutableTreeNode(new DisplayableNode(accessibleNode));
			rootNode.add(rootChildNode);
			addChildren(rootChildNode, accessibleNode);
		}
		return rootNode;
	}

	/**
	 * Depth-first recursion that mirrors the accessible hierarchy one node at a time; a null child
	 * list marks a leaf.
	 */
	private void addChildren(DefaultMutableTreeNode parentTreeNode, AccessibleNode accessibleParent) {
		ArrayList<AccessibleNode> children = accessibleParent.getChildren();
		if (children == null) {
			return;
		}
		for (AccessibleNode node : children) {
			DefaultMutableTreeNode childTreeNode = new DefaultMutableTreeNode(new DisplayableNode(node));
			parentTreeNode.add(childTreeNode);
			addChildren(childTreeNode, node);
		}
	}

	/**
	 * Row height counts only label, role and hint lines: for example, label and hint on with role
	 * off gives 16 + 16 = 32, and all three off gives 0. Type and link changes still rebuild the
	 * tree but leave the height alone.
	 */
	public void updateChart() {
		rowHeight = DisplayableNode.showLabel ? TEXT_HEIGHT : 0;
		rowHeight = DisplayableNode.showRole ? rowHeight + TEXT_HEIGHT : rowHeight;
		rowHeight = DisplayableNode.showHint ? rowHeight + TEXT_HEIGHT : rowHeight;

		// A hidden dialog is not rebuilt here; the tree is rebuilt the next time
		// setVisibleAndA11y(true) shows it.
		if (isVisible()) {
			createTree();
		}
	}

	public void setVisibleAndA11y(boolean isVisible) {
		vis.setGenerateAccessibility(isVisible);
		if (isVisible) {
			JSONObject spec = vis.getSpecification();
			try {
				vis.setSpecification(spec);
				createTree();
			} catch (SpecException e) {
				JOptionPane.showMessageDialog(getContentPane(), e.getErrorDescription(), "SpecException",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		setVisible(isVisible);
	}
 
	private class CheckboxUpdater extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent we) {
			if (checkbox != null) {
				checkbox.setSelected(false);
			}
		}
	}

	private class SelectionListener implements TreeSelectionListener {
		/**
		 * Highlight id used for the scene items of the selected node itself.
		 */
		private static final int HIGHLIGHT = 0;

		@Override
		public void valueChanged(TreeSelectionEvent tse) {
			TreePath path = tse.getPath();
			DefaultMutableTreeNode selNode = path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
			ArrayList<String> sceneIds = new ArrayList<>();
			ArrayList<String> linkIds = new ArrayList<>();
			ArrayList<String> linkFromIds = new ArrayList<>();
			ArrayList<String> linkToIds = new ArrayList<>();
			if (selNode != null) {
				Object userObject = selNode.getUserObject();
				if (userObject instanceof DisplayableNode) {
					DisplayableNode displayableNode = (DisplayableNode) userObject;
					AccessibleNode accessibleNode = displayableNode.getNode();
					sceneIds = displayableNode.getSceneIds();
					ArrayList<AtLink> links = displayableNode.getLinks();
					if(links!=null ) {
						for(AtLink link: links) {
							linkIds.add(link.getId());
							AccessibleNode other = link.getOther(accessibleNode);
							if(link.isFrom(accessibleNode)) {
								linkFromIds.add(other.getSceneId());
							} else {
								linkToIds.add(other.getSceneId());
							}
						}
					}
				}
			}
			// Highlight ids: 87005 links, 87006 link targets, 87007 link sources.
			SceneItem[] selected = getSceneItemsForId(sceneIds, HIGHLIGHT);
			SceneItem[] links = getSceneItemsForId(linkIds, 87005);
			SceneItem[] linkTo = getSceneItemsForId(linkToIds, 87006);
			SceneItem[] linkFrom = getSceneItemsForId(linkFromIds, 87007);
			// All four sets go into one HighlightState and are applied together in a single call.
			HighlightState highlightState = vis.getInteractivity().makeHighlightState();
			highlightState.setMultiple(selected, HIGHLIGHT);
			highlightState.setMultiple(links, 87005);
			highlightState.setMultiple(linkTo, 87006);
			highlightState.setMultiple(linkFrom, 87007);
			highlightState.apply();
		}

		/**
		 * Get a list of SceneItems based on the list of A11y ids
		 * 
		 * @param ids
		 *            The ids for the scene items (normally looked up with a
		 *            AccessibleNode)
		 * @param highlightId
		 *            The highlight id to select the scene items by
		 * @return The scene item array representing the scene items
		 */
		private SceneItem[] getSceneItemsForId(ArrayList<String> ids, int highlightId) {
			SceneState sceneState = ((InteractivityImpl) vis.getInteractivity()).getSceneState();
			sceneState.setSelectedItemsIDs(ids, highlightId);
			return sceneState.getSelected(highlightId);
		}

		/**
		 * Highlight the list provided as ids for the scene mark.
		 * 
		 * @param ids
		 *            The ids of the scene items to highlight
		 */
		private void highlightSelected(ArrayList<String> ids) {
			InteractivityImpl interactivity = ((InteractivityImpl) vis.getInteractivity());
			SceneState sceneState = interactivity.getSceneState();
			sceneState.setSelectedItemsIDs(ids, HIGHLIGHT);
			SceneItem[] selected = sceneState.getSelected(HIGHLIGHT);
			HighlightState highlightState = interactivity.makeHighlightState();
			highlightState.setMultiple(selected, HIGHLIGHT);
			highlightState.apply();
		}
	}

	/**
	 * Reads the new check state from the menu item that fired; updateChart runs only when the flag
	 * actually changes. The other display actions follow the same pattern with their own flags.
	 */
	private class SetDisplayTypeAction extends AbstractAction {
		public SetDisplayTypeAction() {
			super("Show Type");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean isChecked = ((AbstractButton) e.getSource()).getModel().isSelected();
			if (DisplayableNode.showType != isChecked) {
				DisplayableNode.showType = isChecked;
				updateChart();
			}
		}
	}

	/**
	 * Link display does not change row height, so this only triggers a rebuild of the visible
	 * tree.
	 */
	private class SetDisplayLinkAction extends AbstractAction {
		public SetDisplayLinkAction() {
			super("Show Links");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean isChecked = ((AbstractButton) e.getSource()).getModel().isSelected();
			if (DisplayableNode.showLinks != isChecked) {
				DisplayableNode.showLinks = isChecked;
				updateChart();
			}
		}
	}

	/**
	 * Hint, role and label each add TEXT_HEIGHT to the row height when switched on.
	 */
	private class SetDisplayHintAction extends AbstractAction {
		public SetDisplayHintAction() {
			super("Show hint");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean isChecked = ((AbstractButton) e.getSource()).getModel().isSelected();
			if (DisplayableNode.showHint != isChecked) {
				DisplayableNode.showHint = isChecked;
				updateChart();
			}
		}
	}

	private class SetDisplayRoleAction extends AbstractAction {
		public SetDisplayRoleAction() {
			super("Show role");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean isChecked = ((AbstractButton) e.getSource()).getModel().isSelected();
			if (DisplayableNode.showRole != isChecked) {
				DisplayableNode.showRole = isChecked;
				updateChart();
			}
		}
	}

	private class SetDisplayLabelAction extends AbstractAction {
		public SetDisplayLabelAction() {
			super("Show label");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean isChecked = ((AbstractButton) e.getSource()).getModel().isSelected();
			if (DisplayableNode.showLabel != isChecked) {
				DisplayableNode.showLabel = isChecked;
				updateChart();
			}
		}
	}
}
