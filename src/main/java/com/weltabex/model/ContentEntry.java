package com.weltabex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The base of every item a list shows (media, folders, groups, ads): its content type, as the
 * ContentType value string.
 */
public class ContentEntry implements Parcelable {

    public enum ContentType {
        MEDIA("MEDIA"), VIDEO("VIDEO"), DIRECTORY("DIRECTORY"), BACK("BACK"), GROUP("GROUP"),
        GROUP_TITLE("GROUP_TITLE"), NOTICE("NOTICE"), GOOGLE_ADS("GOOGLE_ADS"),
        GOOGLE_ADS_LAND("GOOGLE_ADS_LAND"), GOOGLE_BANNER_ADS("GOOGLE_BANNER_ADS"),
        INMOBI_BANNER_ADS("INMOBI_BANNER_ADS"), FACEBOOK_ADS("FACEBOOK_ADS"),
        FACEBOOK_NATIVE_ADS("FACEBOOK_NATIVE_ADS"), FACEBOOK_NATIVE_AD("FACEBOOK_NATIVE_AD"),
        NETWORK_NATIVE_AD("NETWORK_NATIVE_AD"), HOUSE_NATIVE_AD("HOUSE_NATIVE_AD");

        private final String value;

        ContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return value;
        }
    }

    private String contentType;
    private String name;
    private boolean removed;

    public ContentEntry() {
    }

    protected ContentEntry(Parcel in) {
        contentType = in.readString();
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Marked for removal in a list's edit mode. */
    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /** The same content type, under the name the ad entries use. */
    public void setType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentType);
    }
}
