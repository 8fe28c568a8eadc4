package com.weltabex.thumbnails;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Loads a picture by URL through the app's image loader (with its caches), waiting for it.
 */
public enum ThumbnailLoader {
    INSTANCE;

    /**
     * The picture of an event (push) message, or null when it cannot be loaded. It is loaded with the
     * event options but not drawn into a view, so without their rounded displayer (which needs one).
     */
    public Bitmap getDisplayImageBitmap(String url) {
        DisplayImageOptionManager options = DisplayImageOptionManager.getInstance();
        return ImageLoader.getInstance().loadImageSync(url, new DisplayImageOptions.Builder()
                .cloneFrom(options.getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.EVENT))
                .displayer(new SimpleBitmapDisplayer()).build());
    }
}
