/*
 * Extends MediaEntry with picker data: ids, mime type, resource strings, orientation, and the
 * selection flag and ordering number that MediaPickerFragment sets and clears. The entry is
 * Parcelable through writeToParcel and the private Parcel constructor, which must read the fields
 * in exactly the order they were written. Entries built from an existing MediaEntry pass only its
 * media wrapper to the superclass, so their picker fields keep the defaults: zero for the ints and
 * null for the strings and the URI.
 */
package com.weltabex.model;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class PickerMediaEntry extends MediaEntry {

    private int id = 0;
    private int thumbnailId = 0;
    /** MIME_TYPE */
    private String mimetype;

    /** RESOURCE */
    private String thumbnailResource;
    private String resource;
    private Uri uri;

    private int orientation;

    /** SELECTED */
    private int selected = 0;
    /**
     * Zero-based position of this entry in the picker's selection list; it is only meaningful
     * while selected is 1.
     */
    private int selectedOrderingNumber = 0;

    public PickerMediaEntry(Uri uri, String mimetype, int orientation) {
        super();
        this.uri = uri;
        this.mimetype = mimetype;
        this.resource = "file://" + uri;
        this.thumbnailResource = "";
        this.orientation = orientation;
        this.selected = 0;
        this.selectedOrderingNumber = 0;
    }

    /**
     * Only the wrapper goes to the superclass; mimetype, resource and uri stay null and the ints
     * stay 0.
     */
    public PickerMediaEntry(MediaEntry entry) {
        super(entry.getMediaWrapper());
    }

    public int getId() {
        return id;
    }

    public String getMimetype() {
        return mimetype;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getResource() {
        return resource;
    }

    public int getSelected() {
        return selected;
    }

    public int getSelectedOrderingNumber() {
        return selectedOrderingNumber;
    }

    public int getThumbnailId() {
        return thumbnailId;
    }

    public String getThumbnailResource() {
        return thumbnailResource;
    }

    /**
     * Returns this class's own uri field, not anything held by MediaEntry.
     */
    @Override
    public Uri getUri() {
        return uri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setSelectedOrderingNumber(int selectedOrderingNumber) {
        this.selectedOrderingNumber = selectedOrderingNumber;
    }

    public void setThumbnailId(int thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public void setThumbnailResource(String thumbnailResource) {
        this.thumbnailResource = thumbnailResource;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back, field for field.
        dest.writeInt(id);
        dest.writeInt(thumbnailId);
        dest.writeParcelable(uri, 0);
        dest.writeString(resource);
        dest.writeString(thumbnailResource);
        dest.writeString(mimetype);
        dest.writeInt(orientation);
        dest.writeInt(selected);
        dest.writeInt(selectedOrderingNumber);
    }

    public static final Parcelable.Creator<PickerMediaEntry> CREATOR =
            new Parcelable.Creator<PickerMediaEntry>() {
                @Override
                public PickerMediaEntry createFromParcel(Parcel source) {
                    return new PickerMediaEntry(source);
                }

                @Override
                public PickerMediaEntry[] newArray(int size) {
                    return new PickerMediaEntry[size];
                }
            };

    /**
     * Only this class's fields travel through the parcel; the superclass is rebuilt with its
     * no-argument constructor.
     */
    private PickerMediaEntry(Parcel in) {
        super();
        id = in.readInt();
        thumbnailId = in.readInt();
        // The Uri class loader lets readParcelable rebuild the Uri written above.
        uri = in.readParcelable(Uri.class.getClassLoader());
        resource = in.readString();
        thumbnailResource = in.readString();
        mimetype = in.readString();
        orientation = in.readInt();
        selected = in.readInt();
        selectedOrderingNumber = in.readInt();
    }
}
