// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): an interstitial video
// (see SSPAd).
package com.igaworks.ssp.part.interstitialvideo;

import android.content.Context;

import com.igaworks.ssp.SSPAd;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitialvideo.listener.IInterstitialVideoAdEventCallbackListener;

public class AdPopcornSSPInterstitialVideoAd extends SSPAd {
    private IInterstitialVideoAdEventCallbackListener listener;

    public AdPopcornSSPInterstitialVideoAd(Context context) { super(context); }

    public void setEventCallbackListener(IInterstitialVideoAdEventCallbackListener listener) { this.listener = listener; }

    @Override protected void onLoaded() { if (listener != null) listener.OnInterstitialVideoAdLoaded(); }
    @Override protected void onLoadFailed(SSPErrorCode error) { if (listener != null) listener.OnInterstitialVideoAdLoadFailed(error); }
    @Override protected void onOpened() { if (listener != null) listener.OnInterstitialVideoAdOpened(); }
    @Override protected void onOpenFailed(SSPErrorCode error) { if (listener != null) listener.OnInterstitialVideoAdOpenFalied(); }
    @Override protected void onClosed() { if (listener != null) listener.OnInterstitialVideoAdClosed(); }
    @Override protected void onClicked() { if (listener != null) listener.OnInterstitialVideoAdClicked(); }
}
