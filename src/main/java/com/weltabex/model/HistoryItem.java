/*
 * Parcelable history record holding a URL, title, flag and timestamp. toMediaWrapper builds a
 * MediaWrapper from the parsed URL. Parceling writes and reads the URL, flag and timestamp in
 * matching order.
 */
package com.weltabex.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.weltabex.core.MediaWrapper;

public class HistoryItem implements Parcelable {
	/**
	 * newArray and createFromParcel delegate to the typed helpers, which build items through the
	 * private Parcel constructor.
	 */
	public static Parcelable.Creator<HistoryItem> CREATOR = new Parcelable.Creator() {
		public HistoryItem[] newArrayOf(int size) {
			return new HistoryItem[size];
		}

		public HistoryItem fromParcel(Parcel parcel) {
			return new HistoryItem(parcel);
		}

		@Override
		public Object[] newArray(int size) {
			return this.newArrayOf(size);
		}

		@Override
		public Object createFromParcel(Parcel parcel) {
			return this.fromParcel(parcel);
		}
	};
	private String url;
	private String title;
	private boolean flagged;
	private long timestamp;

	public MediaWrapper toMediaWrapper() {
		return new MediaWrapper(Uri.parse(url));
	}

	public String getUrl() {
		return this.url;
	}

	public String getTitle() {
		return this.title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order must match the Parcel constructor: URL, flag as one byte, then timestamp. The
		// title is not part of the parcel.
		parcel.writeString(this.url);
		parcel.writeByte((byte) (this.flagged ? 1 : 0));
		parcel.writeLong(this.timestamp);
	}

	private HistoryItem(Parcel parcel) {
		this.url = parcel.readString();
		// Any nonzero byte reads back as flagged.
		this.flagged = (parcel.readByte() != 0);
		this.timestamp = parcel.readLong();
	}
}
