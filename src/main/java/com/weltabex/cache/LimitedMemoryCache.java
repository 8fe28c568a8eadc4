/*
 * Wraps a LinkedHashMap behind synchronized methods and lets the map do the eviction: each put
 * runs removeEldestEntry, which drops the oldest key once the size passes sizeLimit. keys,
 * getValues, getAll and convertToList return copies, so callers iterate without holding the lock.
 */
package com.weltabex.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A memory cache of at most sizeLimit entries, in insertion order; when full, the eldest entry
 * makes room for the new one.
 */
public class LimitedMemoryCache<V> implements MemoryCacheAware<String, V> {
    private final int sizeLimit;
    private final LinkedHashMap<String, V> map;

    public LimitedMemoryCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        // Keeps insertion order, not access order, so get doesn't refresh an entry: the oldest
        // insert goes first, however often it is read.
        this.map = new LinkedHashMap<String, V>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                // Checked after each insertion. With a limit of 2, putting a, b and c in turn
                // leaves b and c. A limit of 0 or less keeps nothing. Putting an existing key
                // replaces its value in place and evicts nothing.
                return size() > LimitedMemoryCache.this.sizeLimit;
            }
        };
    }

    @Override
    public synchronized boolean put(String key, V value) {
        // A null key or value is refused, so a null from get means the key is absent.
        if (key == null || value == null) {
            return false;
        }
        map.put(key, value);
        return true;
    }

    @Override
    public synchronized V get(String key) {
        return map.get(key);
    }

    @Override
    public synchronized boolean remove(String key) {
        return map.remove(key) != null;
    }

    public synchronized boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public synchronized int size() {
        return map.size();
    }

    @Override
    public synchronized Collection<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    public synchronized List<V> getValues() {
        return new ArrayList<>(map.values());
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized LinkedHashMap<String, V> getAll() {
        return new LinkedHashMap<>(map);
    }

    @Override
    public synchronized ArrayList<V> convertToList() {
        return new ArrayList<>(map.values());
    }
}
