// Stand-in for the Facebook Audience Network SDK's AdChoicesView (closed ad SDK, not served): the AdChoices
// icon of a native ad, an empty frame the list rows' ad containers hold.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
