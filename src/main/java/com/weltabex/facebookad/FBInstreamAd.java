package com.weltabex.facebookad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.weltabex.logs.print.LogUtil;

/**
 * The TV box's Facebook in-stream video ad, one at a time: setLoad asks for an ad of a size,
 * setPlay shows the loaded ad in a box, and the callback hears it load, fail and end (with the
 * size it played at).
 */
public class FBInstreamAd {
    private static final String TAG = "FBInstreamAd";
    private static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    public interface Callback {
        void onAdVideoComplete(Ad ad, int w, int h);

        void onAdLoaded(Ad ad);

        void onError(Ad ad, AdError adError);
    }

    private static FBInstreamAd instance;

    private Context context;
    private InstreamVideoAdView adView;
    private boolean loaded;
    private Callback callback;

    public static synchronized FBInstreamAd init(Context context) {
        if (instance == null) {
            instance = new FBInstreamAd();
        }
        instance.context = context;
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Asks for an ad of w x h pixels; false while another ad is loading or loaded. */
    public synchronized boolean setLoad(int w, int h) {
        if (adView != null || context == null) {
            return false;
        }
        final InstreamVideoAdView view = new InstreamVideoAdView(context, PLACEMENT_ID, new AdSize(w, h));
        view.setAdListener(new InstreamVideoAdListener() {
            @Override
            public void onAdVideoComplete(Ad ad) {
                if (callback != null) {
                    callback.onAdVideoComplete(ad, view.getWidth(), view.getHeight());
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.INSTANCE.info(TAG, "onError : " + adError.getErrorMessage());
                drop(view);
                if (callback != null) {
                    callback.onError(ad, adError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded = true;
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView = view;
        loaded = false;
        view.loadAd();
        return true;
    }

    /** Shows the loaded ad in the box (nothing before it has loaded). */
    public synchronized void setPlay(FrameLayout box) {
        if (adView == null || !loaded) {
            return;
        }
        if (adView.getParent() != box) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            box.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        adView.show();
    }

    /** Drops the ad; the next setLoad asks for a new one. */
    public synchronized void setDestroy() {
        callback = null;
        if (adView != null) {
            drop(adView);
        }
    }

    private synchronized void drop(InstreamVideoAdView view) {
        view.destroy();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (adView == view) {
            adView = null;
            loaded = false;
        }
    }
}
