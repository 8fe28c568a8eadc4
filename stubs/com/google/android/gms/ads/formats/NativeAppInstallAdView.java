// Stand-in for Play services ads' app install ad view (closed ad SDK, not served): a frame that keeps the
// ad and the views the app names for its parts (the SDK would track clicks and impressions on them).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View headlineView, bodyView, iconView, imageView, callToActionView;
    private AdChoicesView adChoicesView;
    private NativeAd nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }
    public void setBodyView(View view) { bodyView = view; }
    public void setIconView(View view) { iconView = view; }
    public void setImageView(View view) { imageView = view; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public void setAdChoicesView(AdChoicesView view) { adChoicesView = view; }
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
