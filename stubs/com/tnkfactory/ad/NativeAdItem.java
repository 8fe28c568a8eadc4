// Plain stand-in for the TNK SDK's native ad (closed SDK, not served): an ad with no creative, which
// keeps the layout it is attached to.
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.view.ViewGroup;

public class NativeAdItem {
    private ViewGroup layout;

    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public Bitmap getIconImage() {
        return null;
    }

    public Bitmap getCoverImage() {
        return null;
    }

    public void attachLayout(ViewGroup layout) {
        this.layout = layout;
    }
}
