package com.weltabex.settings;

import java.io.File;

/** File operations the settings screen runs. */
public class FileHelper {

    /** Deletes the file, or the folder with (recursive) or without its contents; false when anything stays. */
    public static boolean delete(File file, boolean recursive) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean deleted = true;
        File[] children = file.listFiles();
        if (recursive && children != null) {
            for (File child : children) {
                deleted &= delete(child, true);
            }
        }
        return file.delete() && deleted;
    }
}
