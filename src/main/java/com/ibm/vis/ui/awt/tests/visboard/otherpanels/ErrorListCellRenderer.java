/*
 * Renders each list entry as bold text inside a one-cell HTML table, giving unselected rows
 * alternating white and pale lavender backgrounds while selected rows keep the default selection
 * colors.
 */
package com.ibm.vis.ui.awt.tests.visboard.otherpanels;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ErrorListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;
	  @Override
	  public Component getListCellRendererComponent(JList list, Object value,
	    int index, boolean isSelected, boolean cellHasFocus) {
	   // The superclass call sets the selection colors, font and border first; the code below
	   // replaces only the background of unselected rows and the text.
	   super.getListCellRendererComponent(list, value, index, isSelected,
	     cellHasFocus);

	   // the list color settings
	   if (!isSelected) {
	    // Even indices are white and odd ones light purple, so index 0 is white, 1 is tinted and 2
	    // is white again.
	    if (index % 2 == 0) {
	     setBackground(Color.WHITE);
	    } else {
	     setBackground(new Color(233, 232, 252));
	    }
	   }

	   // Set the text in the cell to be put into an HTML table for formatting
	   StringBuilder text = new StringBuilder();
	   text.append("<html><table style='width:100%'><tbody><tr><td style=\"width:100px;\"><b>" + value + "</b></td></tr>");

	   text.append("<tr style= 'width:100px;'><td style='width:100px'; font-weight:normal;font-size:11;padding-top:-50px;margin-top:-5px;'><i style=\"width:100px;\">" + "" + "</i></td></tr>");
	   text.append("</table>");

	   setText(text.toString());
	   return this;
	  }
	 }
