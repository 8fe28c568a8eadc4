package com.weltabex.adver;

import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

/**
 * Receives the outcome of a Pubnative ad request. PubNativeListener forwards to it only after it
 * has been set there.
 */
public interface NativeAdvListener {
    /**
     * Called when ad fetch succeed
     *
     * @param request Pubnative request containing the result and requested params
     * @param ads List of fetched ads
     */
    void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads);

    /**
     * Called when ad fetch failed
     *
     * @param request Pubnative request containing the result and requested params
     * @param ex Exception containing current error
     */
    void onPubnativeRequestFailed(PubnativeRequest request, Exception ex);
}
