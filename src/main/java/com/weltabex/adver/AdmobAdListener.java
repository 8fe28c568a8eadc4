/*
 * Relays AdMob banner ad events to an optional BannerAdvListener. Each override first runs the
 * AdListener default, then logs the event, then forwards it only when a listener has been set
 * through setBannerAdvListener. Setting the listener to null stops forwarding, and events are then
 * only logged, so it can be swapped or cleared between events.
 */
package com.weltabex.adver;

import com.google.android.gms.ads.AdListener;
import com.weltabex.logs.print.LogUtil;

public class AdmobAdListener extends AdListener {

    /**
     * Target for forwarded events; it starts as null, so events arriving before
     * setBannerAdvListener are logged but not delivered.
     */
    private BannerAdvListener bannerAdLis = null;

    public BannerAdvListener getBannerAdvListener() {
        return bannerAdLis;
    }

    public void setBannerAdvListener(BannerAdvListener l) {
        bannerAdLis = l;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        LogUtil.INSTANCE.info("birdgangadver", "admob [Banner] onAdClosed");
        if (bannerAdLis != null) {
            bannerAdLis.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        String msg = "";
        // The logging call is wrapped so that a failure while building or writing the log line
        // cannot stop the error code from reaching the listener below.
        try {
            LogUtil.INSTANCE.info("birdgangadver", "admob [Banner] onAdFailedToLoad , errorCode : " + errorCode + ", errorMessage : " + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bannerAdLis != null) {
            bannerAdLis.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        LogUtil.INSTANCE.info("birdgangadver", "admob [Banner] onAdLeftApplication");
        if (bannerAdLis != null) {
            bannerAdLis.onAdLeftApplication();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        LogUtil.INSTANCE.info("birdgangadver", "admob [Banner] onAdLoaded");
        if (bannerAdLis != null) {
            bannerAdLis.onAdLoaded();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        LogUtil.INSTANCE.info("birdgangadver", "admob [Banner] onAdOpened");
        if ( bannerAdLis != null ) {
            bannerAdLis.onAdOpened();
        }
    }
}
