package com.weltabex.fragments;

import android.os.Bundle;
import android.view.View;

import com.weltabex.core.MediaLibrary;
import com.weltabex.model.MediaEntry;
import com.weltabex.sync.MediaSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio list: the library's audio files (sync.MediaSyncManager's list), sorted, checked and
 * deleted as the video tab does.
 */
public class AudioListFragmentBase extends MediaGridFragment {

    public static AudioListFragmentBase newInstance(int type, String param) {
        AudioListFragmentBase fragment = new AudioListFragmentBase();
        fragment.setArguments(arguments(type, param));
        return fragment;
    }

    private int statusBarHeight;
    private int navigationBarHeight;
    private int navigationBarWidth;

    /** A screen drawn behind the system bars gives their sizes: the list keeps clear of them. */
    public void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public void setNavigationBarWidth(int width) {
        navigationBarWidth = width;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, statusBarHeight, navigationBarWidth, navigationBarHeight);
    }

    @Override
    protected List<MediaEntry> loadItems() {
        List<MediaEntry> list = MediaSyncManager.getInstance().fetchList(true);
        return list == null ? new ArrayList<MediaEntry>() : list;
    }

    @Override
    protected void remove(MediaEntry entry) {
        MediaLibrary.getInstance().removeAudioItem(entry);
    }

    /** Whether the list is open in edit mode (checks shown). */
    public boolean isExpanded() {
        return editMode;
    }

    public void collapse() {
        setEditMode(3, false);
    }

    /** refresh: read the library's audio again. */
    public void refreshList(boolean refresh) {
        reloadItems(3, refresh);
    }
}
