/*
 * Provides a non-modal find box over a JSON text pane. Pressing Enter in the field and clicking
 * the Find button run the same search. A new text, trimmed, highlights every match in the pane and
 * shows the count, while repeating the last searched text scrolls to the next highlight instead.
 * Closing the window or pressing Escape hides the dialog, removes the highlights and forgets the
 * last text, so the next search highlights again.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.otherpanels.JSONTextPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright IBM Corp. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")

public class FindDialog extends JDialog {
	private static final long serialVersionUID = 4202458425787703009L;
	private static final String MATCHES = " matches found.";
	
	private final JSONTextPane jsonPane;
	private JTextField textField;
	private JLabel matchLabel;
	/**
	 * Last text searched; null before the first search and empty after cleanup, and findText
	 * compares against it to choose between highlighting and scrolling.
	 */
	private String currentMatch;
	
	private class FieldListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			findText();
		}
	}
	
	private class CloserListener extends WindowAdapter {
		public void windowClosing( WindowEvent e ) {
			cleanup();
		}
	}

	private class FindAction extends AbstractAction {
		private static final long serialVersionUID = -727286835940427458L;

		FindAction( String name ) {
			super( name );
		}

		public void actionPerformed( ActionEvent e ) {
			findText();
		}
	}


	public FindDialog( JSONTextPane jsonPane ) {
		setTitle( "Find" );
		
		setModal( false );
		// Closing hides rather than disposes, so the dialog and its field stay reusable, and
		// CloserListener still runs cleanup on that close.
		setDefaultCloseOperation( HIDE_ON_CLOSE );
		addWindowListener( new CloserListener() );
		
		this.jsonPane = jsonPane;
		addComponents();
		pack();
		setLocationRelativeTo( jsonPane.getScroller() );
		setVisible(true);
		
		ActionListener escapeListener = new ActionListener() {
			public void actionPerformed( ActionEvent actionEvent ) {
				cleanup();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the dialog has focus.
		getRootPane().registerKeyboardAction( escapeListener, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
	}
	
	private void cleanup() {
		currentMatch = "";
		setVisible(false);
		jsonPane.removeHighlights();
	}
	
	private void addComponents() {
		JComponent panel;
		JLabel label;
		
		panel = new JPanel();
		
		label = new JLabel( "Find:" );
		label.setAlignmentX( LEFT_ALIGNMENT );
		panel.add( label );
		
		textField = new JTextField( 20 );
		textField.setAlignmentX( LEFT_ALIGNMENT );
		textField.addActionListener( new FieldListener() );
		
		panel.add( textField );
		
		JButton button = new JButton( new FindAction("Find") );
		button.setAlignmentX( LEFT_ALIGNMENT );
		panel.add( button );
		
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( panel, BorderLayout.CENTER );
		
		panel = new JPanel();
		
		matchLabel = new JLabel( "No match performed" );
		matchLabel.setAlignmentX( CENTER_ALIGNMENT );
		
		panel.add( matchLabel );
		
		getContentPane().add( panel, BorderLayout.SOUTH );
	}
	
	private String getTextToMatch() {
		String text = textField.getText();
		// Trimming makes " key " and "key" count as the same search.
		return text == null ? null : text.trim();
	}
	
	private void findText() {

		String text = getTextToMatch();
		if (text == null) {
			return;
		}
		// After cleanup currentMatch is empty, so an empty field counts as a repeat and only
		// scrolls.
		if (text.equals( currentMatch )) {
			jsonPane.scrollToNextHighlight();
		} else {
			int matches = jsonPane.highlight( text );
			if (matches == 0) {
				matchLabel.setText( "No matches found." );
			} else {
				matchLabel.setText( matches + MATCHES );
			}
		}
		// Recorded after either branch, so searching the same text again steps through the
		// highlights.
		currentMatch = text;
	}

}
