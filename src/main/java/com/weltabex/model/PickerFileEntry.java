/*
 * Adapts a java.io.File to the upload library's FileInfo interface. When the object is built it
 * records the file's URI, a display name, its byte length and its modification time in seconds,
 * and the getters return those recorded values.
 */
package com.weltabex.model;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.lanlazo.paprika.transfer.UploadTask.FileInfo;

import java.io.File;

public class PickerFileEntry implements FileInfo {

    private String fileName;
    private long lastModified;
    private long length;
    private Uri file;

    public PickerFileEntry( File file) {
        set( file, null );
    }

    public PickerFileEntry( File file, String name ) {
        set( file, name );
    }

    @NonNull
    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public long getLength() {
        return length;
    }

    @NonNull
    @Override
    public Uri getUri() {
        return file;
    }

    /**
     * The values are taken once, so later changes to the file are not seen. A null name falls back
     * to the URI's last path segment, for example a.mp4 for /sdcard/a.mp4.
     */
    synchronized void set(File file, String name) {
        this.file = Uri.fromFile(file);
        this.fileName = (name == null) ? this.file.getLastPathSegment() : name;
        this.length = file.length();
        // File.lastModified is in milliseconds; dividing by 1000 gives whole seconds, so
        // 1500000000123 becomes 1500000000.
        this.lastModified = file.lastModified()/1000L;
    }
}
