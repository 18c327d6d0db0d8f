// Stand-in for the image codec's ImageCodec: makes the PNG encoder, which writes through
// javax.imageio with the private chunks of its PNGEncodeParam.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.RenderedOp;

public class ImageCodec {
	private static final String PNG_FORMAT = "javax_imageio_png_1.0";

	/** Only "png" is supported; the stream is left open. */
	public static ImageEncoder createImageEncoder(String format, final OutputStream out, final PNGEncodeParam param) {
		// This stub throws for any format but png, while the codec library also encodes formats
		// such as BMP, JPEG and TIFF and returns null for a name with no registered codec.
		if (!"png".equalsIgnoreCase(format))
			throw new IllegalArgumentException("Unsupported format " + format);
		return new ImageEncoder() {
			@Override
			public void encode(RenderedOp image) throws IOException {
				Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
				ImageWriter writer = writers.next();
				IIOMetadata metadata = writer.getDefaultImageMetadata(
						ImageTypeSpecifier.createFromRenderedImage(image.getAsBufferedImage()), null);
				if (param != null && !param.getPrivateChunks().isEmpty()) {
					IIOMetadataNode root = new IIOMetadataNode(PNG_FORMAT);
					IIOMetadataNode chunks = new IIOMetadataNode("UnknownChunks");
					for (Map.Entry<String, byte[]> e : param.getPrivateChunks().entrySet()) {
						IIOMetadataNode chunk = new IIOMetadataNode("UnknownChunk");
						chunk.setAttribute("type", e.getKey());
						chunk.setUserObject(e.getValue());
						chunks.appendChild(chunk);
					}
					root.appendChild(chunks);
					metadata.mergeTree(PNG_FORMAT, root);
				}
				ImageOutputStream stream = ImageIO.createImageOutputStream(out);
				try {
					writer.setOutput(stream);
					writer.write(new IIOImage(image.getAsBufferedImage(), null, metadata));
				} finally {
					writer.dispose();
					stream.close();
				}
				out.flush();
			}
		};
	}
}
