package UndoRedo;

import java.util.ArrayDeque;

/**
 * The undo and redo history of a document. A new edit clears the redo history.
 */
public class UndoManager {
	final ArrayDeque<Undoable> undoStack = new ArrayDeque<Undoable>();
	final ArrayDeque<Undoable> redoStack = new ArrayDeque<Undoable>();

	public void addEdit(Undoable edit) {
		undoStack.push(edit);
		redoStack.clear();
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	/** Undoes the last edit; an edit that fails to undo stays where it was. */
	public boolean undo() {
		if (canUndo() && undoStack.peek().undo()) {
			redoStack.push(undoStack.pop());
			return true;
		}
		return false;
	}

	/** Redoes the last undone edit; an edit that fails to redo stays where it was. */
	public boolean redo() {
		if (canRedo() && redoStack.peek().redo()) {
			undoStack.push(redoStack.pop());
			return true;
		}
		return false;
	}
}
