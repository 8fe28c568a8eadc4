package com.weltabex.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltabex.listener.AudioEventListener;
import com.weltabex.listener.AudioScanObserver;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.sync.MediaSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The library screens' scanner: runs core.MediaLibrary's scan of the device's media folders and
 * tells the registered screens its start and progress (0, then 100 when the library is up to
 * date). A paused scan keeps running but tells nothing until it is resumed.
 */
public class AudioManager2 {
    private static AudioManager2 instance;

    private final List<Object> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MediaLibrary.MEDIA_ITEMS_UPDATED && scanning) {
                scanning = false;
                if (!paused) {
                    progress(100);
                }
            }
        }
    };
    private boolean initialized;
    private boolean scanning;
    private boolean paused;
    private boolean refreshRequired;

    public static synchronized AudioManager2 getInstance() {
        if (instance == null) {
            instance = new AudioManager2();
        }
        return instance;
    }

    /**
     * Listens to the library; scans when the library holds nothing yet or a refresh was asked
     * for (the settings screen asks after clearing the data cache).
     */
    public void init() {
        listen();
        if (refreshRequired || MediaLibrary.getInstance().getMediaItems().isEmpty()) {
            startScan(refreshRequired);
            refreshRequired = false;
        }
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }

    private void listen() {
        if (!initialized) {
            initialized = true;
            MediaLibrary.getInstance().addUpdateHandler(handler);
        }
    }

    public void registerCallback(Object callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Object callback) {
        callbacks.remove(callback);
    }

    public boolean isScanning() {
        return scanning;
    }

    /** overwrite: read every file again rather than keep what the database holds. */
    public void startScan(boolean overwrite) {
        listen();
        scanning = true;
        paused = false;
        for (Object callback : new ArrayList<>(callbacks)) {
            if (callback instanceof AudioScanObserver) {
                ((AudioScanObserver) callback).onScanStarted((String) null);
                ((AudioScanObserver) callback).onScanStarted(MediaLibrary.getInstance().getMediaItems().size());
            }
        }
        progress(0);
        MediaLibrary.getInstance().scanMediaItems(overwrite);
    }

    /** No scan: the list is what the library holds, and the screens are told it is complete. */
    public void loadSavedList() {
        MediaSyncManager.getInstance().startSync();
        progress(100);
    }

    public void startAutoScan(boolean overwrite) {
        startScan(overwrite);
    }

    /** Scans again, reading every file anew. */
    public void replaceScan() {
        startScan(true);
    }

    public void pauseScan() {
        paused = true;
        for (Object callback : new ArrayList<>(callbacks)) {
            if (callback instanceof AudioScanObserver) {
                ((AudioScanObserver) callback).onScanPaused();
            }
        }
    }

    /** Tells the end of a scan that finished while paused. */
    public void resumeScan() {
        paused = false;
        for (Object callback : new ArrayList<>(callbacks)) {
            if (callback instanceof AudioScanObserver) {
                ((AudioScanObserver) callback).onScanResumed();
            }
        }
        progress(scanning ? 0 : 100);
    }

    /** Nothing more is told about the scan under way. */
    public void stopScan() {
        scanning = false;
        for (Object callback : new ArrayList<>(callbacks)) {
            if (callback instanceof AudioScanObserver) {
                ((AudioScanObserver) callback).onScanStopped(MediaLibrary.getInstance().getMediaItems().size());
            }
        }
        progress(100);
    }

    public List<MediaCategoryEntry> getCategoryEntries() {
        return MediaLibrary.getInstance().getMediaCategoryList();
    }

    private void progress(int percent) {
        for (Object callback : new ArrayList<>(callbacks)) {
            if (callback instanceof AudioEventListener) {
                ((AudioEventListener) callback).onScanProgress(percent, null);
            }
        }
    }
}
