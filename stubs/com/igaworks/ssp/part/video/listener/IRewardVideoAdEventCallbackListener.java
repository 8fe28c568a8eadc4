// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): reward video events.
package com.igaworks.ssp.part.video.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IRewardVideoAdEventCallbackListener {
    void OnRewardVideoAdLoaded();
    void OnRewardVideoAdLoadFailed(SSPErrorCode error);
    void OnRewardVideoAdOpened();
    void OnRewardVideoAdOpenFalied();
    void OnRewardVideoAdClosed();
    void OnRewardVideoPlayCompleted(int adNetworkNo, boolean completed);
    void OnRewardVideoAdClicked();
}
