// Plain stand-in for the ironSource mediation SDK (closed ad SDK, not served): no ad server and no ad network
// adapters. init readies the ad units it is given for a non-empty app key and tells the listener (on
// the main thread); with nothing to fill them, an interstitial load fails, no rewarded video becomes
// available and a show fails through the listener; the offerwall has no offers.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IronSource {
    private static final String TAG = "IronSource";
    private static final Map<String, String> metaData = new HashMap<>();
    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static String userId;
    private static boolean paused;

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAdaptersDebug(boolean enabled) {
        // This stub only logs the flag, whereas the ironSource SDK uses it to turn on debug
        // logging in its network adapters.
        Log.d(TAG, "adapters debug " + enabled);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.d(TAG, "track network state " + track);
    }

    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init: no app key");
            return;
        }
        initializedUnits.addAll(Arrays.asList(adUnits));
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInitializationComplete();
            if (initializedUnits.contains(AD_UNIT.REWARDED_VIDEO) && rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
            }
        });
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        if (listener == null) {
            return;
        }
        final IronSourceError error = initializedUnits.contains(AD_UNIT.INTERSTITIAL)
                ? new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show")
                : new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "Interstitial was not initialized");
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialAdLoadFailed(error));
    }

    public static void showInterstitial() {
        showInterstitial(null);
    }

    public static void showInterstitial(String placementName) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdShowFailed(
                    new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
        }
    }

    public static boolean isRewardedVideoAvailable() {
        // This stub always returns false, unlike the ironSource SDK, which returns true once a
        // rewarded video has loaded and can be shown.
        return false;
    }

    public static void showRewardedVideo() {
        showRewardedVideo(null);
    }

    public static void showRewardedVideo(String placementName) {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(
                    new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
        }
    }

    public static boolean isOfferwallAvailable() {
        return false;
    }

    public static void showOfferwall() {
        // This stub only logs, whereas the ironSource SDK opens its offerwall screen here when one
        // is available.
        Log.w(TAG, "showOfferwall: no offerwall available");
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }
}
