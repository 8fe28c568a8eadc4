// Stand-in for Play services ads' native ad format (closed ad SDK, not served): the ad type and its image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /** An image of a loaded ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
