/*
 * Contract for a key-value memory cache that also exposes its contents as a string-keyed ordered
 * map and as a list.
 */
package com.weltabex.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public interface MemoryCacheAware<K, V> {

	boolean put(K key, V value);

	V get(K key);

	boolean remove(K key);

	Collection<K> keys();

	void clear();

	public LinkedHashMap<String, V> getAll();

	public ArrayList<V> convertToList();

}
