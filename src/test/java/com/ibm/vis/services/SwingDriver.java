package com.ibm.vis.services;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the two image-map windows as a user does: clicks, file choosers and message boxes. */
final class SwingDriver {
	private SwingDriver() {
	}

	static JFrame frame(String title) {
		// Only a showing frame counts, so a disposed frame with the same title from an earlier
		// test is skipped.
		for (Frame f : Frame.getFrames())
			if (title.equals(f.getTitle()) && f.isShowing())
				return (JFrame) f;
		throw new AssertionError("no window " + title);
	}

	/** Closes the window without its listeners, which would end the JVM. */
	static void close(JFrame frame) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (WindowListener l : frame.getWindowListeners())
				frame.removeWindowListener(l);
			frame.dispose();
		});
	}

	/** All components of the type in the window, in layout order. */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	static AbstractButton button(Container c, String text, int index) {
		// skip(index) picks the index-th button with that text in layout order; if there is none,
		// get throws NoSuchElementException.
		return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).skip(index).findFirst().get();
	}

	/**
	 * Starts the action on the event thread and answers the dialogs it opens in turn: a file for a
	 * file chooser, an option value for a message or question. Returns the messages shown.
	 */
	static List<String> answer(Runnable action, Object... answers) throws Exception {
		// invokeLater, not invokeAndWait: the action opens modal dialogs, which would block this
		// thread until they were answered.
		SwingUtilities.invokeLater(action);
		List<String> messages = new ArrayList<String>();
		for (Object answer : answers) {
			JDialog dialog = waitForDialog();
			SwingUtilities.invokeAndWait(() -> {
				List<JFileChooser> choosers = all(dialog, JFileChooser.class);
				if (!choosers.isEmpty()) {
					// An answer for a file chooser must be a File.
					choosers.get(0).setSelectedFile((File) answer);
					choosers.get(0).approveSelection();
				} else {
					JOptionPane pane = all(dialog, JOptionPane.class).get(0);
					messages.add(String.valueOf(pane.getMessage()));
					pane.setValue(answer);
				}
			});
			// Waiting for the dialog to close keeps the next waitForDialog from finding it again.
			while (dialog.isShowing())
				Thread.sleep(20);
		}
		// An empty task runs only after the work queued before it, so the caller sees the files
		// the action wrote.
		SwingUtilities.invokeAndWait(() -> { });
		return messages;
	}

	private static JDialog waitForDialog() throws InterruptedException {
		// 500 tries of 20 ms give a dialog about 10 seconds to appear.
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog opened");
	}
}
