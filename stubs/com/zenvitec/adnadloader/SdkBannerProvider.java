// Plain stand-in for the ad network loader SDK (com.zenvitec.adnadloader, closed, not served), which
// loads and draws the ads of outside ad networks in the reward SDK's feed. No ad network is integrated
// here: every load reports no fill, so nothing is ever drawn. Only the members the feed calls.
package com.zenvitec.adnadloader;

import android.content.Context;

/** A loaded ad network banner, shown in a binder's views. */
public interface SdkBannerProvider {
    void bind(Context context, AdnBannerViewBinder binder);

    void onPause();

    void onResume();

    void onDestroy();

    interface BannerAdEventListener {
        void onAdClicked();

        void onAdFailed(Throwable throwable);

        void onAdLoaded();
    }
}
