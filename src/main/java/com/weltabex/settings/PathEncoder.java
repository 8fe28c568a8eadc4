package com.weltabex.settings;

import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Finds a subtitle file by its path: as given, or, where the name came through in the wrong
 * character set, as the path's bytes read in the subtitle encoding. Null when neither names a file.
 */
public class PathEncoder {

    public static String getSubtitlePath(String path, String encoding) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (new File(path).isFile()) {
            return path;
        }
        if (!TextUtils.isEmpty(encoding)) {
            try {
                String decoded = new String(path.getBytes(StandardCharsets.ISO_8859_1), encoding);
                if (new File(decoded).isFile()) {
                    return decoded;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
