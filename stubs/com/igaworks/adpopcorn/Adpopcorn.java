// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served). It has no ad
// server and no screens. It keeps, per application, the user id and listeners it is given: the
// offerwall, having no page to show, closes at once (for a set user id); a video or popup ad loads once
// a user id is set and shows once loaded; the rewards a campaign earned (earnReward, the ad server's
// part) wait for AdpopcornExtension to hand them to the app.
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Adpopcorn {
    private static final String TAG = "Adpopcorn";
    private static final Map<Context, Adpopcorn> SDKS = new WeakHashMap<>();

    String userId;
    IAdPOPcornEventListener eventListener;
    boolean videoLoaded;
    IAPPopupAdEventListener popupListener;
    boolean popupLoaded;
    IAPClientRewardCallbackListener rewardListener;
    final List<APClientRewardItem> pendingRewards = new ArrayList<>();

    static synchronized Adpopcorn of(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Adpopcorn sdk = SDKS.get(app);
        if (sdk == null) {
            sdk = new Adpopcorn();
            SDKS.put(app, sdk);
        }
        return sdk;
    }

    public static void setUserId(Context context, String userId) {
        of(context).userId = userId;
    }

    public static void setSensorLandscapeEnable(Context context, boolean enable) {
        // no page to turn
    }

    public static void setEventListener(Context context, IAdPOPcornEventListener listener) {
        of(context).eventListener = listener;
    }

    public static void openOfferWall(Context context) {
        Adpopcorn sdk = of(context);
        if (sdk.userId == null) {
            Log.w(TAG, "openOfferWall: no user id");
        } else if (sdk.eventListener != null) {
            sdk.eventListener.OnClosedOfferWallPage();
        }
    }

    public static void openCPMOfferwall(Context context) {
        openOfferWall(context);
    }

    public static void openFeedOfferWall(Context context) {
        openOfferWall(context);
    }

    public static void checkRequiredPermission(Context context) {
        // the stand-in needs no permission
    }

    public static void loadVideoAd(Context context, IAPLoadVideoAdEventListener listener) {
        Adpopcorn sdk = of(context);
        sdk.videoLoaded = sdk.userId != null;
        if (sdk.videoLoaded) {
            listener.OnLoadVideoAdSuccess();
        } else {
            listener.OnLoadVideoAdFailure(new APVideoError("no user id"));
        }
    }

    public static void showVideoAd(Context context, IAPShowVideoAdEventListener listener) {
        Adpopcorn sdk = of(context);
        if (!sdk.videoLoaded) {
            listener.OnShowVideoAdFailure(new APVideoError("no video ad loaded"));
            return;
        }
        sdk.videoLoaded = false;
        listener.OnShowVideoAdSuccess();
        listener.OnVideoAdClose();
    }

    public static void loadPopupAd(Context context, IAPPopupAdEventListener listener) {
        Adpopcorn sdk = of(context);
        sdk.popupListener = listener;
        sdk.popupLoaded = sdk.userId != null;
        if (sdk.popupLoaded) {
            listener.OnLoadPopupAdSuccess();
        } else {
            listener.OnLoadPopupAdFailure(new APPopupAdError("no user id"));
        }
    }

    public static void showPopupAd(Context context) {
        Adpopcorn sdk = of(context);
        if (sdk.popupListener == null) {
            return;
        }
        if (!sdk.popupLoaded) {
            sdk.popupListener.OnShowPopupAdFailure(new APPopupAdError("no popup ad loaded"));
            return;
        }
        sdk.popupLoaded = false;
        sdk.popupListener.OnShowPopupAdSuccess();
        sdk.popupListener.OnPopupAdClose();
    }

    /** The ad server's part: a completed campaign earned this reward for the app to give. */
    public static void earnReward(Context context, APClientRewardItem reward) {
        of(context).pendingRewards.add(reward);
    }
}
