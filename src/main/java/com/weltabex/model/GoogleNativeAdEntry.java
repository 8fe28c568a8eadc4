package com.weltabex.model;

import android.annotation.SuppressLint;

import com.google.android.gms.ads.formats.NativeAd;

/** A Google (AdMob) native ad among the TV box items. */
@SuppressLint("ParcelCreator")
public class GoogleNativeAdEntry extends TvBoxEntry {
    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
