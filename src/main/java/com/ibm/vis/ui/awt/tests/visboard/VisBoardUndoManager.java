package com.ibm.vis.ui.awt.tests.visboard;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.engine.internal.nativeImpl.BasicFactory;
import com.ibm.vis.engine.internal.nativeImpl.Copyright;
import com.ibm.vis.template.JSONSerialization;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Manager for undo/redo actions.
 * 
 */
@Copyright("\r\n\r\n" + "Licensed Materials - Property of IBM\r\n\r\n" + "IBM Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n"
		+ "(C) Copyright IBM Corp. 2011,2013\r\n\r\n"
		+ "US Government Users Restricted Rights - Use, duplication or\r\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\r\n\r\n")

public class VisBoardUndoManager {

	/**
	 * Delimiter used between the state and the message used on undo/redo
	 * action.
	 * 
	 */
	private static final String RAVE_DELIMITER = "R~A~V~E";

	private final VisBoard visboard;

	/** Stack containing the JSON specifications */
	private final Stack<String> undoStack = new Stack<String>();

	/**
	 * Stack used by the {@link #redoAction}. It is a reversed stack at {@link #undoStack}
	 */
	private final Stack<String> redoStack = new Stack<String>();

	/** The current state of the spec. Used when undo or redo */
	private String currentState;

	/** True while undo or redo sets the VisBoard content, so no state is stored */
	private boolean settingValues = false;

	public VisBoardUndoManager(final VisBoard visboard) {
		this.visboard = visboard;
		
		undoAction.putValue(Action.NAME, "Undo");
		undoAction.putValue(Action.SHORT_DESCRIPTION, "undo a specification change");
		undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));

		redoAction.putValue(Action.NAME, "Redo");
		redoAction.putValue(Action.SHORT_DESCRIPTION, "redo a specification change");
		redoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
	}

	/**
	 * Undo action that undo the spec to the previous one.
	 * 
	 */
	public final AbstractAction undoAction = new AbstractAction() {

		private static final long serialVersionUID = -310635463507848184L;

		@Override
		public void actionPerformed(final ActionEvent e) {

			// The current state goes onto the redo stack first; a false result (no state yet, or
			// the same as the top) makes undo do nothing.
			final boolean push = push(redoStack, currentState);

			if (push) {
				// The flag stays set while the content is replaced, so a storeState call triggered
				// by setContent records nothing.
				settingValues = true;
				currentState = undoStack.pop();
				setVisboardToCurrentState();
				settingValues = false;
			}

			// Unlike redo, undo refreshes the action status even when nothing was pushed.
			setActionStatus();
		}
	};

	/**
	 * Redo action that redo the spec which was being undo before.
	 * 
	 */
	public final AbstractAction redoAction = new AbstractAction() {

		private static final long serialVersionUID = -7432236358225517294L;

		@Override
		public void actionPerformed(final ActionEvent e) {

			final boolean push = push(undoStack, currentState);

			if (push) {
				settingValues = true;
				currentState = redoStack.pop();
				setVisboardToCurrentState();
				settingValues = false;

				setActionStatus();
			}
		}
	};

	/**
	 * Store the spec state onto the stack.
	 * 
	 * @param spec
	 * @param message
	 */
	public void storeState(final JSONObject spec, final String message) {
		// A null spec is ignored and leaves current state and both stacks as they are.
		if (settingValues || spec == null) {
			// do nothing when using this store method from redo or undo
			return;
		}

		final boolean push = push(undoStack, currentState);
		if (push) {
			// A new change drops any redo history, but only when the previous state was actually
			// pushed.
			redoStack.clear();
			setActionStatus();
		}

		// The stored state is the serialized spec and the message joined by the delimiter, later
		// split apart again in setVisboardToCurrentState.
		currentState = JSONSerialization.forVizJSONDisplay(60).serialize(spec) + RAVE_DELIMITER + message;
	}

	private static boolean push(final Stack<String> stack, final String state) {
		if (state == null) {
			return false;
		} else if (stack.isEmpty() || !stack.peek().equals(state)) {
			stack.push(state);

			// The stack is capped at 20 entries; the oldest, at index 0, is discarded.
			if (stack.size() > 20) {
				stack.remove(0);
			}

			return true;
		}

		return false;
	}

	private void setActionStatus() {
		undoAction.setEnabled(!undoStack.isEmpty());
		redoAction.setEnabled(!redoStack.isEmpty());
	}

	private void setVisboardToCurrentState() {

		visboard.markStartTime();
		
		// keep a trailing empty message so index 1 always exists
		final String[] currentStateMessage = currentState.split(RAVE_DELIMITER, -1);

		try {
			// A parse failure is rethrown unchecked, leaving settingValues true in the calling
			// action.
			visboard.setContent(BasicFactory.parse(currentStateMessage[0]), true);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}

		String title = "VisBoard";
		// With the limit -1, a state ending in the delimiter still yields an empty second element,
		// so no title suffix is added.
		if (!currentStateMessage[1].isEmpty()) {
			title += " - " + currentStateMessage[1];
		}
		visboard.setTitle(title);
	}
}
