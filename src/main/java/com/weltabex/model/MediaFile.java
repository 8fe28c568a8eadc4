package com.weltabex.model;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * A media file together with its row in the media store. Where the file system refuses to delete it
 * (a removable card from KitKat on), the media store deletes it instead.
 */
public class MediaFile {
    private final ContentResolver contentResolver;
    private final File file;

    public MediaFile(ContentResolver contentResolver, File file) {
        this.contentResolver = contentResolver;
        this.file = file;
    }

    /** True when the file is gone afterwards; its media store row is removed too. */
    public boolean delete() throws IOException {
        if (file.exists() && !file.delete() && file.isDirectory()) {
            return false;
        }
        contentResolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
        return !file.exists();
    }
}
