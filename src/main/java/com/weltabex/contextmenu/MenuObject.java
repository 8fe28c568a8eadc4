package com.weltabex.contextmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuObject implements Parcelable {

    private String label;
    private int itemType;

    /**
     * The label defaults to an empty string rather than null.
     */
    public MenuObject(int itemType) {
        this.itemType = itemType;
        this.label = "";
    }

    public MenuObject(int itemType, String menuLabel) {
        this.itemType = itemType;
        this.label = menuLabel;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, label then itemType. Changing
     * one order without the other mixes up the fields.
     */
    private MenuObject(Parcel in) {
        label = in.readString();
        itemType = in.readInt();
    }

    public int getItemType() {
        return itemType;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(itemType);
    }

    public static final Parcelable.Creator<MenuObject> CREATOR = new Parcelable.Creator<MenuObject>() {
        @Override
        public MenuObject createFromParcel(Parcel source) {
            return new MenuObject(source);
        }

        @Override
        public MenuObject[] newArray(int size) {
            return new MenuObject[size];
        }
    };
}
