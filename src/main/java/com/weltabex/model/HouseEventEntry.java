/*
 * Extends HouseNativeAdEntry with two time windows (tvStartTime/tvEndTime and
 * spStartTime/spEndTime), three splash image strings and three int switches. Each switch has a raw
 * getter and setter plus a boolean view that is true only when the stored value is exactly 1. The
 * no-argument constructor tags the entry with the HOUSE_NATIVE_AD box type, while the Parcel
 * constructor only runs the superclass reader.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;

/**
 * Suppresses Android lint's ParcelCreator check, which asks each Parcelable class to declare its
 * own CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class HouseEventEntry extends HouseNativeAdEntry {
    private long tvStartTime;
    private long tvEndTime;
    private long spStartTime;
    private long spEndTime;
    private String splashImage = "";
    private String splashTextImage = "";
    private String splashBgImage = "";
    /**
     * The switch fields default to 0, so every boolean view is false until a setter stores 1.
     */
    private int houseAdEnable = 0;
    private int nativeAdEnable = 0;
    private int clickable = 0;

    public HouseEventEntry() {
        // Stores the enum's ordinal, so reordering the TvBoxType constants changes the value
        // written here.
        super.setTvBoxType(TvBoxEntry.TvBoxType.HOUSE_NATIVE_AD.ordinal());
    }

    protected HouseEventEntry(Parcel in) {
        super(in);
    }

    public long getTvStartTime() {
        return tvStartTime;
    }

    public void setTvStartTime(long tvStartTime) {
        this.tvStartTime = tvStartTime;
    }

    public long getTvEndTime() {
        return tvEndTime;
    }

    public void setTvEndTime(long tvEndTime) {
        this.tvEndTime = tvEndTime;
    }

    public long getSpStartTime() {
        return spStartTime;
    }

    public void setSpStartTime(long spStartTime) {
        this.spStartTime = spStartTime;
    }

    public long getSpEndTime() {
        return spEndTime;
    }

    public void setSpEndTime(long spEndTime) {
        this.spEndTime = spEndTime;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    public int getHouseAdEnable() {
        return houseAdEnable;
    }

    public void setHouseAdEnable(int houseAdEnable) {
        this.houseAdEnable = houseAdEnable;
    }

    public boolean isHouseAdEnable(){
        // Example: setHouseAdEnable(2) makes this false, and so does the default 0.
        return houseAdEnable == 1;
    }

    public String getSplashTextImage() {
        return splashTextImage;
    }

    public void setSplashTextImage(String splashTextImage) {
        this.splashTextImage = splashTextImage;
    }

    public String getSplashBgImage() {
        return splashBgImage;
    }

    public void setSplashBgImage(String splashTextBottomImage) {
        this.splashBgImage = splashTextBottomImage;
    }

    public int getClickable() {
        return clickable;
    }

    public void setClickable(int clickable) {
        this.clickable = clickable;
    }

    public boolean clickable(){
        return clickable == 1;
    }

    public int getNativeAdEnable() {
        return nativeAdEnable;
    }

    public void setNativeAdEnable(int nativeAdEnable) {
        this.nativeAdEnable = nativeAdEnable;
    }

    public boolean isNatvieAdEnable(){
        return nativeAdEnable == 1;
    }
}
