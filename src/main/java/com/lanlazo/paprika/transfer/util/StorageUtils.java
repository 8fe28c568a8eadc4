package com.lanlazo.paprika.transfer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;

/**
 * File operations on Uris. file:// Uris are worked on directly; other Uris (content://) are read
 * through the ContentResolver and cannot be made, renamed or deleted here.
 */
public class StorageUtils {

    public static boolean isFileUri(Uri uri) {
        return uri != null && "file".equals(uri.getScheme());
    }

    public static File toFile(Uri uri) {
        return new File(uri.getPath());
    }

    public static long getFileSize(Context context, Uri uri) {
        return length(context, uri);
    }

    /** The length in bytes, or -1 when unknown. */
    public static long length(Context context, Uri uri) {
        if (isFileUri(uri)) return toFile(uri).length();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getLong(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long getLastModified(Context context, Uri uri) {
        return lastModified(context, uri);
    }

    /** The modification time in milliseconds, or 0 when unknown. */
    public static long lastModified(Context context, Uri uri) {
        return isFileUri(uri) ? toFile(uri).lastModified() : 0;
    }

    public static boolean setLastModified(Uri uri, long time) {
        return isFileUri(uri) && toFile(uri).setLastModified(time);
    }

    public static String getName(Context context, Uri uri) {
        if (isFileUri(uri)) return toFile(uri).getName();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return uri.getLastPathSegment();
    }

    public static Uri getParent(Context context, Uri uri) {
        if (isFileUri(uri)) {
            File parent = toFile(uri).getParentFile();
            return parent != null ? Uri.fromFile(parent) : null;
        }
        String path = uri.getPath();
        int slash = path != null ? path.lastIndexOf('/') : -1;
        return slash > 0 ? uri.buildUpon().path(path.substring(0, slash)).build() : null;
    }

    /** The Uri of name (which may hold '/'-separated folders) under parent. */
    public static Uri getChild(Context context, Uri parent, String name) {
        if (isFileUri(parent)) return Uri.fromFile(new File(toFile(parent), name));
        Uri.Builder builder = parent.buildUpon();
        for (String part : name.split("/")) builder.appendPath(part);
        return builder.build();
    }

    public static boolean exists(Context context, Uri uri) {
        if (uri == null) return false;
        if (isFileUri(uri)) return toFile(uri).exists();
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            return c != null && c.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Renames uri within its folder; an existing file of that name is replaced. */
    public static boolean rename(Context context, Uri uri, String newName) {
        if (!isFileUri(uri)) return false;
        File file = toFile(uri);
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    public static boolean delete(Context context, Uri uri) {
        return isFileUri(uri) && toFile(uri).delete();
    }

    public static boolean createDirectory(Context context, Uri uri) {
        return isFileUri(uri) && toFile(uri).mkdirs();
    }

    /** Makes the folder and its missing parents; withParentsOnly leaves the last folder out. */
    public static boolean makeDirectories(Context context, Uri uri, boolean withParentsOnly) {
        if (!isFileUri(uri)) return false;
        File dir = withParentsOnly ? toFile(uri).getParentFile() : toFile(uri);
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean createFile(Context context, Uri uri) {
        if (!isFileUri(uri)) return false;
        try {
            return toFile(uri).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** The free bytes on the volume of uri, or -1 when unknown. */
    public static long getFreeSpace(Uri uri) {
        if (!isFileUri(uri)) return -1;
        File dir = toFile(uri);
        while (dir != null && !dir.exists()) dir = dir.getParentFile();
        return dir != null ? dir.getUsableSpace() : -1;
    }
}
