// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): interstitial events.
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialEventCallbackListener {
    void OnInterstitialLoaded();
    void OnInterstitialReceiveFailed(SSPErrorCode error);
    void OnInterstitialOpened();
    void OnInterstitialOpenFailed(SSPErrorCode error);
    void OnInterstitialClosed(int closeEvent);
    void OnInterstitialClicked();
}
