package com.ibm.vis.ui.awt.tests.visextras;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and JSON specification files (".json", any case).
 */
public class JSONFileFilter extends FileFilter
{

    @Override
    public boolean accept(File f)
    {
        // Folders must pass so the user can move into them; lowercasing lets "A.JSON" match too.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".json");
    }

    @Override
    public String getDescription()
    {
        return "JSON specification files (*.json)";
    }

}
