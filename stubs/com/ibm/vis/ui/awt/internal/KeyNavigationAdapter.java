// Stand-in for the chart engine's KeyNavigationAdapter: the arrow, Home and End keys on a control
// drive its keyboard navigation, and the text area shows a description of the item reached (also
// by the link keys).
package com.ibm.vis.ui.awt.internal;

import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.internal.InteractivityImpl;
import com.ibm.vis.interaction.navigation.MoveWeight;
import com.ibm.vis.interaction.navigation.Navigation;
import com.ibm.vis.interaction.navigation.NavigationDirection;
import com.ibm.vis.scenetree.provisional.SceneNode;
import com.ibm.vis.ui.awt.VisControl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

public class KeyNavigationAdapter extends KeyAdapter {
	private final Navigation navigation;
	private final JTextComponent text;

	public KeyNavigationAdapter(VisControl control, InteractivityImpl interactivity, JTextComponent text) {
		this.navigation = interactivity.getNavigation();
		this.text = text;
		control.addKeyListener(this);
		navigation.setLinkListener(this::describe);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		MoveWeight weight = e.isShiftDown() ? MoveWeight.HEAVY : MoveWeight.NORMAL;
		SceneItem item;
		switch (e.getKeyCode()) {
		case KeyEvent.VK_RIGHT:
			item = navigation.move(NavigationDirection.GREATER_X, weight);
			break;
		case KeyEvent.VK_LEFT:
			item = navigation.move(NavigationDirection.LESSER_X, weight);
			break;
		case KeyEvent.VK_DOWN:
			item = navigation.move(NavigationDirection.GREATER_Y, weight);
			break;
		case KeyEvent.VK_UP:
			item = navigation.move(NavigationDirection.LESSER_Y, weight);
			break;
		case KeyEvent.VK_HOME:
			item = navigation.firstItem();
			break;
		case KeyEvent.VK_END:
			item = navigation.lastItem();
			break;
		default:
			return;
		}
		e.consume();
		describe(item);
	}

	/** Shows the description of the item reached (by an arrow, Home or End key, or a link key). */
	private void describe(SceneItem item) {
		text.setText(getDescription(item));
		if (!text.isVisible()) {
			text.setVisible(true);
			text.getParent().revalidate();
		}
	}

	/** The item's tooltip on one line (else its text, else its id); null gives "No item selected". */
	public static String getDescription(SceneItem item) {
		if (item == null)
			return "No item selected";
		SceneNode node = item.getSceneNode();
		if (node.tooltip != null && !node.tooltip.isEmpty())
			return node.tooltip.replace("\n", ", ");
		return node.text != null ? node.text : "Item " + node.id;
	}
}
