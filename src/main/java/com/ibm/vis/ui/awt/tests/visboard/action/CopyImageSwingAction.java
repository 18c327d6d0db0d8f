/*
 * Copies the board's current chart to the system clipboard as an image. actionPerformed builds an
 * ImageTransferable, whose constructor paints the board's image over a white background into a new
 * image. That new image is what gets pasted, so later redraws of the chart don't change it. The
 * transferable offers only DataFlavor.imageFlavor and throws UnsupportedFlavorException for any
 * other flavor.
 */
package com.ibm.vis.ui.awt.tests.visboard.action;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.ui.awt.tests.visboard.VisBoard;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

/**
 * Used to copy the chart to the clipboard.
 */
@Copyright( "\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2011, 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n" )
public class CopyImageSwingAction extends VisBoardSwingAction
{
	public CopyImageSwingAction( VisBoard visBoard )
	{
		super( visBoard, "Copy Image", "Copy Image to clipboard", "copyimage.gif" );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null owner means no callback runs when another program replaces the clipboard
		// contents.
		clipboard.setContents( new ImageTransferable( visBoard ), null );
	}

	public static class ImageTransferable implements Transferable
	{
		private final Image view;

		public ImageTransferable( VisBoard board )
		{
			// create the picture that will be transfered
			BufferedImage image = (BufferedImage) board.getImage();
			// The copy has the same size as the board image; the cast above needs getImage to
			// return a BufferedImage.
			BufferedImage copy = new BufferedImage( image.getWidth(), image.getHeight(), BufferedImage.TYPE_4BYTE_ABGR );
			Graphics2D g2 = copy.createGraphics();
			// paint a white background under the chart
			g2.setBackground( Color.WHITE );
			// clearRect fills with the background colour, so transparent parts of the chart come
			// out white.
			g2.clearRect( 0, 0, image.getWidth(), image.getHeight() );
			g2.drawImage( image, 0, 0, image.getWidth(), image.getHeight(), null );
			g2.dispose();
			view = copy;
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[]{ DataFlavor.imageFlavor };
		}

		public boolean isDataFlavorSupported( DataFlavor flavour )
		{
			return DataFlavor.imageFlavor.equals( flavour );
		}

		public Object getTransferData( DataFlavor flavour ) throws UnsupportedFlavorException
		{
			if ( !DataFlavor.imageFlavor.equals( flavour ) )
			{
				throw new UnsupportedFlavorException( flavour );
			}
			// The same image object is returned on every request.
			return view;
		}
	}
}
