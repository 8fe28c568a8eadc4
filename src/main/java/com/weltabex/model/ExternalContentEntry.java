/*
 * Parcelable entry that carries one string, externalContentType, and can also be used as a
 * BaseMessage. A nested enum has two constants, each holding a string equal to its own name.
 */
package com.weltabex.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ExternalContentEntry implements Parcelable, BaseMessage {
    private String externalContentType;

    public ExternalContentEntry() {
    }

    public ExternalContentEntry(Cursor cursor) {
        
    }

    //IMPLEMENT PARCELABLE
    public ExternalContentEntry(Parcel in) {
    }

    public String getExternalContentType() {
        return externalContentType;
    }

    public void setExternalContentType(String externalContentType) {
        this.externalContentType = externalContentType;
    }

    @Override
    public void getResult( ResponseEntry resultEntry) {

    }

    /**
     * Returning 0 flags no special objects, such as file descriptors, in this parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }






    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Android Parcelable factory: createFromParcel delegates to the Parcel constructor, and
     * newArray returns an all-null array of the requested size.
     */
    public static final Creator<ExternalContentEntry> CREATOR = new Creator<ExternalContentEntry>() {
        @Override
        public ExternalContentEntry createFromParcel(Parcel in) {
            return new ExternalContentEntry(in);
        }

        @Override
        public ExternalContentEntry[] newArray(int size) {
            return new ExternalContentEntry[size];
        }
    };

    public enum  ExternalContentType {
        VIDEO("VIDEO"), IMAGE("IMAGE");

        private String type;

        ExternalContentType(String type) {
            this.type = type;
        }

        /**
         * Returns the string given at construction; for example, IMAGE.getType() yields "IMAGE".
         */
        public String getType() {
            return type;
        }

    }
}
