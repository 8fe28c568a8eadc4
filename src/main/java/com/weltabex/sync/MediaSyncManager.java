package com.weltabex.sync;

import com.weltabex.core.MediaLibrary;
import com.weltabex.model.MediaEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio list the screens show, taken from core.MediaLibrary: null until the library has found
 * audio.
 */
public class MediaSyncManager {
    private static MediaSyncManager instance;
    private List<MediaEntry> audioList;

    public static synchronized MediaSyncManager getInstance() {
        if (instance == null) {
            instance = new MediaSyncManager();
        }
        return instance;
    }

    /** Takes the library's current audio list. */
    public synchronized void startSync() {
        ArrayList<MediaEntry> list = MediaLibrary.getInstance().getAudioList();
        audioList = list.isEmpty() ? null : list;
    }

    /** refresh: take the library's list again first. */
    public synchronized List<MediaEntry> fetchList(boolean refresh) {
        if (refresh || audioList == null) {
            startSync();
        }
        return audioList;
    }
}
