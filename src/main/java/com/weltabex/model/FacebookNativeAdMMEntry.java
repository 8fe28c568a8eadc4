package com.weltabex.model;

import android.annotation.SuppressLint;

/**
 * The place of a Facebook native ad in a media list (content type FACEBOOK_NATIVE_ADS); the row's
 * holder loads and shows the ad itself.
 */
@SuppressLint("ParcelCreator")
public class FacebookNativeAdMMEntry extends ContentEntry {
    public FacebookNativeAdMMEntry() {
        setContentType(ContentType.FACEBOOK_NATIVE_ADS.getType());
    }
}
