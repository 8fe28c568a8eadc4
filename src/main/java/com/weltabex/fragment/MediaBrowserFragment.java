package com.weltabex.fragment;

import android.support.v4.app.Fragment;

/**
 * The base of the library's browsing pages (the video lists, Google Drive, KMP Connect), which the
 * pager adapters hold as one type.
 */
public abstract class MediaBrowserFragment extends Fragment {

    /** The page's title. */
    protected abstract String getTitle();
}
