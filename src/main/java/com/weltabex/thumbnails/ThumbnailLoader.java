package com.weltabex.thumbnails;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a picture by URL through the app's image loader (with its caches), waiting for it.
 */
public enum ThumbnailLoader {
    INSTANCE;

    /** The picture of an event (push) message, or null when it cannot be loaded. */
    public Bitmap getDisplayImageBitmap(String url) {
        DisplayImageOptionManager options = DisplayImageOptionManager.getInstance();
        return ImageLoader.getInstance().loadImageSync(url,
                options.getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.EVENT));
    }
}
