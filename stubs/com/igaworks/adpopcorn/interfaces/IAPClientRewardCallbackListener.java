// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served): the listener of the rewards the app gives itself.
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

public interface IAPClientRewardCallbackListener {
    void onGetRewardInfo(boolean isNetworkError, String errorMsg, APClientRewardItem[] rewards);

    void onDidGiveRewardItemResult(boolean isNetworkError, String errorMsg, int reqRewardAmount, String rewardKey);
}
