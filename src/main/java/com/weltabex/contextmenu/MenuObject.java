/*
 * Holds one context-menu entry, an icon resource id and a text label, and lets Android pass it
 * between components as a Parcelable: writeToParcel flattens the two fields and CREATOR rebuilds
 * an instance through the private Parcel constructor.
 */
package com.weltabex.contextmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuObject implements Parcelable {

    private String label;
    private int iconResource;

    public MenuObject(int iconResource) {
        this.iconResource = iconResource;
        // The icon-only entry gets an empty label rather than null, so getLabel returns a non-null
        // string here.
        this.label = "";
    }

    public MenuObject(int iconResource, String menuLabel) {
        this.iconResource = iconResource;
        this.label = menuLabel;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, label then iconResource.
     * Changing one order without the other mixes up the fields.
     */
    private MenuObject(Parcel in) {
        label = in.readString();
        iconResource = in.readInt();
    }

    public int getIconResource() {
        return iconResource;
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
        // Write order must match the Parcel constructor's read order.
        dest.writeString(label);
        dest.writeInt(iconResource);
    }

    /**
     * Android looks up this static field to unparcel entries; newArray serves parcelled arrays.
     */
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
