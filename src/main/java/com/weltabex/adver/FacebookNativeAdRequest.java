/*
 * Loads Facebook native ads and hands at most one converted entry to a caller's listener. request
 * builds a NativeAdsManager, registers callbacks and then starts loading; on success only the
 * first ad from nextNativeAd is turned into a FacebookNativeAdEntry2 by FacebookNativeConverter2,
 * and on error the listener gets null. The manager lives only in the closure of the callbacks.
 */
package com.weltabex.adver;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.FacebookNativeAdEntry2;

public class FacebookNativeAdRequest {
    public static void request(Context context, final OnLoadedListener listener) {

        // The number of ads asked for comes from the media_row_count_portrait integer resource,
        // yet only one of them is used below.
        final NativeAdsManager mListNativeAdsManager = new NativeAdsManager(context,
                "YOUR_FACEBOOK_PLACEMENT_ID",
                context.getResources().getInteger(R.integer.media_row_count_portrait));
        mListNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                LogUtil.INSTANCE.info("birdgangadverlife", "onAdsLoaded");
                FacebookNativeAdEntry2 contentEntry = null;
                try {
                    // Only the first ad is taken. If it is null, or if conversion throws, the
                    // listener is not called at all, so callers must not rely on always hearing
                    // back.
                    NativeAd ad = mListNativeAdsManager.nextNativeAd();
                    if (ad != null) {

                        LogUtil.INSTANCE.info("birdgangadverlife", ad.getAdBody() + " , " + ad.getAdTitle());
                        FacebookNativeConverter2 converter = new FacebookNativeConverter2();
                        // The converter returns null when the ad lacks a cover image or an
                        // AdChoices icon, so onLoaded can receive null here as well as on error.
                        contentEntry = converter.converter(ad);
                        if (listener != null) {
                            listener.onLoaded(contentEntry);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(FacebookNativeAdRequest.class
                            .getSimpleName(), e);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                LogUtil.INSTANCE.debug("birdgangadverlife",
                        "onAdError > code : " + adError.getErrorCode() +
                                " message : " + adError.getErrorMessage());

                // Errors are reported as a null entry, so the listener sees the same null for load
                // failures and for unusable ads.
                if (listener != null) {
                    listener.onLoaded(null);
                }
            }
        });
        // Loading starts only after the listener is set, so no callback can arrive before the
        // listener is in place.
        mListNativeAdsManager.loadAds();
    }

    public interface OnLoadedListener {
        void onLoaded(FacebookNativeAdEntry2 data);
    }
}
