// Stand-in for the Facebook Audience Network SDK's MediaView (closed ad SDK, not served): the native ad's
// media area, a plain view group the list rows' layouts hold.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad never loads, so there is nothing to show. */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
