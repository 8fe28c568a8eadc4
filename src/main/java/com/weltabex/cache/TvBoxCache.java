package com.weltabex.cache;

import com.weltabex.model.TvBoxEntry;

/**
 * The TV box programmes, by programme id.
 */
public class TvBoxCache extends LimitedMemoryCache<TvBoxEntry> {
    public TvBoxCache(int sizeLimit) {
        super(sizeLimit);
    }
}
