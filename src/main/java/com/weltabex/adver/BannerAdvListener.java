/*
 * Callbacks matching the AdMob banner events that AdmobAdListener forwards.
 */
package com.weltabex.adver;

public interface BannerAdvListener {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();

    void onAdLoaded();

    void onAdOpened();
}
