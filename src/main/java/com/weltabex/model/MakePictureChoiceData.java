/*
 * Holds one media item (paths, folder, type, dates, size and flags) and carries it across a
 * Parcel. Its nineteen fields are written after BaseData's class name and payload, and
 * readFromParcel reads them back in the same order. Booleans go through the parcel as ints.
 * Getters and setters expose a subset of the fields.
 */
package com.weltabex.model;

import android.os.Parcel;

public class MakePictureChoiceData extends BaseData {
	private String displayName;
	private int count;
	private String bucketName;
	private String path;
	private String thumbnailPath;   // 썸네일
	private String folder;
	private String album;
	private int type;
	private long dateAdded;
	private long duration;
	private long size;
	private boolean isLocked;
	private String extra;
	private boolean isSelected;
	private boolean hidden;
	private boolean isFavorite;     // 즐겨찾기
	private boolean isChecked;
	/**
	 * Defaults to -1 when not set, and keeps whatever was parcelled otherwise.
	 */
	private long position = -1;
	private long lastOpened;

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The super call has to come first, so the class name and payload come ahead of these
		// fields as CREATOR expects.
		super.writeToParcel(out, flags);
		// <-- add parcelable variables here.
		out.writeString(displayName);
		out.writeInt(count);
		out.writeString(bucketName);
		out.writeString(path);
		out.writeString(thumbnailPath);
		out.writeString(folder);
		out.writeString(album);
		out.writeInt(type);
		out.writeLong(dateAdded);
		out.writeLong(duration);
		out.writeLong(size);
		// Booleans are written as 1 or 0; reading compares with 1, so any other int comes back
		// false.
		out.writeInt((isLocked ? 1 : 0));
		out.writeString(extra);
		out.writeInt((isSelected ? 1 : 0));
		out.writeInt((hidden ? 1 : 0));
		out.writeInt((isFavorite ? 1 : 0));
		out.writeInt((isChecked ? 1 : 0));
		out.writeLong(position);
		out.writeLong(lastOpened);
	}

	@Override
	public void readFromParcel(Parcel in) {
		// By this point CREATOR has already consumed the class name, so super reads the payload
		// and the fields follow in write order; adding a field means adding it at the same place
		// in both methods.
		super.readFromParcel(in);
		// <-- add parcelable variables here.
		displayName = in.readString();
		count = in.readInt();
		bucketName = in.readString();
		path = in.readString();
		thumbnailPath = in.readString();
		folder = in.readString();
		album = in.readString();
		type = in.readInt();
		dateAdded = in.readLong();
		duration = in.readLong();
		size = in.readLong();
		isLocked = (in.readInt() == 1);
		extra = in.readString();
		isSelected = (in.readInt() == 1);
		hidden = (in.readInt() == 1);
		isFavorite = (in.readInt() == 1);
		isChecked = (in.readInt() == 1);
		position = in.readLong();
		lastOpened = in.readLong();
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	/**
	 * hidden has no setter in this class, so it only changes through readFromParcel.
	 */
	public boolean isHidden() {
		return hidden;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	/**
	 * Like hidden, lastOpened is only assigned by readFromParcel in this class.
	 */
	public long getLastOpened() {
		return lastOpened;
	}
}
