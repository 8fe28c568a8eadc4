/*
 * Wraps a Google native ad in a GoogleNativeAdEntry marked with the GOOGLE_NATIVE_AD tv-box type
 * and program id, and always returns an entry.
 */
package com.weltabex.adver;

import com.google.android.gms.ads.formats.NativeAd;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.GoogleNativeAdEntry;
import com.weltabex.model.TvBoxEntry;

public class GoogleNativeConverter {
    public GoogleNativeAdEntry converter(NativeAd ad) {
        GoogleNativeAdEntry item = new GoogleNativeAdEntry();
        try {

            item.setNativeAd(ad);
            // The tv-box type uses the enum ordinal, while the program id uses getType.
            item.setTvBoxType(TvBoxEntry.TvBoxType.GOOGLE_NATIVE_AD.ordinal());
            item.setNativeAd(ad);
            item.setPrgId(TvBoxEntry.TvBoxType.GOOGLE_NATIVE_AD.getType());
        } catch (Exception e) {
            LogUtil.INSTANCE.error("error", e);
        }
        return item;
    }
}
