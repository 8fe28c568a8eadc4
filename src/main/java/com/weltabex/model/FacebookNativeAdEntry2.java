/*
 * Holds a Facebook native ad object with its title, text, image, logo and click link. It is typed
 * as a content entry so it can sit in the same list as media rows.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;

import com.facebook.ads.NativeAd;

/**
 * A Facebook native ad among the media list's items (content type FACEBOOK_ADS): the ad with its
 * title, text, cover image, AdChoices icon (logo) and click URL.
 */
@SuppressLint("ParcelCreator")
public class FacebookNativeAdEntry2 extends ContentEntry {
    /**
     * Null until setNativeAd runs; the string fields are likewise null until set.
     */
    private NativeAd nativeAd;
    private String title;
    private String description;
    private String image;
    private String logo;
    private String click;

    /**
     * The content type is fixed at construction, but setContentType or setType inherited from
     * ContentEntry can still overwrite it afterwards.
     */
    public FacebookNativeAdEntry2() {
        setContentType(ContentType.FACEBOOK_ADS.getType());
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
