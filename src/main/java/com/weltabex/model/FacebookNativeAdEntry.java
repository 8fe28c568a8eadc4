package com.weltabex.model;

import android.annotation.SuppressLint;

import com.facebook.ads.NativeAd;

/**
 * A Facebook native ad among the TV box items: the ad itself with its title, text, cover image,
 * AdChoices icon (logo) and click URL.
 */
@SuppressLint("ParcelCreator")
public class FacebookNativeAdEntry extends TvBoxEntry {
    private NativeAd nativeAd;
    private String description;
    private String image;
    private String logo;
    private String click;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
