// Plain stand-in for the Adpopcorn offerwall SDK's extension calls (IGAWorks, a closed ad SDK, not
// served): the rewards the app gives itself, over the pending rewards Adpopcorn keeps. With no ad server
// there is no campaign list, so the earnable total can't be queried.
package com.igaworks.adpopcorn;

import android.content.Context;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;

public class AdpopcornExtension {

    public static void useFlagShowWhenLocked(Context context, boolean enable) {
        // no page to show
    }

    public static void setFromPluginAPI(Context context, boolean fromPlugin) {
        // the stand-in answers plugins and apps alike
    }

    public static void setExceptionPermissionList(Context context, int permissions) {
        // the stand-in asks for no permission
    }

    public static void setClientRewardCallbackListener(Context context, IAPClientRewardCallbackListener listener) {
        Adpopcorn.of(context).rewardListener = listener;
    }

    public static void getClientPendingRewardItems(Context context) {
        Adpopcorn sdk = Adpopcorn.of(context);
        if (sdk.rewardListener != null) {
            sdk.rewardListener.onGetRewardInfo(false, "", sdk.pendingRewards.toArray(new APClientRewardItem[0]));
        }
    }

    public static void didGiveRewardItemWithRewardKey(Context context, String campaignKey, String rewardKey) {
        Adpopcorn sdk = Adpopcorn.of(context);
        for (APClientRewardItem reward : sdk.pendingRewards) {
            if (reward.getCampaignKey().equals(campaignKey) && reward.getRTID().equals(rewardKey)) {
                sdk.pendingRewards.remove(reward);
                if (sdk.rewardListener != null) {
                    sdk.rewardListener.onDidGiveRewardItemResult(false, "", reward.getRewardQuantity(), rewardKey);
                }
                return;
            }
        }
        if (sdk.rewardListener != null) {
            sdk.rewardListener.onDidGiveRewardItemResult(false, "no such reward", 0, rewardKey);
        }
    }

    public static void getEarnableTotalRewardInfo(Context context, IAPRewardInfoCallbackListener listener) {
        listener.OnEarnableTotalRewardInfo(false, 0, "0");
    }
}
