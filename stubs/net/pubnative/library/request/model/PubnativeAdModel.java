// Stand-in for the PubNative SDK's native ad (closed ad SDK, not served): a holder of the ad's fields and its listener.
package net.pubnative.library.request.model;

import android.view.View;

public class PubnativeAdModel {
    public interface Listener {
        void onPubnativeAdModelImpression(PubnativeAdModel model, View view);

        void onPubnativeAdModelClick(PubnativeAdModel model, View view);

        void onPubnativeAdModelOpenOffer(PubnativeAdModel model);
    }

    /**
     * Nothing sets these, so every getter gives null here, unlike the SDK, where they carry the
     * ad's values.
     */
    private String title;
    private String description;
    private String ctaText;
    private String iconUrl;
    private String bannerUrl;
    private String portraitBannerUrl;
    private String clickUrl;
    private String revenueModel;
    private String type;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getCtaText() { return ctaText; }
    public String getIconUrl() { return iconUrl; }
    public String getBannerUrl() { return bannerUrl; }
    public String getPortraitBannerUrl() { return portraitBannerUrl; }
    public String getClickUrl() { return clickUrl; }
    public String getRevenueModel() { return revenueModel; }
    public String getType() { return type; }
}
