/*
 * Wraps a native ad item from the ad SDK in a TnkNativeAdEntry tagged with the TNK_NATIVE_AD
 * ordinal and type id. Setter errors are logged and the entry is still returned.
 */
package com.weltabex.adver;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.TnkNativeAdEntry;
import com.weltabex.model.TvBoxEntry;
import com.tnkfactory.ad.NativeAdItem;

public class TnkNativeConverter {

	public TnkNativeAdEntry converter(NativeAdItem nativeAd) {

		TnkNativeAdEntry item = new TnkNativeAdEntry();

		try {
			item.setNativeAd(nativeAd);
			item.setTvBoxType(TvBoxEntry.TvBoxType.TNK_NATIVE_AD.ordinal());
			item.setNativeAd(nativeAd);
			item.setPrgId(TvBoxEntry.TvBoxType.TNK_NATIVE_AD.getType());
		} catch (Exception e) {
			LogUtil.INSTANCE.error("error", e);
		}

		return item;
	}
}
