/*
 * Enum singleton holding a process-wide list of network native ads plus a flag for whether the ad
 * needs refreshing. Ads are appended with addNativeAdv, but reads and replacements touch only the
 * first element, and nothing here synchronizes access.
 */
package com.weltabex.adver;

import com.weltabex.model.NetworkNativeAdEntry;

import java.util.ArrayList;

public enum NativeAdvManager {

	INSTANCE;

	private ArrayList<NetworkNativeAdEntry> nativeAdvList = null;
	private boolean needToUpdateAdver = false;

	private NativeAdvManager() {
		nativeAdvList = new ArrayList<NetworkNativeAdEntry>();
		needToUpdateAdver = false;
	}

	/**
	 * Appending also clears the update flag, as clear does.
	 */
	public void addNativeAdv(NetworkNativeAdEntry nativeAdv) {
		needToUpdateAdver = false;
		nativeAdvList.add(nativeAdv);
	}

	/**
	 * Does nothing on an empty list, so an ad can only be replaced after one was added.
	 */
	public void setNativeAdv(NetworkNativeAdEntry nativeAdv) {
		if(hasNativeAdv()) {
			nativeAdvList.set(0, nativeAdv);
		}
	}
	
	public NetworkNativeAdEntry getNativeAdv() {
		return hasNativeAdv() ? nativeAdvList.get(0) : null;
	}

	public boolean hasNativeAdv() {
		return size() > 0;
	}

	public void clear() {
		needToUpdateAdver = false;
		if (nativeAdvList != null) {
			nativeAdvList.clear();
		}
	}

	public int size() {
		return nativeAdvList == null ? 0 : nativeAdvList.size();
	}

	public boolean isNeedToUpdateAdver() {
		return needToUpdateAdver;
	}

	public void setNeedToUpdateAdver(boolean needToUpdateAdver) {
		this.needToUpdateAdver = needToUpdateAdver;
	}

}
