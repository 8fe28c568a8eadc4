/*
 * Fixes LimitedMemoryCache's value type to ConnectServerEntry; storage and eviction are all the
 * parent's.
 */
package com.weltabex.cloud.cache;

import com.weltabex.cache.LimitedMemoryCache;
import com.weltabex.model.ConnectServerEntry;

/**
 * The KMP Connect servers, by server.
 */
public class ConnectServerListCache extends LimitedMemoryCache<ConnectServerEntry> {
    public ConnectServerListCache(int sizeLimit) {
        super(sizeLimit);
    }
}
