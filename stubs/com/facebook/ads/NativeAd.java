// Stand-in for the Facebook Audience Network SDK's NativeAd (closed ad SDK, not served): the ad's texts and images.
// There is no ad server: loadAd ends in onError with NO_FILL on the main thread, so the ad never loads and
// nothing is registered.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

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
    String id, title, subtitle, body, choicesLinkUrl, socialContext, callToAction;
    Image coverImage, choicesIcon, icon;
    private AdListener listener;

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
    public String getAdSocialContext() { return socialContext; }
    public String getAdCallToAction() { return callToAction; }
    public Image getAdIcon() { return icon; }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(EnumSet<MediaCacheFlag> cacheFlags) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public void registerViewForInteraction(View view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
    }

    /** Nothing is downloaded: the image view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
