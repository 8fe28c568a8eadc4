package com.weltabex.cache;

import com.weltabex.fragment.MediaContentListFragment;

/**
 * The video tab pager's list pages, by position.
 */
public class MediaConentFragmentCache extends LimitedMemoryCache<MediaContentListFragment> {
    public MediaConentFragmentCache(int sizeLimit) {
        super(sizeLimit);
    }
}
