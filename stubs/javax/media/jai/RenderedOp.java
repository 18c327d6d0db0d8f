// Stand-in for the image codec's RenderedOp: the image an operation made.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {
	private final BufferedImage image;

	public RenderedOp(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getAsBufferedImage() {
		return image;
	}
}
