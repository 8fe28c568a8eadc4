/*
 * Registers a one-shot Handler on the main looper with the library, then starts a scan. On the
 * first MEDIA_ITEMS_UPDATED the Handler unregisters itself and passes the library's items, grouped
 * by folder, to the listener. If a scan is already running, none is started, and the listener is
 * answered when that scan ends.
 */
package com.weltabex.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltabex.model.MakePictureChoiceData;
import com.weltabex.model.MediaEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Loads the device's media through MediaLibrary's scan and hands them to the listener on the main
 * thread, grouped by folder path (the folders in path order).
 */
public class MediaLoader {
    public interface MediaLoadListener {
        void onMediaLoaded(HashMap<String, ArrayList<MakePictureChoiceData>> makePictureChoiceDataHashMap);
    }

    public static void load(Context context, final MediaLoadListener listener) {
        final MediaLibrary library = MediaLibrary.getInstance();
        Handler handler = new Handler(Looper.getMainLooper()) {
            // Guards against a second MEDIA_ITEMS_UPDATED that was already queued before
            // removeUpdateHandler took effect.
            private boolean done;

            @Override
            public void handleMessage(Message msg) {
                // AUDIO_ITEMS_UPDATED, which follows every media message, is ignored.
                if (msg.what != MediaLibrary.MEDIA_ITEMS_UPDATED || done) {
                    return;
                }
                done = true;
                library.removeUpdateHandler(this);
                listener.onMediaLoaded(byFolder(library.getMediaItems()));
            }
        };
        library.addUpdateHandler(handler);
        library.scanMediaItems(false);
    }

    /**
     * TreeMap sorts the folders by their path string. Copying it into a LinkedHashMap keeps that
     * order behind the HashMap return type. Inside a folder, entries keep the library's order.
     */
    private static HashMap<String, ArrayList<MakePictureChoiceData>> byFolder(List<MediaEntry> entries) {
        TreeMap<String, ArrayList<MakePictureChoiceData>> folders = new TreeMap<>();
        for (MediaEntry entry : new ArrayList<>(entries)) {
            File file = new File(entry.getUri().getPath());
            String folder = file.getParent();
            MakePictureChoiceData data = new MakePictureChoiceData();
            data.setPath(file.getPath());
            data.setFolder(folder);
            data.setType(entry.getType());
            data.setDuration(entry.getLength());
            // Size and date are read from the file system now, not at scan time, so a file deleted
            // since the scan gives 0 for both.
            data.setSize(file.length());
            data.setDateAdded(file.lastModified());
            ArrayList<MakePictureChoiceData> list = folders.get(folder);
            if (list == null) {
                list = new ArrayList<>();
                folders.put(folder, list);
            }
            list.add(data);
        }
        return new LinkedHashMap<>(folders);
    }
}
