// Plain stand-in for the ad network loader SDK (com.zenvitec.adnadloader, closed, not served), which
// loads and draws the ads of outside ad networks in the reward SDK's feed. No ad network is integrated
// here: every load reports no fill, so nothing is ever drawn. Only the members the feed calls.
package com.zenvitec.adnadloader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The views an ad network native ad is drawn into. */
public class AdnViewBinder {
    public static class Builder {

        public Builder(ViewGroup containerView, TextView titleTextView, View mediaView) {
        }

        public Builder setProfileIconView(ImageView view) { return this; }

        public Builder setProfileNameTextView(TextView view) { return this; }

        public Builder setCtaView(View view) { return this; }

        public Builder setSponsoredLayout(View view) { return this; }

        public Builder setSdkAdClickListener(SdkAdClickListener listener) { return this; }

        public AdnViewBinder build() { return new AdnViewBinder(); }
    }
}
