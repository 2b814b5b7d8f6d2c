package SequenceEditorPanels;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * A growing list that knows its element class, so toArray() gives a typed array.
 */
public class ExtensibleArray<T> extends ArrayList<T> {
	final Class<T> type;

	public ExtensibleArray(Class<T> type) {
		this.type = type;
	}

	public void add(T[] items) {
		for (T item : items) {
			add(item);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public T[] toArray() {
		return toArray((T[]) Array.newInstance(type, size()));
	}

	/** Replaces the content with the other list's items. */
	public void copyFrom(ExtensibleArray<T> other) {
		clear();
		addAll(other);
	}
}
