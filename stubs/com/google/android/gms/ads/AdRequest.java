// Plain stand-in for Google Mobile Ads (Play services ads, closed ad SDK, not served): an ad request.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
