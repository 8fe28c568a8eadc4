package com.weltabex.cache;

import com.weltabex.model.MediaEntry;

/**
 * The media of one category, by location.
 */
public class MediaCache extends LimitedMemoryCache<MediaEntry> {
    public MediaCache(int sizeLimit) {
        super(sizeLimit);
    }
}
