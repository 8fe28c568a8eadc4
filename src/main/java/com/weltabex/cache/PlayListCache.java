package com.weltabex.cache;

import com.weltabex.model.MediaEntry;

/**
 * The current playlist's media, by directory.
 */
public class PlayListCache extends LimitedMemoryCache<MediaEntry> {
    public PlayListCache(int sizeLimit) {
        super(sizeLimit);
    }
}
