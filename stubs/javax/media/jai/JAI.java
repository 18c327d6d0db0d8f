// Stand-in for the image codec's JAI operation factory: only the "AWTImage" operation, which turns
// an AWT image into a rendered image.
package javax.media.jai;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class JAI {

	/** "AWTImage" with a java.awt.Image: the image drawn into an ARGB buffered image. */
	public static RenderedOp create(String operation, Object parameter) {
		if (!"AWTImage".equals(operation) || !(parameter instanceof Image))
			throw new IllegalArgumentException("Unsupported operation " + operation);
		Image image = (Image) parameter;
		if (image instanceof BufferedImage)
			return new RenderedOp((BufferedImage) image);
		BufferedImage copy = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
				BufferedImage.TYPE_INT_ARGB);
		copy.createGraphics().drawImage(image, 0, 0, null);
		return new RenderedOp(copy);
	}
}
