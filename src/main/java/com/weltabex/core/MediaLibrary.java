/*
 * Runs at most one scan at a time on a worker thread. scan walks each media directory depth-first,
 * and load turns every audio or video file into a MediaEntry: the database copy if there is one,
 * else one parsed through the shared LibVLC instance and stored. The results replace items and
 * categories together under this object's lock. When the thread ends, even after an exception,
 * working is cleared, each registered Handler gets both update codes and the browser, if still
 * held, is asked on the main thread to redraw its list.
 */
package com.weltabex.core;

import android.net.Uri;
import android.os.Handler;

import com.weltabex.database.MediaDatabase;
import com.weltabex.interfaces.IVideoBrowser;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ListVideoCategoryEntries;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.StringUtil;

import org.videolan.libvlc.Media;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The native app's media library: scans the media directories (the storage volumes and the folders
 * the user added, AndroidDevicesUtil.getMediaDirectories) for video and
 * audio files (none in a folder holding .nomedia when the setting leaves those out), keeps them
 * with their categories by directory, adds new ones to the MediaDatabase
 * and tells the registered handlers when a scan is done (100: media, 200: audio, as
 * ScanMediaListHandler reads them).
 */
public class MediaLibrary {
    /**
     * Log tag, and also the scan thread's name.
     */
    private static final String TAG = "MediaLibrary";
    /**
     * Each registered handler gets both codes after every scan, this one first.
     */
    public static final int MEDIA_ITEMS_UPDATED = 100;
    public static final int AUDIO_ITEMS_UPDATED = 200;

