package com.weltabex.cache;

import com.weltabex.model.GoogleDriveContentEntry;

/**
 * Google Drive files and folders, by id or title.
 */
public class GoogleDriveCache extends LimitedMemoryCache<GoogleDriveContentEntry> {
    public GoogleDriveCache(int sizeLimit) {
        super(sizeLimit);
    }
}
