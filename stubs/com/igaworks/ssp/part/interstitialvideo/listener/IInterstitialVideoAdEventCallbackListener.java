// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): interstitial video events.
package com.igaworks.ssp.part.interstitialvideo.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialVideoAdEventCallbackListener {
    void OnInterstitialVideoAdLoaded();
    void OnInterstitialVideoAdLoadFailed(SSPErrorCode error);
    void OnInterstitialVideoAdOpened();
    void OnInterstitialVideoAdOpenFalied();
    void OnInterstitialVideoAdClosed();
    void OnInterstitialVideoAdClicked();
}
