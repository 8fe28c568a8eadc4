package com.weltabex.common.util;

import com.weltabex.GlobalApplication;

import org.apache.commons.io.FileUtils;

/**
 * Clearing the media data (settings) also empties the app's cache folder (pictures kept on disk).
 */
public class AudioUtil {

    public static void clearCacheFolder() {
        FileUtils.deleteQuietly(GlobalApplication.getAppContext().getCacheDir());
        GlobalApplication.getAppContext().getCacheDir().mkdirs();
    }
}
