/*
 * Builds a modeless dialog titled "Keyboard Navigation" that shows an HTML key reference above a
 * read-only text field. The field is returned by getInfoArea, and since JTextField is a
 * JTextComponent it can serve as the text target of VisBoardKeyboardNavigation, whose descriptions
 * then appear under the table.
 */
package com.ibm.vis.ui.awt.tests.visboard.keyboard;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

@Copyright(
	"\r\n" +
	"\r\n" +
	"Licensed Materials - Property of Acme\r\n" +
	"\r\n" +
	"Acme Business Analytics: Rapidly Adaptive Visualization Engine\r\n" +
	"\r\n" +
	"(C) Copyright Acme Inc. 2013\r\n" +
	"\r\n" +
	"US Government Users Restricted Rights - Use, duplication or\r\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\r\n" +
	"\r\n"
)
public class VisBoardKeyboardNavigationDialog
	extends JDialog
{
	/**
	 * JLabel renders text starting with <html> as HTML, so this becomes a two-column table; its
	 * rows list the keys handled by VisBoardKeyboardNavigation and must be kept in step when those
	 * bindings change.
	 */
	static private final String HELP_CONTENTS = 
		"<HTML>\n" +
		"\t<table>\r\n" +
		"\t<tr><th colspan=\"2\">Movement</th></tr>\r\n" +
		"\t<tr><td>arrow</td><td >move in direction </td></tr>\r\n" +
		"\t<tr><td>shift+arrow</td><td>move in direction more restricted in the off direction</td></tr>\r\n" +
		"\t<tr><td>3</td><td>move back to previous selection (if possible)</td></tr>\r\n" +
		"\t<tr><td>HOME</td><td >move to first* </td></tr>\r\n" +
		"\t<tr><td>END</td><td >move to last* </td></tr>\r\n" +
		"\t<tr><th colspan=\"2\">Movement within parts of a feature</th></tr>\r\n" +
		"\t<tr><td>spacebar</td><td>move to next part of the feature (if possible)</td></tr>\r\n" +
		"\t<tr><td>shift+spacebar</td><td>move to previous part of the feature (if possible)</td></tr>\r\n" +
		"\t<tr><th colspan=\"2\">Movement between features</th></tr>\r\n" +
		"\t<tr><td>1</td><td>move to next feature</td></tr>\r\n" +
		"\t<tr><td>2</td><td>move to previous feature</td></tr>\r\n" +
		"\t<tr><th colspan=\"2\">Changing movement level</th></tr>\r\n" +
		"\t<tr><td>i</td><td>move <u>i</u>nside a graph</td></tr>\r\n" +
		"\t<tr><td>f</td><td>move between <u>f</u>acets </td></tr>\r\n" +
		"\t<tr><td>g</td><td>move between <u>g</u>raphs</td></tr>\r\n" +
		"\t<tr><td colspan=\"2\">* only applies inside a graph</td></tr>\r\n" +
		"\t</table></HTML>";

	/** The help.  Never <CODE>null</CODE>. */
	private final JLabel help;

	/** The info (text) area.  Never <CODE>null</CODE>. */
	private final JTextField info;

	
	/**
	 * Default Constructor.
	 */
	public VisBoardKeyboardNavigationDialog ()
	{
		// The cast picks the JDialog(Dialog, String) overload, since a bare null would be
		// ambiguous between the Frame, Dialog and Window versions; this overload creates a
		// modeless dialog.
		super((Dialog)null, "Keyboard Navigation");

		getContentPane().setLayout (new BorderLayout ());

		this.help = new JLabel(HELP_CONTENTS);

		getContentPane().add(this.help, BorderLayout.CENTER);
		this.info = new JTextField ("");
		this.info.setFont (new Font ("Arial", Font.PLAIN, 14));
		// Read-only so the user cannot type over descriptions; only code sets this text.
		this.info.setEditable (false);
		getContentPane().add(this.info, BorderLayout.SOUTH);

		// Runs after both components are added so the window takes their preferred sizes,
		// including the whole help table.
		pack ();
	}

	/**
	 * Get the info text area.
	 * 
	 * @return text area
	 */
	public final JTextField getInfoArea()
	{
		return this.info;
	}
}
