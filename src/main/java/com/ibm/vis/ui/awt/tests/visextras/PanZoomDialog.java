/*
 * A non-modal dialog, owned by a VisBoard, where a user types X, Y and S values, calls one of the
 * board's PanZoom methods with them, and sees the resulting pan and scale next to the scene root's
 * affine transform. Each button listener parses its inputs through getPan and getScale. On bad
 * input these show an error dialog and return null, and the call is skipped. After a successful
 * call, updateStatus reads PanZoom's pan and scale values and three entries of the root transform,
 * so the two views can be compared.
 */
package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.Affine;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.geom.Point;
import com.ibm.vis.interaction.PanZoom;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Primitive GUI for exercising a VisBoard's panzoom functionality.
 * Gives you the inputs for simple panzoom API calls, as well as
 * buttons to actually call the APIs and a status display.
 * 
 */
@Copyright(
		value=
		"\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of IBM\r\n" + 
		"\r\n" + 
		"IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n" + 
		"\r\n" + 
		"(C) Copyright IBM Corp. 2013, 2014\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or\r\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n" + 
		"\r\n"
		)
public class PanZoomDialog extends JDialog 
{
	/**
	 * The board supplies both the PanZoom that the buttons drive and the scene tree whose root
	 * transform updateStatus shows.
	 */
	private final VisBoard visBoard;
	
	private final JTextField inputX;
	private final JTextField inputY;
	private final JTextField inputScale;
	
	private final JLabel outputPanZoom;
	private final JLabel outputAffine;
	
	/**
	 * Create the primitive pan/zoom GUI for the given VisBoard.
	 * 
	 * @param visBoard Board that we'll drive pan/zooms against.
	 */
	public PanZoomDialog( VisBoard visBoard )
	{
		// The VisBoard is passed as the owner window of the dialog.
		super( visBoard, "Pan/Zoom" );
		
		this.visBoard = visBoard;
		
		// Non-modal so the board stays usable while the dialog is open. HIDE_ON_CLOSE keeps the
		// instance and its field values, so it can be shown again.
		super.setModal( false );
		super.setDefaultCloseOperation( WindowConstants.HIDE_ON_CLOSE );
		
		// The defaults give pan 0,0 and scale 1.0; 1.0 passes getScale's zero check, so every
		// button works without any edits.
		this.inputX = new JTextField( "0", 8 );
		this.inputY = new JTextField( "0", 8 );
		this.inputScale = new JTextField( "1.0", 8 );
		
		// Labels of spaces give the status column a starting width before pack; the updateStatus
		// call in the constructor replaces this text at once.
		this.outputPanZoom = new JLabel( "            " );
		this.outputAffine = new JLabel( "            " );
		
		// Order matters: the fields above must exist before createGUI adds them, and updateStatus
		// needs the board's PanZoom and scene tree to be ready when the dialog is constructed.
		createGUI();
		updateStatus();
	}
	
	private void createGUI()
	{
		getContentPane().setLayout( new BorderLayout() );
		
		// Pan/zoom inputs
		{
			JPanel panel = new JPanel( new BorderLayout() );
			
			JLabel label = new JLabel( "Inputs (method arguments)" );
			label.setFont( new Font( "Arial", Font.BOLD, 12 ) );
			panel.add( label, BorderLayout.NORTH );
			
			JPanel sub = new JPanel( new GridLayout( 3, 2 ) );
			sub.add( new JLabel( "X" ) );
			sub.add( inputX );
			sub.add( new JLabel( "Y" ) );
			sub.add( inputY );
			sub.add( new JLabel( "S" ) );
			sub.add( inputScale );
			panel.add( sub, BorderLayout.CENTER );
			
			getContentPane().add( panel, BorderLayout.NORTH );
		}
		
		// Pan/zoom buttons
		{
			JPanel panel = new JPanel( new BorderLayout() );

			JLabel label = new JLabel( "Actions (method calls)" );
			label.setFont( new Font( "Arial", Font.BOLD, 12 ) );
			panel.add( label, BorderLayout.NORTH );
			
			List<JButton> buttons = getActionButtons();
			// The grid has one row per returned button, so adding a button in getActionButtons
			// needs no change here.
			JPanel sub = new JPanel( new GridLayout( buttons.size(), 1 ) );
			for (JButton button : buttons) {
				sub.add( button );
			}
			panel.add( sub, BorderLayout.CENTER );
			
			getContentPane().add( panel, BorderLayout.CENTER );
		}
		
		// Status outputs
		{
			JPanel panel = new JPanel( new BorderLayout() );
			
			JLabel label = new JLabel( "Status (from PanZoom)" );
			label.setFont( new Font( "Arial", Font.BOLD, 12 ) );
			panel.add( label, BorderLayout.NORTH );
			
			panel.add( label, BorderLayout.NORTH );
			
			JPanel sub = new JPanel( new GridLayout( 3, 2 ) );
			sub.add( new JLabel( "PanZoom: " ) );
			sub.add( this.outputPanZoom );
			sub.add( new JLabel( "Affine: " ) );
			sub.add( this.outputAffine );
			
			panel.add( sub, BorderLayout.CENTER );
			
			getContentPane().add( panel, BorderLayout.SOUTH );
		}
		
		pack();
	}
	
