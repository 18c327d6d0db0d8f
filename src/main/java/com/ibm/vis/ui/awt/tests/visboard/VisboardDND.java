/*
 * Swing transfer handler that loads dropped specs into a VisBoard, accepting file lists, HTML
 * fragments and plain strings. While dragging, the feedback overlay follows the drag. At drop
 * time, the drop point decides what happens to the content: it replaces the board's spec, is
 * applied to that spec as data through ApplyTemplate, or has the board's spec applied to it as a
 * grammar template. installDropViewer wires the overlay to drag events; importData only asks the
 * overlay which zone a point lies in.
 */
package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.engine.internal.nativeImpl.SpecUtil;
import com.ibm.vis.monitor.LogComponent;
import com.ibm.vis.monitor.LogLevel;
import com.ibm.vis.monitor.internal.LoggerImpl;
import com.ibm.vis.spec.internal.VisJSONSpec;
import com.ibm.vis.ui.awt.tests.visboard.template.ApplyTemplate;
import com.ibm.vis.ui.awt.tests.visextras.EmbeddedVizJSON;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

/**
 * Handles Drag'n'Drop for the Visboard.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright IBM Corp. 2011,2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")
public class VisboardDND extends TransferHandler {

	private static final long serialVersionUID = -7357960324366019716L;

	private final VisBoard visboard;
	/**
	 * HTML flavor read as a String; the constructor throws IllegalStateException if it cannot be
	 * built.
	 */
	private final DataFlavor htmlFlavor;
	private final Pattern imgMatcher;

	/** The feedback window to show on D'n'D events. */
	private final VisDNDOverlay feedback = new VisDNDOverlay();

	public VisboardDND(final VisBoard vb) {
		this.visboard = vb;
		// Group 3 captures the quoted src value of an img tag in either upper or lower case: for
		// <IMG alt=x SRC = "pic.png"> it is pic.png.
		this.imgMatcher = Pattern.compile("<(img|IMG)[^>]+(src|SRC)\\s*\\=\\s*\"([^\"]+)");
		try {
			this.htmlFlavor = new DataFlavor("text/html; class=java.lang.String");
		} catch (final ClassNotFoundException e) {
			throw new IllegalStateException();
		}
	}

	@Override
	public boolean canImport(final TransferSupport support) {
		// Accepts a drop if any of the three flavors is offered; importData then prefers a file
		// list, and HTML over plain text.
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ||
				support.isDataFlavorSupported(this.htmlFlavor) ||
				support.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	@Override
	public boolean importData(final TransferSupport support) {
		// remove feedback panel
		this.feedback.showEvent(null);
		final Transferable transferable = support.getTransferable();
		final Point pos = support.getDropLocation().getDropPoint();
		try {
			JSONObject json = null;
			// read
			final Point p = pos.getLocation();
			if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				final List<?> files = (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
				// Only the first dropped file is used. A drop outside both merge zones opens the
				// file as the board's current file and skips the JSON steps below.
				final File file = (File) files.get(0);
				if (this.feedback.isMergeDataDrop(p) || this.feedback.isMergeGrammarDrop(p)) {
					// get the contents early
					json = this.extractJSONFromFile(file);
				} else {
					// just open the file
					this.visboard.setCurrentFile(file);
					this.visboard.readCurrentFile();
					return true;
				}
			} else if (support.isDataFlavorSupported(this.htmlFlavor) ||
					support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				// it's either a html fragment or a plain string
				final String str = (String)transferable.getTransferData(
						support.isDataFlavorSupported(this.htmlFlavor) ? this.htmlFlavor : DataFlavor.stringFlavor);
				json = this.extractJSONFromString(str);
			}
			// Data merge: the board's current spec is the template, and the dropped spec is the
			// input passed to build.
			if (this.feedback.isMergeDataDrop(p)) {
				// apply as data template to the existing spec
				final ApplyTemplate tmpl = new ApplyTemplate(this.visboard.getVis().getCurrentSpec());
				final VisJSONSpec res = tmpl.build(SpecUtil.fromJSONObject(json));
				if (res == null) {
					JOptionPane.showMessageDialog(this.visboard,
							"Could not use the data: " + tmpl.reason,
							"Template fail", JOptionPane.WARNING_MESSAGE);
					return false;
				} else {
					json = res.toJSON();
				}
			}
			// Grammar merge reverses the roles: the dropped spec is the template, applied to the
			// board's current spec.
			if (this.feedback.isMergeGrammarDrop(p)) {
				// apply as grammar template to the dropped spec
				final VisJSONSpec spec = SpecUtil.fromJSONObject(json);
				final ApplyTemplate tmpl = new ApplyTemplate(spec);
				final VisJSONSpec res = tmpl.build(this.visboard.getVis().getCurrentSpec());
				if (res == null) {
					JOptionPane.showMessageDialog(this.visboard,
							"Could not apply the template: " + tmpl.reason,
							"Template fail", JOptionPane.WARNING_MESSAGE);
					return false;
				} else {
					json = res.toJSON();
				}
			}
			// Reached when a dropped string could be neither parsed nor read from a URL.
			if (json == null) {
				return false; // don't process further
			}
			try {
				// Errors from setContent get a dialog with their message. Other failures above are
				// only logged and printed, and the drop returns false.
				this.visboard.setContent(json, true);
				return true; // successful ending
			} catch (final Exception e) {
				this.getLogger().error(LogComponent.AppVisBoard,
						"Error when trying to set content");
				JOptionPane.showMessageDialog(this.visboard,
						e.getMessage(), "Error in JSON",
						JOptionPane.ERROR_MESSAGE);
				return false; // abort
			}
		} catch (final Exception mue) {
			this.getLogger().log(LogLevel.Error,
					LogComponent.AppVisBoard, "Could not import data", "exception", mue);
			mue.printStackTrace();
		}
		return false;
	}

	/** The file can be a PNG picture with an embedded spec OR a JSON file. */
	private JSONObject extractJSONFromFile(final File file) throws Exception {
		// The suffix test is case-sensitive, so "chart.PNG" is parsed as JSON text.
		if (file.getName().endsWith(".png")) {
			return EmbeddedVizJSON.extractSpecFromImage(file);
		} else {
			try (FileReader reader = new FileReader(file)) {
				return JSONObject.parse(reader);
			}
		}
	}
	/** json can be a URL to a picture OR an embedded JSON fragment. */
	private JSONObject extractJSONFromString(final String json) {
		// A string that fails to parse as JSON is taken as an image location: the src of an
		// embedded img tag if one matches, otherwise the whole string. Any failure there is
		// printed, and null is returned.
		try {
			return JSONObject.parse(json);
		} catch (final IOException e) {
			// try to deduce a URL from it
			String possUrl = json;
			final Matcher m = this.imgMatcher.matcher(json);
			if (m.find()) {
				possUrl = m.group(3);
				this.getLogger().log(LogLevel.Detail,
						LogComponent.AppVisBoard, "Deducing URL", "url", possUrl);
			}
			try {
				return EmbeddedVizJSON.extractSpecFromURL(new URL(possUrl));
			} catch (final Exception ee) {
				ee.printStackTrace();
			}
		}
		return null;
	}

	private LoggerImpl getLogger() {
		return this.visboard.getVis().getLogger();
	}

	/** Installs the drop viewer in the argument layer. */
	public void installDropViewer(final JLayeredPane paper) {
		// Puts the overlay on the drag layer, above other content, and listens on the pane's
		// existing drop target so the overlay follows enter, move, exit and drop. The pane must
		// already have a drop target.
		paper.add(this.feedback, BorderLayout.CENTER, JLayeredPane.DRAG_LAYER.intValue());
		try {
			paper.getDropTarget().addDropTargetListener(
					new DropTargetAdapter() {
						@Override
						public void dragEnter(final DropTargetDragEvent dtde) {
							VisboardDND.this.feedback.showEvent(dtde);
						}

						@Override
						public void dragExit(final DropTargetEvent dte) {
							VisboardDND.this.feedback.showEvent(null);
						}

						@Override
						public void dragOver(final DropTargetDragEvent dtde) {
							VisboardDND.this.feedback.showEvent(dtde);
						}

						@Override
						public void drop(final DropTargetDropEvent dtde) {
							VisboardDND.this.feedback.showEvent(null);
						}
					});
		} catch (final TooManyListenersException e) {
			// never
		}

	}

}
