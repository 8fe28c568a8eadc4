// Stand-in for the Facebook Audience Network SDK's Ad (closed ad SDK, not served): what every ad is.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();

    String getPlacementId();
}
