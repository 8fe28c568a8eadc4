// Stand-in for Play services ads' MobileAds (closed ad SDK, not served): initialize keeps the app id; no ad server is reached.
// initialize(context, listener) readies the SDK for its ad loaders and tells the listener on the main thread;
// setRequestConfiguration keeps the request configuration (test devices).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static String appId;
    private static boolean initialized;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    /** Readies the SDK and tells the listener on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitializationComplete(new InitializationStatus() {});
        });
    }

    /** Whether initialize has completed (for the SDK's loaders). */
    public static boolean isInitialized() {
        return initialized;
    }

    /** The configuration the SDK applies to every ad request (test devices). */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static String getAppId() {
        return appId;
    }
}
