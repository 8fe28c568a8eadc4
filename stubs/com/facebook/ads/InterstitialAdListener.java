// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (closed ad SDK, not served).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
