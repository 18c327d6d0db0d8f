package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Preferences for VisBoard
 * 
 */
@Copyright("\r\n\r\n" + "Licensed Materials - Property of IBM\r\n\r\n" + "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n"
		+ "(C) Copyright IBM Corp. 2011\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or\r\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class VisBoardPreferences {

	// visboard property file
	private static final String VISBOARD_PREFERENCE_FILE = getUserDir().getAbsoluteFile() + "/visboard.properties";
	/**
	 * The path is built from getUserDir() during class initialisation, so the directory is created
	 * before the static block reads or writes the file.
	 */
	private static final File PROPERTIES_FILE = new File(VISBOARD_PREFERENCE_FILE);
	private static final Properties properties = new Properties();

	// file chooser location
	private static final String FC_LOCATION_NAME = "fileChooserLocation";
	private static final String FC_LOCATION_DEFAULT = ".";

	// recent files
	private static final String RECENT_FILES_NAME = "recentFiles";
	private static final String RECENT_FILES_DEFAULT = "";

	//load properties file on static init
	static {
		try {
			//create empty file if not existing
			if (!PROPERTIES_FILE.exists()) {
				// Writing the empty property set first creates the file, so the load below does
				// not fail on a first run.
				storeProperties();
			}
			//load
			try (FileInputStream fis = new FileInputStream(PROPERTIES_FILE)) {
				properties.load(fis);
			}
		} catch (IOException e) {
			// A failed load leaves the properties empty; the getters then fall back to their
			// defaults and store them.
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns last said location of file chooser location
	 */
	public static String getFileChooserLocation() {
		String fcLocation = properties.getProperty(FC_LOCATION_NAME);
		if (fcLocation == null) {
			properties.put(FC_LOCATION_NAME, FC_LOCATION_DEFAULT);
			storeProperties();
			return FC_LOCATION_DEFAULT;
		} else {
			return fcLocation;
		}
	}

	/**
	 * Returns the list of possible recently open
	 * @return list of txt which were recently open
	 */
	public static String[] getRecentFiles() {
		String readProperty = properties.getProperty(RECENT_FILES_NAME);
		if (readProperty == null) {
			properties.put(RECENT_FILES_NAME, RECENT_FILES_DEFAULT);
			storeProperties();
			return new String[] {};
		} else {
			// A stored list ends with ";", and split drops the trailing empty string, so "a;b;"
			// gives two entries; an empty value gives one empty string.
			return readProperty.split(";");
		}
	}

	/**
	 * Sets current directory of file chooser. Stores immediately
	 * @param fcLocation current location of file chooser
	 */
	public static void setFileChooserLocation(String fcLocation) {
		properties.put(FC_LOCATION_NAME, fcLocation);
		storeProperties();
	}

	/**
	 * Stores list of recent files. Stores immediately
	 * @param recentDir list of full path to recent directory of file
	 */
	public static void setRecentFiles(String[] recentDir) {
		String recentFiles = "";
		for (String fileLocation : recentDir) {
			// Every entry gets a trailing separator, so an empty array stores "" and paths must
			// not contain ";".
			recentFiles += fileLocation + ";";
		}
		properties.put(RECENT_FILES_NAME, recentFiles);
		storeProperties();
	}

	/**
	 * Stores the property file
	 */
	private static void storeProperties() {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(PROPERTIES_FILE);
			properties.store(fos, "");
			// The finally block closes the stream again after a normal close; a second close of a
			// FileOutputStream does nothing.
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Platform specific directory to store VisBoard properties
	 */
	private static File getUserDir() {
		File userDir;
		String os = System.getProperty("os.name").toLowerCase();
		String home = System.getProperty("user.home");
		// os.name is lower-cased first, so the prefix test matches however the platform
		// capitalises it.
		if (os.startsWith("windows")) {
			userDir = new File(home, "Application Data/IBM/visboard");
		} else if (os.startsWith("mac os x")) {
			userDir = new File(home, "Library/Application Support/IBM/visboard");
		} else {
			userDir = new File(home, ".visboard");
		}
		// The mkdirs result is ignored; if the directory cannot be made, the store and load report
		// an IOException instead.
		userDir.mkdirs();
		return userDir;
	}

}
