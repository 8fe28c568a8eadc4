/*
 * Turns a picture Uri into a small JPEG and sends those bytes to a given URL with an HTTP PUT.
 * load decodes the whole image, scales it so its longer side is at most MAX_SIDE, and compresses
 * it. Its result is the byte array that upload expects as thumbnail. The two methods share no
 * state, so either can be called alone.
 */
package com.lanlazo.paprika.transfer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The preview image of a transfer: made from a picture Uri, and put to the URL the server gives. */
public class ThumbnailHelper {
    private static final int MAX_SIDE = 256;

    /** A JPEG of the picture scaled to at most 256 px a side, or null (no Uri, or not a picture). */
    public static byte[] load(Context context, Uri uri) {
        if (uri == null) return null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            // The scale is capped at 1 so small pictures are never enlarged; for 1024x512 it is
            // 256/1024 = 0.25, giving 256x128.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, ...) keeps a thin picture from rounding a side to 0. For 2000x3, 3 ×
            // 0.128 = 0.384 would round to 0, and createScaledBitmap rejects that.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void upload(URL url, byte[] thumbnail) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "image/jpeg");
            // Fixed-length mode sets Content-Length to the array's length and streams the body
            // without buffering it.
            conn.setFixedLengthStreamingMode(thumbnail.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(thumbnail);
            }
            int code = conn.getResponseCode();
            // Any code below 400, such as 201 or 204, returns normally.
            if (code >= 400) throw new IOException("HTTP " + code + " " + url);
        } finally {
            conn.disconnect();
        }
    }
}