    /**
     * Matched exactly against what StringUtil.extractMediaFileExtension returns. A video match
     * wins, so an extension is looked up in AUDIO_EXTENSIONS only when it is not a video one.
     */
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList("avi", "mp4", "mkv", "mov", "wmv",
            "flv", "3gp", "m4v", "mpg", "mpeg", "ts", "webm", "asf", "vob", "divx", "ogv", "rmvb", "k3g", "skm"));
    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList("mp3", "wav", "ogg", "flac", "m4a",
            "aac", "wma", "ac3", "amr", "mka", "ape", "opus"));

    /**
     * Made lazily by getInstance and kept for the life of the process.
     */
    private static MediaLibrary instance;

    /**
     * Replaced as a whole by each scan. It is read and written only under this object's monitor,
     * as are categories and updateHandlers.
     */
    private final ArrayList<MediaEntry> items = new ArrayList<>();
    private final ListVideoCategoryEntries categories = new ListVideoCategoryEntries();
    private final ArrayList<Handler> updateHandlers = new ArrayList<>();
    /**
     * Held weakly, so the library does not keep the browser reachable. It starts empty, so
     * notifyHandlers skips the browser until setBrowser is called.
     */
    private WeakReference<IVideoBrowser> browser = new WeakReference<>(null);
    /**
     * Set under the lock in scanMediaItems and cleared by the scan thread; volatile so isWorking
     * can read it without the lock.
     */
    private volatile boolean working;

    public static synchronized MediaLibrary getInstance() {
        if (instance == null) {
            instance = new MediaLibrary();
        }
        return instance;
    }

    public boolean isWorking() {
        return working;
    }

    public void setBrowser(IVideoBrowser browser) {
        this.browser = new WeakReference<>(browser);
    }

    public synchronized void addUpdateHandler(Handler handler) {
        updateHandlers.add(handler);
    }

    public synchronized void removeUpdateHandler(Handler handler) {
        updateHandlers.remove(handler);
    }

    /** Scans in the background; a scan already running is left to finish. */
    public void scanMediaItems(boolean overwrite) {
        // The check and the set share one lock, so two calls at the same moment start only one
        // thread. The second call returns at once, and its handler, if registered, is still told
        // when the first scan ends.
        synchronized (this) {
            if (working) {
                return;
            }
            working = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An exception from walking or parsing is only logged. finally still clears
                // working and notifies, so a listener waiting for MEDIA_ITEMS_UPDATED hears back
                // even after a failure.
                try {
                    scan();
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                } finally {
                    // Cleared before notifying, so a handler that starts another scan in answer is
                    // not turned away.
                    working = false;
                    notifyHandlers();
                }
            }
        }, TAG).start();
    }

    private void scan() {
        // found and seen are local, so the slow walk runs without the lock. seen holds absolute
        // paths, so a file reached through two roots (one root inside another) is loaded once.
        ArrayList<MediaEntry> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String root : AndroidDevicesUtil.getMediaDirectories()) {
            walk(new File(root), found, seen);
        }
        // Only the swap is locked. Each entry goes to the audio or the video side of categories by
        // the media type load gave it.
        synchronized (this) {
            items.clear();
            items.addAll(found);
            categories.clear();
            for (MediaEntry entry : found) {
                if (MediaEntry.MediaType.AUDIO.getValue().equals(entry.getMediaType())) {
                    categories.generateAudio(entry);
                } else {
                    categories.generateVideo(entry);
                }
            }
        }
    }

    /**
     * Recursive: every visible subfolder is entered. A folder that cannot be listed (listFiles
     * returns null) adds nothing.
     */
    private void walk(File dir, List<MediaEntry> found, Set<String> seen) {
        File[] files = dir == null ? null : dir.listFiles();
        // With the setting on, a .nomedia file prunes its folder and everything below it, because
        // the recursion never enters that folder.
        if (files == null || (PreferenceUtil.INSTANCE.isExceptNoMedia() && new File(dir, ".nomedia").exists())) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                walk(file, found, seen);
                continue;
            }
            String extension = StringUtil.extractMediaFileExtension(file.getName());
            boolean video = VIDEO_EXTENSIONS.contains(extension);
            // seen.add comes last, so a path is recorded only for media files. It returns false
            // for a path already met, which skips the duplicate.
            if ((video || AUDIO_EXTENSIONS.contains(extension)) && seen.add(file.getAbsolutePath())) {
                found.add(load(file, video));
            }
        }
    }

    /** The stored entry of the file, else one made from its parsed tracks and stored. */
    private MediaEntry load(File file, boolean video) {
        // A file the database already knows is not parsed again. A new file is parsed
        // synchronously on the scan thread, its native Media is released once MediaEntry has read
        // from it, and the entry is then stored together with its folder.
        Uri uri = Uri.fromFile(file);
        MediaDatabase database = MediaDatabase.getInstance();
        MediaEntry entry = database.getMedia(uri);
        if (entry == null) {
            Media media = new Media(CoreInstance.get(), uri);
            media.parse();
            entry = new MediaEntry(media);
            media.release();
            entry.setDirectory(file.getParent());
            database.addMedia(entry);
        }
        // The type comes from the extension on every scan and overrides whatever the stored row or
        // the parse gave.
        entry.setMediaType(video ? MediaEntry.MediaType.VIDEO.getValue() : MediaEntry.MediaType.AUDIO.getValue());
        return entry;
    }

    /**
     * The handlers are copied under the lock and messaged outside it, so adding or removing a
     * handler during the loop does not disturb it.
     */
    private void notifyHandlers() {
        ArrayList<Handler> handlers;
        synchronized (this) {
            handlers = new ArrayList<>(updateHandlers);
        }
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(MEDIA_ITEMS_UPDATED);
            handler.sendEmptyMessage(AUDIO_ITEMS_UPDATED);
        }
        // Posted to the main looper, because this runs on the scan thread.
        final IVideoBrowser current = browser.get();
        if (current != null) {
            new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.updateList();
                }
            });
        }
    }

    /**
     * Returns a copy; changing it leaves the library as it is.
     */
    public synchronized ArrayList<MediaEntry> getMediaItems() {
        return new ArrayList<>(items);
    }

    public synchronized ArrayList<MediaEntry> getVideoItems() {
        return byType(MediaEntry.MediaType.VIDEO);
    }

    public synchronized ArrayList<MediaEntry> getAudioList() {
        return byType(MediaEntry.MediaType.AUDIO);
    }

    /**
     * The caller holds the lock. An entry whose type matches neither value is in neither list.
     */
    private ArrayList<MediaEntry> byType(MediaEntry.MediaType type) {
        ArrayList<MediaEntry> result = new ArrayList<>();
        for (MediaEntry entry : items) {
            if (type.getValue().equals(entry.getMediaType())) {
                result.add(entry);
            }
        }
        return result;
    }

    public synchronized MediaCategoryEntry getMediaCategoryByDirectory(String directory) {
        return categories.findMediaCategoryByDirectory(directory);
    }

    public synchronized List<MediaCategoryEntry> getMediaCategoryList() {
        return categories.getMediaCategoryEntries();
    }

    public synchronized void updateMediaCategory(MediaEntry entry) {
        categories.updateVideo(entry);
    }

    /** Takes the video out of the library, its category and the database. */
    public synchronized boolean removeMediaItem(MediaEntry entry) {
        // |= rather than || so that removeVideo runs even after items has already removed the
        // entry. The database row is deleted by location either way.
        boolean removed = items.remove(entry);
        removed |= categories.removeVideo(entry);
        MediaDatabase.getInstance().removeMedia(Uri.parse(entry.getLocation()));
        return removed;
    }

    public synchronized boolean removeAudioItem(MediaEntry entry) {
        // Audio entries are in no category. Their row is deleted even when the entry was not in
        // the list.
        MediaDatabase.getInstance().removeMedia(Uri.parse(entry.getLocation()));
        return items.remove(entry);
    }
}
