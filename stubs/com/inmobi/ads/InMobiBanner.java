// Stand-in for the InMobi SDK's banner view (closed ad SDK, not served): an empty view; with no ad server, load() ends in onAdLoadFailed with NO_FILL.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private BannerAdListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public long getPlacementId() {
        return placementId;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            // This stub fails at once, inside load() and on the caller's thread, unlike InMobi's
            // SDK, which requests an ad over the network and calls back later.
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "no ad server"));
        }
    }

    public void pause() {
    }

    public abstract static class BannerAdListener {
        public void onAdLoadSucceeded(InMobiBanner banner) {
        }

        public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
        }

        public void onAdDisplayed(InMobiBanner banner) {
        }

        public void onAdDismissed(InMobiBanner banner) {
        }

        public void onAdInteraction(InMobiBanner banner, Map<Object, Object> params) {
        }

        public void onUserLeftApplication(InMobiBanner banner) {
        }

        public void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards) {
        }
    }
}