	/**
	 * Each listener reads the text fields at click time and calls updateStatus only after the
	 * PanZoom call, so the status is not refreshed when an input fails to parse.
	 */
	private List<JButton> getActionButtons()
	{
		List<JButton> retVal = new ArrayList<JButton>();
		
		JButton b;
		
		b = new JButton( "panBy(X,Y)" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				Point p = getPan();
				if (p != null) {
					visBoard.getPanZoomInteractivity().panBy( p.getX(), p.getY() );
					updateStatus();
				}
			}
		});
		retVal.add( b );
		
		b = new JButton( "scaleBy(S)" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				Double s = getScale();
				if (s != null) {
					visBoard.getPanZoomInteractivity().scaleBy( s.doubleValue() );
					updateStatus();
				}
			}
		});
		retVal.add( b );
		
		b = new JButton( "setScale(S)" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				Double s = getScale();
				if (s != null) {
					visBoard.getPanZoomInteractivity().setScale( s.doubleValue() );
					updateStatus();
				}
			}
		});
		retVal.add( b );
		
		b = new JButton( "panAndScaleBy(X,Y,S)" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// Both parsers run before the check, so when both fields are bad the user sees two
				// error dialogs, pan first and then scale.
				Point p = getPan();
				Double s = getScale();
				if ((p != null) && (s != null)) {
					visBoard.getPanZoomInteractivity().panAndScaleBy( p.getX(), p.getY(), s.doubleValue() );
					updateStatus();
				}
			}
		});
		retVal.add( b );
		
		b = new JButton( "scaleAroundCenter(S)" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				Double s = getScale();
				if (s != null) {
					visBoard.getPanZoomInteractivity().scaleAroundCenter( s.doubleValue() );
					updateStatus();
				}
			}
		});
		retVal.add( b );
		
		b = new JButton( "scaleAroundAPoint(S,X,Y)" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				Double s = getScale();
				Point p = getPan();
				// Runs only when both inputs parse; a bad field shows its error dialog and the
				// call is skipped.
				if ((s != null) && (p != null)) {
					double scale = s == null ? 1.0 : s.doubleValue();
					double x = p == null ? 0.0 : p.getX();
					double y = p == null ? 0.0 : p.getY();
					visBoard.getPanZoomInteractivity().scaleAroundAPoint( scale, x, y );
					updateStatus();
				}
			}
		});
		retVal.add( b );
		
		b = new JButton( "centerAroundPoint(X,Y)" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				Point p = getPan();
				if (p != null) {
					visBoard.getPanZoomInteractivity().centerAroundPoint( p.getX(), p.getY() );
					updateStatus();
				}
			}
		});
		retVal.add( b );
		
		b = new JButton( "panByProportion(fx, fy)" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				Point p = getPan();
				if (p != null) {
					// The X and Y fields are reused here as the two proportion arguments.
					visBoard.getPanZoomInteractivity().panByProportion( p.getX(), p.getY() );
					updateStatus();
				}
			}
		});
		retVal.add( b );
		
		b = new JButton( "fitToCanvas()" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// fitToCanvas and reset take no inputs, so these two buttons always call the
				// method and refresh the status.
				visBoard.getPanZoomInteractivity().fitToCanvas();
				updateStatus();
			}
		});
		retVal.add( b );
		
		b = new JButton( "reset()" );
		b.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				visBoard.getPanZoomInteractivity().reset();
				updateStatus();
			}
		});
		retVal.add( b );
		
		return retVal;
	}
	
	/**
	 * Both lines use the format "x,y / scale". For example, pan (10, 20) at scale 2 shows
	 * "10.0,20.0 / 2.0", because doubles are concatenated as text. The affine line shows m02, m12
	 * and m00, and a null root affine is shown as identity.
	 */
	private void updateStatus()
	{
		PanZoom panZoom = this.visBoard.getPanZoomInteractivity();
		Point pUnnorm = panZoom.getPanValue();
		double scaleUnnorm = panZoom.getScaleValue();
		this.outputPanZoom.setText( "" + pUnnorm.getX() + "," + pUnnorm.getY() + " / " + scaleUnnorm );
		
		Affine rootTransform = this.visBoard.getSceneState().getSceneTree().getRoot().getTransform().getAffine();
		if (rootTransform == null) {
			rootTransform = Affine.identity();
		}
		this.outputAffine.setText( "" + rootTransform.m02 + "," + rootTransform.m12 + " / " + rootTransform.m00 );
	}
	
	/**
	 * Parses both pan fields. Double.parseDouble ignores surrounding whitespace and accepts forms
	 * such as "NaN" and "Infinity". Any exception, such as the NumberFormatException for "abc",
	 * shows its message in a dialog and returns null, which callers treat as "skip the call".
	 */
	private Point getPan()
	{
		try {
			double x = Double.parseDouble( this.inputX.getText() );
			double y = Double.parseDouble( this.inputY.getText() );
			return new Point(x,y);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog( this, "Bad pan argument:\n" + e.getMessage() );
			return null;
		}
	}
	
	/**
	 * Parses the scale field and rejects exactly zero; -0.0 is rejected too, because -0.0 == 0.0
	 * is true. Negative values pass, and so does "NaN", because NaN compared with 0.0 is false.
	 * The thrown message is shown in the same dialog that parse errors use.
	 */
	private Double getScale()
	{
		try {
			double s = Double.parseDouble( this.inputScale.getText() );
			if (s == 0.0) throw new Exception( "Cannot use scale of 0" );
			return new Double(s);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog( this, "Bad scale argument:\n" + e.getMessage() );
			return null;
		}
	}
	
}
