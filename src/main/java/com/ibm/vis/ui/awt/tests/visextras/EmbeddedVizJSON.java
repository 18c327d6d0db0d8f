package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Read/write the viz JSON spec embedded as private data in a PNG image.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright IBM Corp. 2011,2012\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class EmbeddedVizJSON {
	/**
	 * The chunk type under which the spec is stored in the PNG; the reader matches on this same
	 * name.
	 */
	public static final String VZJN = "vzjn";

	/**
	 * Write a PNG image with data from the given viz.
	 * 
	 * @param out
	 * @param image
	 * @param spec
	 * @throws IOException
	 */
	public static void writeAsPNG( File out, Image image, JSONObject spec ) throws IOException {
		RenderedOp opImage = JAI.create("AWTImage", image );
		FileOutputStream fos = new FileOutputStream(out);
		try {
			// The spec travels as a private PNG chunk added to the encoder parameters, so it has
			// to be attached before encode() runs.
			PNGEncodeParam pngParam = PNGEncodeParam.getDefaultEncodeParam(opImage);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The spec is written as UTF-8; findSpecInMetadata decodes it with the same charset.
        spec.serialize(new OutputStreamWriter(bos, "utf8"), true);
        byte[] bytes = bos.toByteArray();
        bos.close();
        pngParam.addPrivateChunk(VZJN, bytes);
		
			ImageEncoder encoder = ImageCodec.createImageEncoder("png", fos, pngParam);
			encoder.encode(opImage);
		} finally {
			fos.close();
		}
	}

	/**
	 * Extract the embedded spec from a file saved by writeAsPNG.
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
    public static JSONObject extractSpecFromImage(File file) throws Exception {
    	try (ImageInputStream imageStream = ImageIO.createImageInputStream(file)) {
    		return extractSpecFromStream(imageStream);
    	}
    }
    
	/**
	 * Extract the embedded spec from an InputStream of a PNG file saved by writeAsPNG.
	 * 
	 * @param imageStream
	 * @return
	 * @throws IOException
	 */
	public static JSONObject extractSpecFromStream(ImageInputStream imageStream) throws IOException {
		Iterator iter = ImageIO.getImageReaders(imageStream);
	    // Without a matching image reader the stream is not a readable image, and null is returned
	    // as for an image with no spec.
	    if (!iter.hasNext()) {
	    	return null;
	    }
	    ImageReader reader = (ImageReader)iter.next();
	    reader.setInput(imageStream, true);
	    IIOMetadata metadata = reader.getImageMetadata(0); 
	    String[] names = metadata.getMetadataFormatNames();
	    // Every metadata format the reader offers is searched, and the first format that holds the
	    // chunk wins.
	    for (int i = 0; i < names.length; i++) {
	    	Node root = metadata.getAsTree(names[i]);
	    	String json = findSpecInMetadata( root );
	    	if (json != null) {
	    		return JSONObject.parse(json);
	    	}
	    }
	    
	    return null;
	}
	
	// look for the UnknownChunk with the VZJN data
	private static String findSpecInMetadata( Node root ) throws UnsupportedEncodingException {
		// The metadata tree is searched depth-first and the first chunk of type VZJN is returned;
		// null means no such chunk exists.
		if (root.getNodeName().equals("UnknownChunk")) {
    	    Node name = root.getAttributes().getNamedItem("type");
    	    if (name != null && VZJN.equals(name.getNodeValue())) {
				byte[] data = (byte[]) ((IIOMetadataNode) root).getUserObject();
				return new String(data, "utf8");
    	    }
		}
		
		NodeList list = root.getChildNodes();
		for (int j = 0; j < list.getLength(); j++) {
			String s = findSpecInMetadata( list.item(j) );
			if (s != null) {
				return s;
			}
		}
		
		return null;
	}
	
	/**
	 * Extract the embedded spec from a URL pointing to a PNG file saved by writeAsPNG.
	 * 
     * @param url
	 * @return
	 * @throws Exception
	 */
    public static JSONObject extractSpecFromURL(URL url) throws Exception {
    	URLConnection conn = url.openConnection();
        // The request is sent with an empty User-Agent header.
        conn.setRequestProperty("User-Agent", "" );
        try (InputStream in = conn.getInputStream();
                ImageInputStream imageStream = ImageIO.createImageInputStream( in )) {
            return extractSpecFromStream(imageStream);
        }
    }
    
}
