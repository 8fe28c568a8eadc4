// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): an interstitial (see
// SSPAd).
package com.igaworks.ssp.part.interstitial;

import android.content.Context;

import com.igaworks.ssp.SSPAd;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

public class AdPopcornSSPInterstitialAd extends SSPAd {
    private IInterstitialEventCallbackListener listener;

    public AdPopcornSSPInterstitialAd(Context context) { super(context); }

    public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) { this.listener = listener; }

    @Override protected void onLoaded() { if (listener != null) listener.OnInterstitialLoaded(); }
    @Override protected void onLoadFailed(SSPErrorCode error) { if (listener != null) listener.OnInterstitialReceiveFailed(error); }
    @Override protected void onOpened() { if (listener != null) listener.OnInterstitialOpened(); }
    @Override protected void onOpenFailed(SSPErrorCode error) { if (listener != null) listener.OnInterstitialOpenFailed(error); }
    @Override protected void onClosed() { if (listener != null) listener.OnInterstitialClosed(0); }
    @Override protected void onClicked() { if (listener != null) listener.OnInterstitialClicked(); }
}
