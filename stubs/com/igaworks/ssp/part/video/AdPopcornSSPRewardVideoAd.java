// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): a reward video (see
// SSPAd); closing it after it opened counts as played to the end.
package com.igaworks.ssp.part.video;

import android.content.Context;

import com.igaworks.ssp.SSPAd;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

public class AdPopcornSSPRewardVideoAd extends SSPAd {
    private IRewardVideoAdEventCallbackListener listener;

    public AdPopcornSSPRewardVideoAd(Context context) { super(context); }

    public void setRewardVideoAdEventCallbackListener(IRewardVideoAdEventCallbackListener listener) { this.listener = listener; }

    @Override protected void onLoaded() { if (listener != null) listener.OnRewardVideoAdLoaded(); }
    @Override protected void onLoadFailed(SSPErrorCode error) { if (listener != null) listener.OnRewardVideoAdLoadFailed(error); }
    @Override protected void onOpened() { if (listener != null) listener.OnRewardVideoAdOpened(); }
    @Override protected void onOpenFailed(SSPErrorCode error) { if (listener != null) listener.OnRewardVideoAdOpenFalied(); }
    @Override protected void onClicked() { if (listener != null) listener.OnRewardVideoAdClicked(); }

    @Override protected void onClosed() {
        if (listener == null) return;
        listener.OnRewardVideoPlayCompleted(getCurrentNetwork(), true);
        listener.OnRewardVideoAdClosed();
    }
}
