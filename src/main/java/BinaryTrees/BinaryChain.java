package BinaryTrees;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Items kept in a binary tree by a name key, compared without regard to case, and iterated in key
 * order. An item added without a key is keyed by its toString(). An item added under a key already
 * held replaces the old one.
 */
public class BinaryChain<T> implements Iterable<T> {
	final TreeMap<String, T> items = new TreeMap<String, T>(String.CASE_INSENSITIVE_ORDER);

	public void add(T item) {
		add(item, String.valueOf(item));
	}

	public void add(T item, String key) {
		items.put(key, item);
	}

	public boolean containsKey(String key) {
		return key != null && items.containsKey(key);
	}

	/** @return the item under the key, or null */
	public T get(String key) {
		return key == null ? null : items.get(key);
	}

	public T remove(String key) {
		return key == null ? null : items.remove(key);
	}

	public void clear() {
		items.clear();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<T> iterator() {
		return items.values().iterator();
	}
}
