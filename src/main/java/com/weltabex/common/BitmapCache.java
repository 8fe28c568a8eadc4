package com.weltabex.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;

/**
 * The list screens' bitmaps in memory (an eighth of the heap at most), so a placeholder resource is
 * decoded once; clear() empties it (the setting that clears the media data).
 */
public class BitmapCache {
    private static BitmapCache instance;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void clear() {
        cache.evictAll();
    }

    /** A picture kept under a key (a media's location: Thumbnailer's video thumbnails), or null. */
    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /** The drawable resource as a bitmap, decoded with the view's resources on first use. */
    public static Bitmap GetFromResource(View view, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = getInstance().cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
            if (bitmap != null) {
                getInstance().cache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
