package com.weltabex.common.util;

import android.content.Context;

import com.weltabex.GlobalApplication;
import com.weltabex.model.MediaEntry;

import org.apache.commons.io.FileUtils;

/**
 * Clearing the media data (settings) also empties the app's cache folder (pictures kept on disk).
 */
public class AudioUtil {

    public static void clearCacheFolder() {
        FileUtils.deleteQuietly(GlobalApplication.getAppContext().getCacheDir());
        GlobalApplication.getAppContext().getCacheDir().mkdirs();
    }

    /** The audio's cover picture file (its artwork as a path), or null when it has none. */
    public static String getCoverUrl(Context context, MediaEntry entry) {
        if (entry == null || entry.getArtworkUrl() == null) {
            return null;
        }
        String url = entry.getArtworkUrl();
        return url.startsWith("file://") ? url.substring("file://".length()) : url;
    }
}
