// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served): the listener of the earnable reward total.
package com.igaworks.adpopcorn.interfaces;

public interface IAPRewardInfoCallbackListener {
    void OnEarnableTotalRewardInfo(boolean queryResult, int totalCount, String totalReward);
}
