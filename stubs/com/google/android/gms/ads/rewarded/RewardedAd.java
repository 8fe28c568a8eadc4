// Plain stand-in for Google Mobile Ads (Play services ads, closed ad SDK, not served): a rewarded ad. With no ad
// server, a load succeeds on the main thread once MobileAds is initialized and an ad unit id is given,
// and fails otherwise. A shown ad opens (showed, impression) and waits for the user: watchToEnd() earns
// the ad unit's reward, click() and close() are the user's taps; an ad shows once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static RewardedAd showing;

    private final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private OnUserEarnedRewardListener rewardListener;
    private boolean shown;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "Invalid request: no ad unit id", DOMAIN));
            } else if (!MobileAds.isInitialized()) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INTERNAL_ERROR, "Internal error: MobileAds is not initialized", DOMAIN));
            } else {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    /** The rewarded ad on screen, null when none is (the user's side). */
    public static RewardedAd getShowing() {
        return showing;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        main.post(() -> {
            if (shown) {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", DOMAIN));
                }
                return;
            }
            shown = true;
            rewardListener = listener;
            showing = this;
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
                fullScreenContentCallback.onAdImpression();
            }
        });
    }

    /** The user watches the ad to its end and earns the reward. */
    public void watchToEnd() {
        if (showing == this && rewardListener != null) {
            rewardListener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String getType() {
                    return "Reward";
                }
            });
        }
    }

    /** The user taps the ad. */
    public void click() {
        if (showing == this && fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdClicked();
        }
    }

    /** The user closes the ad. */
    public void close() {
        if (showing == this) {
            showing = null;
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        }
    }
}
