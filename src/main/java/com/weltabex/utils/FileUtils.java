package com.weltabex.utils;

import com.weltabex.logs.print.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files the app downloads or deletes: a text file's encoding by its byte-order mark, rewriting it
 * as UTF-8, deleting by path.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /** "UTF-8", "UTF-16LE" or "UTF-16BE" as the file's byte-order mark says; null without one. */
    public static String readFileEncoding(String path) {
        byte[] head = new byte[3];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(head);
        } catch (IOException e) {
            LogUtil.INSTANCE.error(TAG, e);
            return null;
        }
        if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            return "UTF-8";
        }
        if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            return "UTF-16LE";
        }
        if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            return "UTF-16BE";
        }
        return null;
    }

    /** Rewrites the text of the file, read in the encoding, as UTF-8 into out (null: the file itself). */
    public static boolean decodingFile(File file, File out, String encoding) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), Charset.forName(encoding));
            if (text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
            try (OutputStream os = new FileOutputStream(out == null ? file : out)) {
                os.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtil.INSTANCE.error(TAG, e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
