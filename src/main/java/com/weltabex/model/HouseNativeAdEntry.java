/*
 * Describes a house native ad as a TV box item. It carries its texts, links and list position
 * through a Parcel after the TvBoxEntry fields. The parcel constructor and writeToParcel must stay
 * in the same order.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * A house (own) native ad among the TV box items: text, logo, image, click URL and its position
 * in the list.
 */
@SuppressLint("ParcelCreator")
public class HouseNativeAdEntry extends TvBoxEntry {
    private String description;
    private String logo;
    private String image;
    private String click;
    private String cta;
    private int position;
    /** The size of its image once loaded (not parcelled). */
    private int width;
    private int height;

    public HouseNativeAdEntry() {
        // Stores the ordinal of the enum constant, so reordering TvBoxType changes the stored type
        // value.
        setTvBoxType(TvBoxType.HOUSE_NATIVE_AD.ordinal());
    }

    protected HouseNativeAdEntry(Parcel in) {
        // The parent's fields come first in the parcel, matching super.writeToParcel at the start
        // of writeToParcel.
        super(in);
        description = in.readString();
        logo = in.readString();
        image = in.readString();
        click = in.readString();
        cta = in.readString();
        // Read last because it is written last; a rebuilt entry's width and height start at 0.
        position = in.readInt();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so that the parent's fields precede these, as the parcel constructor
        // expects.
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeString(logo);
        dest.writeString(image);
        dest.writeString(click);
        dest.writeString(cta);
        dest.writeInt(position);
    }
}
