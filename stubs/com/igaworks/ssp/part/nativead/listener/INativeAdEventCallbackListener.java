// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): native ad events.
package com.igaworks.ssp.part.nativead.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface INativeAdEventCallbackListener {
    void OnNativeAdLoadSuccess();
    void OnNativeAdLoadFailed(SSPErrorCode error);
    void OnImpression();
    void OnClicked();
}
