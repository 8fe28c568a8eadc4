// Plain stand-in for the ad network loader SDK (com.zenvitec.adnadloader, closed, not served), which
// loads and draws the ads of outside ad networks in the reward SDK's feed. No ad network is integrated
// here: every load reports no fill, so nothing is ever drawn. Only the members the feed calls.
package com.zenvitec.adnadloader;

import android.content.Context;
import io.reactivex.Single;

/** Loads the native ad that an SDK creative's load data names: none here (no fill). */
public class SdkRendererFactory {
    public SdkRendererFactory(Context context) {
    }

    public Single<SdkRenderer> create(String adnAdLoadData) {
        return Single.error(new IllegalStateException("No fill: no ad network integrated"));
    }
}
