/*
 * Keeps per-user settings for the visualization tool in the Java preferences node of the AriaVis
 * package, plus a store folder under the user's home directory. getJSON reads a preference that
 * other code must have set earlier and parses it as JSON. persistWindowLocation restores a frame's
 * saved bounds and then listens to the frame. It writes the frame's x, y, width and height back
 * under keys built from one prefix whenever the frame is moved or resized while visible and not
 * maximized.
 */
package com.ibm.vis.ui.awt.tests.ariavis.util;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.ui.awt.tests.ariavis.AriaVis;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.prefs.Preferences;

public class Settings {
	/**
	 * The preferences node is per user and keyed by package, so values written here outlast the
	 * running program and are shared by every Settings instance.
	 */
	private final Preferences preferences = Preferences.userNodeForPackage(AriaVis.class);
	public final File store;
	
	public Settings() {
		String home = System.getProperty("user.home");
		File d = new File(home, "AriaVis");
		// Resolves to home/AriaVis/store; mkdirs also creates the AriaVis folder when needed and
		// does nothing when both folders already exist.
		store = new File(d, "store");
		store.mkdirs();
	}
	
	/**
	 * A missing key gives IllegalStateException, and unparseable text is rethrown as
	 * RuntimeException with the cause attached, so callers never receive null.
	 */
	public JSONObject getJSON(String prefName) {
		String specTxt = preferences.get(prefName, null);
		if (specTxt == null) {
			throw new IllegalStateException(prefName + " should have been set in preferences");
		}
		try {
			return JSONObject.parse(specTxt);
		} catch(Exception e) {
			throw new RuntimeException("Error parsing prefs for " + prefName, e);
		}
	}

	private int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	private void saveWindowState(String key, Frame component) {
		final int extendedState = component.getExtendedState();
		// Saves only when neither maximized bit is set, so the remembered bounds stay those of the
		// normal window; a frame maximized in just one direction is skipped too.
		boolean normal = (extendedState & (Frame.MAXIMIZED_BOTH)) == 0;
		if (normal) {
			preferences.putInt(key + "-x", component.getLocation().x);
			preferences.putInt(key + "-y", component.getLocation().y);
			preferences.putInt(key + "-width", component.getSize().width);
			preferences.putInt(key + "-height", component.getSize().height);
		}
	}

	public void persistWindowLocation(final Frame frame, final String key,
			int defaultX, int defaultY, int defaultWidth, int defaultHeight) {
		// Each key falls back to its default when nothing has been stored yet.
		final int x = getInt(key + "-x", defaultX);
		final int y = getInt(key + "-y", defaultY);
		final int width = getInt(key + "-width", defaultWidth);
		final int height = getInt(key + "-height", defaultHeight);
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			final GraphicsConfiguration defaultConfiguration = device.getDefaultConfiguration();
			final Rectangle bounds = defaultConfiguration.getBounds();
			// Moves the frame only if the stored rectangle overlaps some screen shrunk by 20 px on
			// each side. Example: a screen at 0,0 of 1920x1080 gives 20,20 and 1880x1040; saved
			// bounds -500,-500 with 400x300 end at -100,-200, miss it, and the frame keeps its
			// current location. A zero or negative width or height never intersects.
			if (new Rectangle(bounds.x+20, bounds.y+20, bounds.width-40, bounds.height-40).intersects(new Rectangle(x, y, width, height))) {
				frame.setLocation(x, y);
			}
		}
		// Size is applied independently of the location check; non-positive values leave the
		// frame's size alone.
		if (width > 0 && height > 0) {
			Dimension size = new Dimension(width, height);
			frame.setPreferredSize(size);
			frame.setSize(size);
		}
		// The listener saves only while the frame is visible, so moves and resizes made while it
		// is hidden are not written back.
		frame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (frame.isVisible()) {
					saveWindowState(key, frame);
				}
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
				if (frame.isVisible()) {
					saveWindowState(key, frame);
				}
			}
		});
	}

}
