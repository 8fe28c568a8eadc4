// Plain stand-in for the ad network loader SDK (com.zenvitec.adnadloader, closed, not served), which
// loads and draws the ads of outside ad networks in the reward SDK's feed. No ad network is integrated
// here: every load reports no fill, so nothing is ever drawn. Only the members the feed calls.
package com.zenvitec.adnadloader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The views an ad network banner is drawn into, and who hears it. */
public class AdnBannerViewBinder {
    public static class Builder {

        public Builder(ViewGroup containerView, ViewGroup mediaViewContainer) {
        }

        public Builder setTitleTextView(TextView view) { return this; }

        public Builder setBodyTextView(TextView view) { return this; }

        public Builder setIconView(ImageView view) { return this; }

        public Builder setCtaView(View view) { return this; }

        public Builder setBannerAdEventListener(SdkBannerProvider.BannerAdEventListener listener) { return this; }

        public AdnBannerViewBinder build() { return new AdnBannerViewBinder(); }
    }
}
