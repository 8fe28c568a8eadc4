package com.weltabex.fragment;

import com.weltabex.core.MediaLibrary;

/**
 * The base of the library's browsing pages (the video lists, Google Drive, KMP Connect), which the
 * pager adapters hold as one type.
 */
public abstract class MediaBrowserFragment extends PlaybackServiceFragment {

    /** The device's media, which the video lists show. */
    protected final MediaLibrary mMediaLibrary = MediaLibrary.getInstance();

    /** The page's title. */
    protected abstract String getTitle();

    /** Shows the page's list again (after a change of display mode); nothing by default. */
    protected void display() {}

    /** Lets the page's items go; nothing by default. */
    public void clear() {}
}
