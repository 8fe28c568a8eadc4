/*
 * Pairs a row view with a NativeExpressAdView that stays null until setAdView stores it; the
 * holder itself never attaches the ad view to the row.
 */
package com.weltabex.adapter.holder;

import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;

public class AdsViewHolder extends BaseViewHolder {
    private NativeExpressAdView adView;

    public AdsViewHolder(View itemView) {
        super(itemView);
    }

    public void setAdView(NativeExpressAdView adView) {
        this.adView = adView;
    }

    public NativeExpressAdView getAdView() {
        return adView;
    }
}
