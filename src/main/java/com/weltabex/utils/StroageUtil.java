package com.weltabex.utils;

import android.content.Context;
import android.os.Environment;

import com.weltabex.GlobalApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Where the media may be: the device's storage volumes (the primary one and each removable one the
 * system gives the app a folder on) and the folders the user added (the "custom_paths" setting,
 * separated by ':').
 */
public enum StroageUtil {
    INSTANCE;

    public ArrayList<String> getStorageDirectories() {
        ArrayList<String> dirs = new ArrayList<>();
        dirs.add(Environment.getExternalStorageDirectory().getPath());
        Context context = GlobalApplication.getAppContext();
        File[] appDirs = context == null ? new File[0] : context.getExternalFilesDirs(null);
        for (File dir : appDirs) {
            // <volume>/Android/data/<package>/files: the volume is the part before /Android/
            int at = dir == null ? -1 : dir.getPath().indexOf("/Android/");
            if (at > 0 && !dirs.contains(dir.getPath().substring(0, at))) {
                dirs.add(dir.getPath().substring(0, at));
            }
        }
        return dirs;
    }

    public String[] getCustomDirectories() {
        ArrayList<String> dirs = new ArrayList<>();
        for (String dir : PreferenceUtil.INSTANCE.getCustomPaths().split(":")) {
            if (dir.trim().length() > 0) {
                dirs.add(dir.trim());
            }
        }
        return dirs.toArray(new String[0]);
    }
}
