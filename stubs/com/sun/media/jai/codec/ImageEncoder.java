// Stand-in for the image codec's ImageEncoder: writes an image to the stream it was made for.
package com.sun.media.jai.codec;

import java.io.IOException;

import javax.media.jai.RenderedOp;

public interface ImageEncoder {
	void encode(RenderedOp image) throws IOException;
}
