// Stand-in for Play services ads' MobileAds (closed ad SDK, not served): initialize keeps the app id; no ad server is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    public static String getAppId() {
        return appId;
    }
}
