package UndoRedo;

/**
 * One recorded edit, with the titles a menu shows for undoing and redoing it.
 */
public abstract class Undoable {
	public String undoName = "Undo";
	public String redoName = "Redo";

	public abstract boolean undo();

	public abstract boolean redo();
}
