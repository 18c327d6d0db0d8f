package com.ibm.vis.ui.awt.tests;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Swing and child-JVM helpers for the tests of the small viewer programs. */
public final class ViewerTestSupport {

	private ViewerTestSupport() {
	}

	/** Runs the work on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> work) throws Exception {
		// The result and the exception are carried back from the event thread here. An Error
		// thrown by the work is not caught and reaches the caller wrapped by invokeAndWait.
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(work.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Disposes of every window of the program, on the event thread. */
	public static void disposeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** Polls (on the event thread) until the probe gives a non-null value; fails after 10 s. */
	public static <T> T await(String what, Supplier<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The probe runs on the event thread so it reads Swing state there.
			T value = onEdt(probe::get);
			if (value != null)
				return value;
			Thread.sleep(50);
		}
		// fail always throws; the return only satisfies the compiler.
		return fail("timed out waiting for " + what);
	}

	/** VisBoard's preferences, in a folder of their own unless another test set one up first. */
	public static Preferences visBoardPreferences() {
		try {
			// Set only when absent, so all tests in one JVM share the first folder.
			if (System.getProperty("java.util.prefs.userRoot") == null)
				System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return Preferences.userNodeForPackage(com.ibm.vis.ui.awt.tests.visboard.VisBoard.class);
	}

	/** The settings of the preferences, to be put back by restore. */
	public static Map<String, String> keep(Preferences prefs) throws BackingStoreException {
		Map<String, String> kept = new HashMap<String, String>();
		// keys() lists this node's own keys only, not those of child nodes.
		for (String key : prefs.keys())
			kept.put(key, prefs.get(key, null));
		return kept;
	}

	/** Puts back the settings kept, and only those. */
	public static void restore(Preferences prefs, Map<String, String> kept) throws BackingStoreException {
		// clear drops the keys a test added, and flush writes the restored set to the backing
		// store.
		prefs.clear();
		for (Map.Entry<String, String> e : kept.entrySet())
			prefs.put(e.getKey(), e.getValue());
		prefs.flush();
	}

	/** The label inside the component whose tooltip starts with the text. */
	public static JLabel label(Component root, String tooltipStart) {
		return all(root, JLabel.class).stream().filter(l -> l.getToolTipText() != null
				&& l.getToolTipText().startsWith(tooltipStart)).findFirst().get();
	}

	/** Runs the work on the event thread without waiting (it may open a modal dialog), then waits
	 *  until VisBoard has shown its chart again (its submit time is given). */
	public static void rendered(Component board, Runnable work) throws Exception {
		onEdt(() -> {
			// Cleared first so the await waits for a new submit time rather than the last one.
			label(board, "Time from submit").setText("");
			return null;
		});
		// Not waited for, because a modal dialog opened by the work would block this thread.
		SwingUtilities.invokeLater(work);
		await("the chart", () -> label(board, "Time from submit").getText().endsWith("ms") ? "" : null);
	}

	/** The first component of the type inside the container (depth first), or null. */
	public static <T> T find(Component root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) {
				T found = find(c, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Every component of the type inside the container, menu items of its menus included. */
	public static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		// A JMenu keeps its items in its popup, not among its components, so they are reached
		// through getMenuComponents.
		if (root instanceof JMenu)
			for (Component c : ((JMenu) root).getMenuComponents())
				found.addAll(all(c, type));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(all(c, type));
		return found;
	}

	/** The first button or menu item with that text inside the container. */
	public static AbstractButton button(Component root, String text) {
		return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** The first showing window holding a component of the type, and that component, or null. */
	public static <T> T showing(Class<T> type) {
		// Windows are searched in the order Window.getWindows returns them.
		for (Window w : Window.getWindows())
			if (w.isShowing() && find(w, type) != null)
				return find(w, type);
		return null;
	}

	/** The showing frame with that title, or null. */
	public static Frame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle()))
				return f;
		return null;
	}

	/** The outcome of a program run in a child JVM. */
	public static final class Run {
		public final int exitCode;
		public final String out;
		public final String err;

		Run(int exitCode, String out, String err) {
			this.exitCode = exitCode;
			this.out = out;
			this.err = err;
		}
	}

	/** Runs the main class in a child JVM on this classpath, in the folder, within 60 s. */
	public static Run runMain(File workDir, Class<?> main, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), main.getName()));
		command.addAll(Arrays.asList(args));
		// Output goes to temporary files rather than pipes, so a child writing a lot cannot block
		// while it is awaited.
		File out = File.createTempFile("out", ".txt"), err = File.createTempFile("err", ".txt");
		Process p = new ProcessBuilder(command).directory(workDir).redirectOutput(out).redirectError(err).start();
		// On timeout the child is killed and fail throws, so exitValue is never asked of a running
		// process.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail(main.getSimpleName() + " did not end");
		}
		// Both outputs are decoded as UTF-8 whatever the platform charset.
		Run run = new Run(p.exitValue(), new String(java.nio.file.Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8),
				new String(java.nio.file.Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8));
		out.delete();
		err.delete();
		return run;
	}
}
