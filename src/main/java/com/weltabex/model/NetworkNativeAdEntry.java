package com.weltabex.model;

import android.annotation.SuppressLint;

/**
 * A network (PubNative) native ad among the TV box items: title, text, logo, banner image, click
 * URL, call to action and its position in the list.
 */
@SuppressLint("ParcelCreator")
public class NetworkNativeAdEntry extends TvBoxEntry {
    private String description;
    private String logo;
    private String image;
    private String click;
    private String cta;
    private int position;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
