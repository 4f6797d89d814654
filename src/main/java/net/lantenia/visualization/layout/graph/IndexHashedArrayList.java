/*
 * Keeps an ArrayList whose indexOf answers from a map of earlier lookups; every add or remove
 * clears the map, since those can shift indices.
 */
package net.lantenia.visualization.layout.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ArrayList that caches the results of indexOf.
 */
public class IndexHashedArrayList<T> extends ArrayList<T> {

	private final Map<T, Integer> indexHash = new HashMap<T, Integer>();

	@Override
	public int indexOf(Object o) {

		@SuppressWarnings("unchecked")
		Integer pos = this.indexHash.get(o);
		if (pos != null)
		{
			return (int) pos;
		}

		pos = super.indexOf(o);
		// Misses are cached as -1 as well, until the next add or remove.
		this.indexHash.put((T) o, pos);

		return pos;
	}

	@Override
	public T remove(int index) {

		this.indexHash.clear();

		return super.remove(index);
	}

	@Override
	public boolean remove(Object o) {

		this.indexHash.clear();

		return super.remove(o);
	}

	@Override
	public boolean add(T e) {

		this.indexHash.clear();

		return super.add(e);
	}

	@Override
	public void add(int index, T element) {

		this.indexHash.clear();

		super.add(index, element);
	}

	@Override
	public T set(int index, T element) {

		// set shifts no other element, so only the old and new element's entries need changing.
		T old = super.set(index, element);
		this.indexHash.remove(old);
		this.indexHash.put(element, index);

		return old;
	}
}
