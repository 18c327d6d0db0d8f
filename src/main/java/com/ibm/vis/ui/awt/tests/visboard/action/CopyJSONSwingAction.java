/*
 * Copies the board's formatted specification to the system clipboard as text/html. The text is
 * captured once, when the HTMLTransferable is built, and only the single HTML flavor is offered.
 * getTransferData answers each request with a new stream over the UTF-8 bytes of that text.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

/** 
 * Used to copy the spec file in JSON format to the clipboard. 
 */
@Copyright( "\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n" )
public class CopyJSONSwingAction extends VisBoardSwingAction
{
	/**
	 * Built from a MIME type with no representation class, this flavor defaults to an InputStream,
	 * which is what getTransferData returns.
	 */
	private final static DataFlavor htmlFlavor = new DataFlavor( "text/html", "HTML text" );

	public CopyJSONSwingAction( VisBoard visBoard )
	{
		super( visBoard, "Copy JSON", "Copy JSON spec to clipboard as HTML", "copytext.gif" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents( new HTMLTransferable( visBoard ), null );
	}

	public static class HTMLTransferable implements Transferable
	{
		private final String text;

		public HTMLTransferable( VisBoard board )
		{
			// create the text that will be transfered
			text = board.getFormattedSpecification();
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[]{ htmlFlavor };
		}

		public boolean isDataFlavorSupported( DataFlavor flavour )
		{
			return htmlFlavor.equals( flavour );
		}

		public Object getTransferData( DataFlavor flavour ) throws UnsupportedFlavorException
		{
			if ( !htmlFlavor.equals( flavour ) ) { throw new UnsupportedFlavorException( flavour ); }
			try
			{
				// A new stream is made for each call, so every reader starts at the first byte.
				return new ByteArrayInputStream( text.getBytes( "utf-8" ) );
			}
			catch ( UnsupportedEncodingException e )
			{
				// not possible
				return null;
			}
		}
	}
}
