/*
 * Caches the five views of a native ad row and the com.facebook.ads NativeAd bound to it, so
 * binding code can fill media, icon, title, body and call-to-action button without searching the
 * view tree again. The views are found once in the constructor, and the ad stays null until
 * setNativeAd is called.
 */
package com.weltabex.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.weltabex.R;

public class FacebookAdsViewHolder extends BaseViewHolder {
    private NativeAd nativeAd;

    private MediaView mediaView;
    private ImageView icon;
    private TextView title;
    private TextView body;
    private Button action;

    /**
     * An id missing from the inflated layout leaves its field null, and an id that belongs to
     * another widget class throws ClassCastException here.
     */
    public FacebookAdsViewHolder(View itemView) {
        super(itemView);
        mediaView = (MediaView) itemView.findViewById(R.id.native_ad_media);
        icon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
        title = (TextView) itemView.findViewById(R.id.native_ad_title);
        body = (TextView) itemView.findViewById(R.id.native_ad_body);
        action = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /**
     * These setters replace only the cached reference; the row's layout is unchanged.
     */
    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getBody() {
        return body;
    }

    public void setBody(TextView body) {
        this.body = body;
    }

    public Button getAction() {
        return action;
    }

    public void setAction(Button action) {
        this.action = action;
    }
}
