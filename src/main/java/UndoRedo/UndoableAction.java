package UndoRedo;

/**
 * A step that an edit runs to undo or redo itself.
 */
public interface UndoableAction {
	/** @return true when the step succeeded */
	boolean run();
}
