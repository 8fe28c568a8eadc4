package com.weltabex.common;

import android.os.Environment;

import com.weltabex.settings.TimeFormatter;
import com.weltabex.utils.CodecUtil;

import java.io.File;
import java.io.IOException;

/**
 * Paths and names of the file browser: the usual media folders, a file's extension and folder,
 * and small string helpers.
 */
public class KMPUtil {

    public static String getCameraPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera";
    }

    public static String getDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /** The app's own folder on the external storage (where an external codec can be put, too). */
    public static String getKmpPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/KMP";
    }

    public static String stripTrailingSlash(String path) {
        if (path != null && path.length() > 1 && path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** A file name's extension (after the last dot), or "" when it has none. */
    public static String parsePrefixName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The folder of a path (the path without its last segment). */
    public static String parseDirectoryPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    public static String millisToString(long millis) {
        return TimeFormatter.format(millis);
    }

    public static boolean nullEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void fastUnzip(String zipFile, String location) throws IOException {
        CodecUtil.INSTANCE.fastUnzip(zipFile, location);
    }

    /** The media's file (its location is a file URI). */
    public static File mediaToFile(org.beltalio.mmengine.Media media) {
        return com.weltabex.utils.FileUtil.INSTANCE.mediaToFile(media.getLocation());
    }

    /** The media's thumbnail once Thumbnailer has made it, else null. */
    public static android.graphics.Bitmap getPictureFromCache(org.beltalio.mmengine.Media media) {
        return BitmapCache.getInstance().get(media.getLocation());
    }

    /** The engine settings changed: the next engine is made with them. */
    public static void updateLibVlcSettings(android.content.SharedPreferences preferences) {
        com.weltabex.core.CoreInstance.reset();
    }
}
