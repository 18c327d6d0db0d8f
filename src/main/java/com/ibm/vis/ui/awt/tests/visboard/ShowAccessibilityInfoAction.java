/*
 * Menu action that shows the accessible role, name and description of one VisControl in a plain
 * message box, one item per line.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.vis.ui.awt.VisControl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ShowAccessibilityInfoAction extends AbstractAction {
	
	private static final long serialVersionUID = -2159112835134947298L;

	private VisControl visComponent;
	
	public ShowAccessibilityInfoAction(VisControl visComponent) {
		super("Show Accessibility Info...");
		this.visComponent = visComponent;
	}

	/**
	 * The accessible context is read fresh on every invocation, so the box shows current values; a
	 * null role, name or description appears as the text null.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder bldr = new StringBuilder();
		
		bldr.append("Accessible Role: ");
		bldr.append(this.visComponent.getAccessibleContext().getAccessibleRole());
		bldr.append('\n');

		bldr.append("Accessible Name: ");
		bldr.append(this.visComponent.getAccessibleContext().getAccessibleName());
		bldr.append('\n');

		bldr.append("Accessible Description: ");
		bldr.append(this.visComponent.getAccessibleContext().getAccessibleDescription());
		bldr.append('\n');
		
		// With a null parent Swing centers the box on the screen rather than over the control.
		JOptionPane.showMessageDialog(null, bldr.toString());
	}

}
