package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.spec.internal.DataSpec;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This is used to test animation between data changes. Random changes are made to the data of the current spec and
 * shown one after another, then the original data is restored.
 */
@Copyright( "\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n" )
public class AnimateDataChangesAction extends VisBoardSwingAction implements Runnable
{

	private static final long serialVersionUID = -8827465168753490864L;
	private final Random random = new Random();
	private VisJSONSpec baseSpec;
	private DataSpec originalData;
	private List<Integer> numericFields;

	public AnimateDataChangesAction( VisBoard visBoard )
	{
		super( visBoard, "Test Effects", "Make random changes and transition between them", null );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Copies are used so the random edits never touch the spec held by the vis.
		baseSpec = (VisJSONSpec) visBoard.getVis().getCurrentSpec().copy();
		originalData = (DataSpec) baseSpec.data[0].copy();
		numericFields = new ArrayList<Integer>();

		int numFields = originalData.fields.length;
		for ( int i = 0; i < numFields; i++ )
			if ( originalData.fields[i].categories == null )
				numericFields.add( i );

		// Runs on its own thread so waiting for each animation does not block the event thread;
		// the action stays disabled until that run has restored the data.
		setEnabled( false );
		new Thread( this ).start();
	}

	public void run()
	{
		// Fifteen random steps; a failure in one step is printed and the loop goes on.
		for ( int i = 0; i < 15; i++ )
		{
			try
			{
				baseSpec.data[0].rows = randomChanges( baseSpec.data[0].rows );
				visBoard.setSpec( baseSpec, false );
				visBoard.getVisControl().waitForAnimationCompletion();
				Thread.sleep( 300 );
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
		}
		// Restores the data saved before the first change so the chart ends where it started.
		baseSpec.data[0] = originalData;
		visBoard.setSpec( baseSpec, false );
		setEnabled( true );
	}

	/**
	 * Options 0..n-1 edit numeric field n, option n drops rows, option n+1 restarts from the
	 * original rows. With 3 numeric fields, nextInt(5) gives each a 1 in 5 chance.
	 */
	private double[][] randomChanges( double[][] rows )
	{
		int option = random.nextInt( 2 + numericFields.size() );
		if ( option == numericFields.size() ) // remove some rows
		{
			List<double[]> rowList = new ArrayList<double[]>();
			for ( double[] row : rows )
				if ( random.nextDouble() < 0.75 )
					rowList.add( row );
			return rowList.toArray( new double[rowList.size()][] );
		}
		else if ( option < numericFields.size() ) // change the value of one of the numeric fields
		{
			int col = numericFields.get( option );
			for ( double[] row : rows )
				if ( random.nextDouble() < 0.5 )
					row[col] = rows[random.nextInt( rows.length )][col];
			return rows;
		}
		// start over
		return randomChanges( ( (DataSpec) originalData.copy() ).rows );
	}
}
