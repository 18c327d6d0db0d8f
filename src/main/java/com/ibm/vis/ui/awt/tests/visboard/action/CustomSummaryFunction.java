/*
 * Summary function that adds its arguments and, in the second mode, doubles the total. The mode is
 * fixed at construction and checked on each compute call, so an unknown mode surfaces only there,
 * as an IllegalArgumentException. No precomputed data or operation family is supplied.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.data.transform.SummaryFunction;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;

/** 
 * A custom SummaryFunction just to do some testing. 
 */
@Copyright( "\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n" )
public class CustomSummaryFunction implements SummaryFunction
{
	public final static int MODE_CUSTOM_FUNCTION_SUM = 1;
	public final static int MODE_CUSTOM_FUNCTION_DOUBLE_SUM = 2;

	private final int mode;

	public CustomSummaryFunction( int mode )
	{
		this.mode = mode;
	}

	@Override
	public String getOperationFamily()
	{
		return null;
	}

	@Override
	public Object precomputeData( Number[] args, double[] opArgs )
	{
		return null;
	}

	@Override
	public Number compute( Number[] args, double[] opArgs, Object precomputedData )
	{
		if ( mode == MODE_CUSTOM_FUNCTION_SUM || mode == MODE_CUSTOM_FUNCTION_DOUBLE_SUM )
		{
			// An empty argument array gives 0.
			if ( args.length == 0 )
				return 0;
			// Only the first argument is checked; a null at any later index reaches doubleValue.
			if ( args[0] == null )
				return null;
			double result = 0;
			for ( int i = 0; i < args.length; i++ )
				result += args[i].doubleValue();
			if ( mode == MODE_CUSTOM_FUNCTION_DOUBLE_SUM )
				result *= 2.0;
			return result;
		}
		throw new IllegalArgumentException( "invalid mode" ); //$NON-NLS-1$
	}
}
