package com.weltabex.model;

import android.annotation.SuppressLint;

import com.tnkfactory.ad.NativeAdItem;

/** A TNK native ad among the TV box items. */
@SuppressLint("ParcelCreator")
public class TnkNativeAdEntry extends TvBoxEntry {
    private NativeAdItem nativeAd;

    public NativeAdItem getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAdItem nativeAd) {
        this.nativeAd = nativeAd;
    }
}
