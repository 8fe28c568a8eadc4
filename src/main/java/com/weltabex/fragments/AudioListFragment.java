package com.weltabex.fragments;

/**
 * MainPagerActivity's music tab (display mode 3).
 */
public class AudioListFragment extends AudioListFragmentBase {

    public static AudioListFragment newInstance(int type, String param) {
        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(arguments(type, param));
        return fragment;
    }

    public void setEditMode(int displayMode, boolean enabled, boolean favorite) {
        setEditMode(displayMode, enabled);
    }

    /** Shows the tab's list for the display mode it opens in. */
    public void loadPage(int displayMode, int toDisplayMode) {
        reloadItems(toDisplayMode, true);
    }

    /** The audio player closed: edits in progress end. */
    public void release() {
        setEditMode(3, false);
    }
}
