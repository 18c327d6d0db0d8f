package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.vis.ui.awt.VisControl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * This action causes the accessibility info of VisComponent to be displayed
 * 
 */
public class ShowAccessibilityInfoAction extends AbstractAction {

	private static final long serialVersionUID = -2159112835134947298L;
	private VisControl visComponent;

	public ShowAccessibilityInfoAction(VisControl visComponent) {
		super("Show Accessibility Info...");
		this.visComponent = visComponent;
	}

	/**
	 * Builds a three-line report from the component's accessible context. Null values show as
	 * "null". The dialog has no parent component.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder sb = new StringBuilder();
		sb.append("Accessible Role: ");
		sb.append(visComponent.getAccessibleContext().getAccessibleRole());
		sb.append('\n');
		sb.append("Accessible Name: ");
		sb.append(visComponent.getAccessibleContext().getAccessibleName());
		sb.append('\n');
		sb.append("Accessible Description: ");
		sb.append(visComponent.getAccessibleContext().getAccessibleDescription());
		sb.append('\n');

		JOptionPane.showMessageDialog(null, sb.toString());
	}

}
