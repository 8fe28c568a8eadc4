package com.weltabex.cache;

import com.weltabex.model.MediaCategoryEntry;

/**
 * The media categories (folders), by directory.
 */
public class MediaCategoryCache extends LimitedMemoryCache<MediaCategoryEntry> {
    public MediaCategoryCache(int sizeLimit) {
        super(sizeLimit);
    }
}
