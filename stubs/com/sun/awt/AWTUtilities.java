// Stand-in for the old JDK's AWTUtilities (gone from the JDK): hands on to Window.setShape and setOpacity.
package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.Shape;
import java.awt.Window;

public class AWTUtilities {

	/** Left as it is where the screen cannot shape windows. */
	public static void setWindowShape(Window window, Shape shape) {
		if (supports(window, WindowTranslucency.PERPIXEL_TRANSPARENT))
			window.setShape(shape);
	}

	/** Left opaque where the screen cannot make windows translucent. */
	public static void setWindowOpacity(Window window, float opacity) {
		// Does nothing where translucency is unsupported, whereas AWTUtilities throws
		// UnsupportedOperationException.
		if (supports(window, WindowTranslucency.TRANSLUCENT))
			window.setOpacity(opacity);
	}

	private static boolean supports(Window window, WindowTranslucency kind) {
		GraphicsDevice device = window.getGraphicsConfiguration().getDevice();
		return device.isWindowTranslucencySupported(kind);
	}
}
