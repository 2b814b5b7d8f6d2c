package UndoRedo;

/**
 * A change of one property of a document: its type code and, where known, the old and new values.
 */
public class ChangeEvent {
	public final int type;
	public final Object oldValue;
	public final Object newValue;

	public ChangeEvent(int type) {
		this(type, null, null);
	}

	public ChangeEvent(int type, Object oldValue, Object newValue) {
		this.type = type;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
}
