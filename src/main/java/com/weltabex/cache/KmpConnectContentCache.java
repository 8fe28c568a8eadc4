package com.weltabex.cache;

import com.weltabex.model.KmpConnecterContentEntry;

/**
 * KMP Connect server contents, by folder id.
 */
public class KmpConnectContentCache extends LimitedMemoryCache<KmpConnecterContentEntry> {
    public KmpConnectContentCache(int sizeLimit) {
        super(sizeLimit);
    }
}
