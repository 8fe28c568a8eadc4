/*
 * Receives Pubnative callbacks for ad requests and for individual ad models, logging what arrives.
 * Request results are passed on to a NativeAdvListener set through setNativeAdvListener, while
 * click, open-offer and impression callbacks are only logged.
 */
package com.weltabex.adver;

import android.view.View;

import com.weltabex.logs.print.LogUtil;

import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

public class PubNativeListener implements PubnativeRequest.Listener, PubnativeAdModel.Listener {

    /**
     * Optional downstream receiver; while it is null, request results are logged and then dropped.
     */
    private NativeAdvListener nativeAdvListener = null;

    @Override
    public void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads) {

        LogUtil.INSTANCE.info("PubNativeListener", "onPubnativeRequestSuccess");
        // Every field of every ad is logged before forwarding, so the downstream listener hears of
        // the result only after the whole list has been written to the log.
        for (PubnativeAdModel model : ads) {
            LogUtil.INSTANCE.info("PubNativeListener", " > model bannerurl : "+model.getBannerUrl());
            LogUtil.INSTANCE.info("PubNativeListener", " > model getClickUrl : "+model.getClickUrl());
            LogUtil.INSTANCE.info("PubNativeListener", " > model getCtaText : "+model.getCtaText());
            LogUtil.INSTANCE.info("PubNativeListener", " > model getDescription : "+model.getDescription());
            LogUtil.INSTANCE.info("PubNativeListener", " > model getIconUrl : "+model.getIconUrl());
            LogUtil.INSTANCE.info("PubNativeListener", " > model getPortraitBannerUrl : "+model.getPortraitBannerUrl());
            LogUtil.INSTANCE.info("PubNativeListener", " > model getRevenueModel : "+model.getRevenueModel());
            LogUtil.INSTANCE.info("PubNativeListener", " > model getTitle : "+model.getTitle());
            LogUtil.INSTANCE.info("PubNativeListener", " > model getType : "+model.getType());
        }
        // The same request and list are passed on unchanged; no conversion happens here.
        if(nativeAdvListener != null) nativeAdvListener.onPubnativeRequestSuccess(request, ads);
    }

    @Override
    public void onPubnativeRequestFailed(PubnativeRequest request, Exception ex) {
        LogUtil.INSTANCE.info("PubNativeListener", "onPubnativeRequestFailed > ex : "+ex.getLocalizedMessage());
        // Failures are passed on with the original exception, so the receiver can inspect it
        // itself.
        if(nativeAdvListener != null) nativeAdvListener.onPubnativeRequestFailed(request, ex);
    }
    @Override
    public void onPubnativeAdModelClick(PubnativeAdModel model, View view) {
        // Each of the three ad-model callbacks logs one fixed message and does nothing else, so
        // clicks and impressions have no effect beyond the log.
        LogUtil.INSTANCE.info("PubNativeListener", "MediaContentFragment");
    }

    @Override
    public void onPubnativeAdModelOpenOffer(PubnativeAdModel model) {
        LogUtil.INSTANCE.info("PubNativeListener", "MediaContentFragment");
    }

    @Override
    public void onPubnativeAdModelImpression(PubnativeAdModel model,View view) {
        LogUtil.INSTANCE.info("PubNativeListener", "MediaContentFragment");
    }

    public NativeAdvListener getNativeAdvListener() {
        return nativeAdvListener;
    }

    public void setNativeAdvListener(NativeAdvListener nativeAdvListener) {
        this.nativeAdvListener = nativeAdvListener;
    }

}
