// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): a native ad view. It
// loads as SSPAd does; once loaded it shows a plain "AD" label, counts an impression when the app shows
// it (showAd) and reports a click when tapped.
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.ssp.SSPAd;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

public class AdPopcornSSPNativeAd extends FrameLayout {
    private INativeAdEventCallbackListener listener;

    private final SSPAd ad;

    public AdPopcornSSPNativeAd(Context context) {
        super(context);
        ad = new SSPAd(context) {
            @Override protected void onLoaded() {
                TextView label = new TextView(getContext());
                label.setText("AD");
                label.setTextColor(Color.BLACK);
                label.setBackgroundColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);
                removeAllViews();
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) listener.OnNativeAdLoadSuccess();
            }
            @Override protected void onLoadFailed(SSPErrorCode error) { if (listener != null) listener.OnNativeAdLoadFailed(error); }
            @Override protected void onOpened() { if (listener != null) listener.OnImpression(); }
            @Override protected void onOpenFailed(SSPErrorCode error) { }
            @Override protected void onClosed() { }
            @Override protected void onClicked() { if (listener != null) listener.OnClicked(); }
        };
        setOnClickListener(v -> ad.click());
    }

    public void setPlacementId(String placementId) { ad.setPlacementId(placementId); }

    public void setPlacementAppKey(String placementAppKey) { ad.setPlacementAppKey(placementAppKey); }

    public void setNativeAdEventCallbackListener(INativeAdEventCallbackListener listener) { this.listener = listener; }

    public boolean isLoaded() { return ad.isReady(); }

    public int getCurrentNetwork() { return ad.getCurrentNetwork(); }

    public void loadAd() { ad.loadAd(); }

    /** The app puts the loaded ad on screen. */
    public void showAd() { ad.showAd(); }

    public void destroy() {
        ad.destroy();
        removeAllViews();
    }
}
