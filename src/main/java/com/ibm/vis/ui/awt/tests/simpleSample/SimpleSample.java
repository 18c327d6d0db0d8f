/*
 * Loads a chart specification from a JSON file named on the command line and renders it with the
 * visualization engine at 800 by 700. Options are read first, then the file is parsed on the main
 * thread, then scene building and any window creation run on the Swing event thread. With "-b" the
 * scene tree is only built and the engine's thread helper is disposed; otherwise the tree is shown
 * in a frame.
 */
package com.ibm.vis.ui.awt.tests.simpleSample;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.Vis;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.VisState;
import com.ibm.vis.geom.Dim;
import com.ibm.vis.ui.awt.VisComponent;
import com.ibm.vis.ui.awt.VisControl;

import java.io.File;
import java.io.FileReader;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Corp. Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Example Corp. 2011,2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n")
public class SimpleSample {
	static boolean isBuild = false;
	private static String file = null;

	public static void main(String[] args) throws Exception {	
		if(args.length==0) {
			System.out.println("SimpleSample requires a path to a VizJSON file");
			return;
		}
		// Arguments are read in order: "-h" prints help and exits at once, "-b" sets build mode,
		// and any other argument becomes the file path, so the last one wins.
		for(String s : args) {
		  if(s.equals("-b"))
		    isBuild = true;
		  else if(s.equals("-h")) {
		    System.out.println("SimpleSample options:");
		    System.out.println("-b for official build ... no JFrame is produced");
		    System.out.println("absolute path to VizJSON file");
		    return;
		  }
		  else
		    SimpleSample.file = s;
		} 
		
		File f = new File(file);
		FileReader fr = new FileReader(f);
		JSONObject obj= null;
		// The reader is closed in finally, so a parse failure still releases the file before the
		// exception leaves main.
		try {
			obj = JSONObject.parse(fr);
		} finally {
			fr.close();
		}
		// The look and feel is set before the invokeLater block creates any Swing component.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
 
    final JSONObject spec = obj;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
          Vis vis = new Vis(null);
					// The state returned for the specification is the input for building the scene
					// tree at the fixed size below.
					VisState vs = vis.setSpecification(spec);
					Dim dim = new Dim(800.0, 700.0);
					VisState vstree = vis.makeSceneTree(dim, vs);
	  
					// In build mode the scene tree is only generated, no window is shown.
					if(isBuild) {
            vstree.getSceneTree();
            vis.getThreadHelper().dispose();
					}
          else {
            VisControl component = new VisComponent(vis, "test");
            component.setSceneTree(vstree.getSceneTree());
  					component.setFocusable(true);
  					JFrame jf = new JFrame("SimpleSample");
  					jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            jf.setSize(825, 780);
            jf.getContentPane().add(component);
            jf.setVisible(true);
            jf.setLocation(100, 10);
            component.requestFocusInWindow();
					}
       } catch (Exception e) {
  	     e.printStackTrace();
       }
      }
		});
	}
}
