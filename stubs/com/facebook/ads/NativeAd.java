// Stand-in for the Facebook Audience Network SDK's NativeAd (closed ad SDK, not served): the ad's texts and images.
package com.facebook.ads;

import android.content.Context;

public class NativeAd {
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    private final String placementId;
    String id, title, subtitle, body, choicesLinkUrl;
    Image coverImage, choicesIcon;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getId() { return id; }
    public String getAdTitle() { return title; }
    public String getAdSubtitle() { return subtitle; }
    public String getAdBody() { return body; }
    public String getAdChoicesLinkUrl() { return choicesLinkUrl; }
    public Image getAdCoverImage() { return coverImage; }
    public Image getAdChoicesIcon() { return choicesIcon; }
    public String getPlacementId() { return placementId; }
}
