// Stand-in for the chart engine's FileExtensionFilter: a file chooser filter that shows folders and
// the files with one of the given extensions (any case).
package com.ibm.vis.ui.awt.internal.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileExtensionFilter extends FileFilter {
	private final String description;
	private final String[] extensions;

	public FileExtensionFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for (String extension : extensions)
			if (name.endsWith("." + extension.toLowerCase()))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
