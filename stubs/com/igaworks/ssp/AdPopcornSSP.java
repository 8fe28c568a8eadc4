// Plain stand-in for the AdPopcorn SSP SDK (IGAWorks, a closed ad SDK, not served): no ad server. init
// marks the SDK ready for the (non-empty) app key it is given and tells the listener on the main thread.
package com.igaworks.ssp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdPopcornSSP {
    private static String appKey;

    public static void init(Context context, String appKey, SdkInitListener listener) {
        AdPopcornSSP.appKey = appKey == null || appKey.isEmpty() ? null : appKey;
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public static boolean isInitialized(Context context) {
        return appKey != null;
    }

    static String appKey() {
        return appKey;
    }
}
