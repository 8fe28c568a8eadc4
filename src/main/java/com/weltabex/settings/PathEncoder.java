package com.weltabex.settings;

import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Finds the subtitle file for a path: the path itself when it names a subtitle file, else the
 * subtitle beside a video with the video's base name (.smi, .srt, .ass, .ssa, .sub). Where the
 * name came through in the wrong character set, the path's bytes are read again in the subtitle
 * encoding. Null when there is no such file.
 */
public class PathEncoder {
    private static final String[] SUBTITLE_EXTENSIONS = {".smi", ".srt", ".ass", ".ssa", ".sub"};

    public static String getSubtitlePath(String path, String encoding) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String found = find(path);
        if (found == null && !TextUtils.isEmpty(encoding)) {
            try {
                found = find(new String(path.getBytes(StandardCharsets.ISO_8859_1), encoding));
            } catch (Exception e) {
                return null;
            }
        }
        return found;
    }

    private static String find(String path) {
        String lower = path.toLowerCase(Locale.ENGLISH);
        for (String extension : SUBTITLE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return new File(path).isFile() ? path : null;
            }
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        String base = dot > slash ? path.substring(0, dot) : path;
        for (String extension : SUBTITLE_EXTENSIONS) {
            if (new File(base + extension).isFile()) {
                return base + extension;
            }
        }
        return null;
    }
}
