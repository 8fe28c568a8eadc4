/*
 * An enum singleton over one insertion-order map. Every method locks the instance, and keys,
 * getAll and convertToList return copies, so callers can iterate while others write.
 */
package com.weltabex.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The app's one in-memory cache, in insertion order; cleared when the system runs low on memory.
 */
public enum MemoryCache implements MemoryCacheAware<String, Object> {
    INSTANCE;

    /**
     * No size limit: entries stay until removed or cleared, and putting an existing key keeps its
     * first insertion position.
     */
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    @Override
    public synchronized boolean put(String key, Object value) {
        // A null key or value is refused, so a null from get means the key is absent.
        if (key == null || value == null) {
            return false;
        }
        map.put(key, value);
        return true;
    }

    @Override
    public synchronized Object get(String key) {
        return map.get(key);
    }

    @Override
    public synchronized boolean remove(String key) {
        return map.remove(key) != null;
    }

    @Override
    public synchronized Collection<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized LinkedHashMap<String, Object> getAll() {
        return new LinkedHashMap<>(map);
    }

    @Override
    public synchronized ArrayList<Object> convertToList() {
        return new ArrayList<>(map.values());
    }
}
