package com.weltabex.adver;

import com.google.android.gms.ads.AdSize;

/**
 * The ad settings the lists read: the size of the app's AdMob banner (the lists leave a footer of
 * its height under their items).
 */
public class Settings {
    private static AdSize adSize = AdSize.BANNER;

    public static AdSize getAdSize() {
        return adSize;
    }
}
