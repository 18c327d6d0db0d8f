/*
 * Turns key notifications into calls on a Navigation and shows a description of the scene item
 * each call returns. Both receive methods do nothing until setEnabled(true) is called.
 * receiveKeySpecial picks a movement for the arrows, Home, End and space, while receiveKey changes
 * the navigation level or moves between features and back. Any item obtained goes to
 * setDescription, which writes KeyNavigationAdapter's description into the text component. The
 * control flag is accepted but never read.
 */
package com.ibm.vis.ui.awt.tests.visboard.keyboard;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.interaction.SceneItem;
import com.ibm.vis.interaction.navigation.FeatureShift;
import com.ibm.vis.interaction.navigation.MoveWeight;
import com.ibm.vis.interaction.navigation.Navigation;
import com.ibm.vis.interaction.navigation.NavigationDirection;
import com.ibm.vis.interaction.navigation.NavigationLevel;
import com.ibm.vis.ui.awt.internal.KeyNavigationAdapter;

import javax.swing.text.JTextComponent;

/**
 * VisBoard keyboard navigation.
 * 
 */
@Copyright(
	"\r\n" +
	"\r\n" +
	"Licensed Materials - Property of Acme\r\n" +
	"\r\n" +
	"Acme Business Analytics: Rapidly Adaptive Visualization Engine\r\n" +
	"\r\n" +
	"(C) Copyright Acme Inc. 2012\r\n" +
	"\r\n" +
	"US Government Users Restricted Rights - Use, duplication or\r\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\r\n" +
	"\r\n"
)
public class VisBoardKeyboardNavigation implements VisBoardKeyboardListener
{
	private final Navigation navigation;
	private final JTextComponent textComponent;
	/**
	 * Starts false in the constructor and is checked first in both receive methods, so key events
	 * are dropped until the owner enables navigation.
	 */
	private boolean enabled;
	
	public VisBoardKeyboardNavigation (Navigation navigation, JTextComponent textComponent)
	{
		this.navigation = navigation;
		this.textComponent = textComponent;
		this.enabled = false;
	}

	@Override
	public void setEnabled (boolean enabled)
	{
		this.enabled = enabled;
	}
	
	@Override
	public void receiveKeySpecial (KeyCode code, boolean shift, boolean control)
	{
		if ( ! this.enabled )
			return;
		
		SceneItem selectedItem = null;

		// Shift selects MoveWeight.HEAVY instead of NORMAL for arrows and reverses the space key;
		// for example shift+right arrow calls move(GREATER_X, HEAVY), and down maps to GREATER_Y.
		switch ( code )
		{
		case KEY_RIGHTARROW:
			if ( shift )
				selectedItem = this.navigation.move(NavigationDirection.GREATER_X, MoveWeight.HEAVY);
			else
				selectedItem = this.navigation.move(NavigationDirection.GREATER_X, MoveWeight.NORMAL);
			break;

		case KEY_LEFTARROW:
			if ( shift )
				selectedItem = this.navigation.move(NavigationDirection.LESSER_X, MoveWeight.HEAVY);
			else
				selectedItem = this.navigation.move(NavigationDirection.LESSER_X, MoveWeight.NORMAL);
			break;

		case KEY_DOWNARROW:
			if ( shift )
				selectedItem = this.navigation.move(NavigationDirection.GREATER_Y, MoveWeight.HEAVY);
			else
				selectedItem = this.navigation.move(NavigationDirection.GREATER_Y, MoveWeight.NORMAL);
			break;

		case KEY_UPARROW:
			if ( shift )
				selectedItem = this.navigation.move(NavigationDirection.LESSER_Y, MoveWeight.HEAVY);
			else
				selectedItem = this.navigation.move(NavigationDirection.LESSER_Y, MoveWeight.NORMAL);
			break;

		case KEY_HOME:
			selectedItem = this.navigation.firstItem();
			break;

		case KEY_END:
			selectedItem = this.navigation.lastItem();
			break;

		case KEY_SPACE:
			if ( shift )
				selectedItem = this.navigation.moveFeaturePart(FeatureShift.PREVIOUS);
			else
				selectedItem = this.navigation.moveFeaturePart(FeatureShift.NEXT);
			break;

		// These keys leave selectedItem null, yet setDescription below still runs with it.
		case KEY_PAGEUP:
		case KEY_PAGEDOWN:
		case KEY_ENTER:
		case KEY_ESCAPE:
						// unused keys
			break;
		}

		setDescription(selectedItem);
	}

	@Override
	public void receiveKey (char ch, boolean shift, boolean control)
	{
		if ( ! this.enabled )
			return;
		
		SceneItem selectedItem = null;

		// Matching is on the exact character, so upper-case 'G', 'F' or 'I' reach default.
		switch ( ch )
		{
		// Level changes return early, so the shown description is not refreshed until the next
		// move.
		case 'g':
			this.navigation.setMoveLevel(NavigationLevel.GRAPH);
			return;

		case 'f':
			this.navigation.setMoveLevel(NavigationLevel.FACET);
			return;

		case 'i':
			this.navigation.setMoveLevel(NavigationLevel.INTERIOR);
			return;

		case '1':
			selectedItem = this.navigation.nextFeature(FeatureShift.NEXT);
			break;
			
		case '2':
			selectedItem = this.navigation.nextFeature(FeatureShift.PREVIOUS);
			break;
										
		case '3':
			selectedItem = this.navigation.back();
			break;

		default:
			return;
		}

		setDescription(selectedItem);
	}

	private void setDescription (SceneItem item)
	{
		// Text is written only while the component is visible, so descriptions produced while it
		// is hidden are not kept.
		if ( this.textComponent.isVisible() )
			this.textComponent.setText( KeyNavigationAdapter.getDescription(item) );		
	}
}
