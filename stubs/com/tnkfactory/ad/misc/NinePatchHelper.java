// Plain stand-in for the TNK SDK's nine-patch builder (closed SDK, not served): the bitmap is drawn
// stretched, without the cap insets.
package com.tnkfactory.ad.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class NinePatchHelper {
    public static Drawable createNinePathWithCapInsets(Context context, Bitmap bitmap, int top, int left,
                                                       int bottom, int right, Rect padding) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
