/*
 * Carries one TV box item between Android components as a Parcelable: setters fill its string
 * fields and its kind, writeToParcel flattens them, and CREATOR rebuilds an equal entry through
 * the Parcel constructor. An ad entry puts its kind's tag in the programme id through the int
 * overload of setPrgId.
 */
package com.weltabex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV box programme (or an ad placed among them): programme id, title, stream URLs and the
 * TvBoxType ordinal that says which kind it is.
 */
public class TvBoxEntry implements Parcelable {

    /** The kinds of TV box items; getType is the tag an ad entry carries as its programme id. */
    public enum TvBoxType {
        /**
         * Each explicit type number matches the constant's ordinal (VIDEO 0 through TNK_NATIVE_AD
         * 6), so getType and ordinal give the same value. tvBoxType stores the ordinal, so adding
         * or reordering constants changes what stored values mean.
         */
        VIDEO(0), NETWORK_NATIVE_AD(1), HOUSE_NATIVE_AD(2), HOUSE_EVENT(3), FACEBOOK_NATIVE_AD(4),
        GOOGLE_NATIVE_AD(5), TNK_NATIVE_AD(6);

        private final int type;

        TvBoxType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private String userid;
    private String prgId;
    private String title;
    private String chUrl;
    private String multibit;
    private String thumbnail;
    private String runtime;
    private String hurl1;
    private String hurl2;
    private String hparam;
    /**
     * An entry with no kind set counts as a video, ordinal 0.
     */
    private int tvBoxType = TvBoxType.VIDEO.ordinal();

    public TvBoxEntry() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: ten strings, then the kind
     * as an int. Changing the order or count on only one side shifts every later value into the
     * wrong field.
     */
    protected TvBoxEntry(Parcel in) {
        userid = in.readString();
        prgId = in.readString();
        title = in.readString();
        chUrl = in.readString();
        multibit = in.readString();
        thumbnail = in.readString();
        runtime = in.readString();
        hurl1 = in.readString();
        hurl2 = in.readString();
        hparam = in.readString();
        tvBoxType = in.readInt();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPrgId() {
        return prgId;
    }

    public void setPrgId(String prgId) {
        this.prgId = prgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChUrl() {
        return chUrl;
    }

    public void setChUrl(String chUrl) {
        this.chUrl = chUrl;
    }

    public String getMultibit() {
        return multibit;
    }

    public void setMultibit(String multibit) {
        this.multibit = multibit;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getHurl1() {
        return hurl1;
    }

    public void setHurl1(String hurl1) {
        this.hurl1 = hurl1;
    }

    public String getHurl2() {
        return hurl2;
    }

    public void setHurl2(String hurl2) {
        this.hurl2 = hurl2;
    }

    public String getHparam() {
        return hparam;
    }

    public void setHparam(String hparam) {
        this.hparam = hparam;
    }

    /** An ad's tag (TvBoxType.getType) as its programme id. */
    public void setPrgId(int tag) {
        // Turns the tag into its decimal text, so TvBoxType.TNK_NATIVE_AD.getType(), which is 6,
        // stores prgId "6". getPrgId then returns that string, not an int.
        this.prgId = String.valueOf(tag);
    }

    public int getTvBoxType() {
        return tvBoxType;
    }

    public void setTvBoxType(int tvBoxType) {
        this.tvBoxType = tvBoxType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay in step with the Parcel constructor; writeString also accepts
     * null, and the constructor reads it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(prgId);
        dest.writeString(title);
        dest.writeString(chUrl);
        dest.writeString(multibit);
        dest.writeString(thumbnail);
        dest.writeString(runtime);
        dest.writeString(hurl1);
        dest.writeString(hurl2);
        dest.writeString(hparam);
        dest.writeInt(tvBoxType);
    }

    /**
     * Android uses this to rebuild entries, and arrays of entries, from a Parcel. It always builds
     * a plain TvBoxEntry, so a subclass's extra fields do not cross a parcel.
     */
    public static final Creator<TvBoxEntry> CREATOR = new Creator<TvBoxEntry>() {
        @Override
        public TvBoxEntry createFromParcel(Parcel in) {
            return new TvBoxEntry(in);
        }

        @Override
        public TvBoxEntry[] newArray(int size) {
            return new TvBoxEntry[size];
        }
    };
}
