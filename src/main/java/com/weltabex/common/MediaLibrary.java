package com.weltabex.common;

import android.content.Context;
import android.os.Handler;

import com.weltabex.model.MediaEntry;

import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.MMEngine;
import org.beltalio.mmengine.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * The media library as the old list screens (the file explorer, all videos) see it: the videos of
 * core.MediaLibrary (which scans and tells the handlers, 100 when done) as parsed engine Media items
 * (length, video size). An item keeps its state (list mode, check) while the scan result stays the
 * same; an item a screen takes out of getMediaItems() stays out until the next scan.
 */
public class MediaLibrary {
    private static MediaLibrary instance;

    private final ArrayList<Media> items = new ArrayList<Media>();
    private List<String> scanned = new ArrayList<String>();

    public static synchronized MediaLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new MediaLibrary();
        }
        return instance;
    }

    private static com.weltabex.core.MediaLibrary core() {
        return com.weltabex.core.MediaLibrary.getInstance();
    }

    /** Scans the storage again in the background; the handlers hear of the end. */
    public void loadMediaItems(Context context, boolean overwrite) {
        core().scanMediaItems(overwrite);
    }

    public void addUpdateHandler(Handler handler) {
        core().addUpdateHandler(handler);
    }

    public void removeUpdateHandler(Handler handler) {
        core().removeUpdateHandler(handler);
    }

    public synchronized ArrayList<Media> getMediaItems() {
        update();
        return items;
    }

    public synchronized List<Media> getVideoItems() {
        update();
        return new ArrayList<Media>(items);
    }

    /** The item at the location (MMEngine.PathToURI of its path), or null. */
    public synchronized Media getMediaItem(String location) {
        update();
        for (Media media : items) {
            if (media.getLocation().equals(location)) {
                return media;
            }
        }
        return null;
    }

    /** Takes up a new scan result, keeping the items that were there before. */
    private void update() {
        List<String> locations = new ArrayList<String>();
        for (MediaEntry entry : core().getVideoItems()) {
            locations.add(entry.getLocation());
        }
        if (locations.equals(scanned)) {
            return;
        }
        scanned = locations;
        ArrayList<Media> updated = new ArrayList<Media>();
        for (String location : locations) {
            Media media = null;
            for (Media old : items) {
                if (old.getLocation().equals(location)) {
                    media = old;
                }
            }
            updated.add(media != null ? media : newMedia(location));
        }
        items.clear();
        items.addAll(updated);
    }

    private static Media newMedia(String location) {
        try {
            Media media = new Media(MMEngine.getInstance(), location);
            media.parse();
            return media;
        } catch (LibVlcException e) {
            throw new IllegalStateException(e);
        }
    }
}
