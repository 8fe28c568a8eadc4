package com.weltabex.controler;

import android.graphics.Bitmap;
import android.view.View;

import com.weltabex.common.BitmapCache;
import com.weltabex.model.MediaEntry;

/**
 * The thumbnails of the list screens' rows: the media's own picture once it has one, else a
 * placeholder resource decoded once.
 */
public enum ThumbnailControler {
    INSTANCE;

    /** The picture kept on the media entry; null while it has none. */
    public Bitmap getPictureFromCache(MediaEntry media) {
        return media == null ? null : media.getPicture();
    }

    /** The drawable resource as a bitmap, decoded once with the view's resources. */
    public Bitmap getFromResource(View view, int resId) {
        return BitmapCache.GetFromResource(view, resId);
    }
}
