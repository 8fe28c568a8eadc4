/*
 * Reads the active network from ConnectivityManager once and keeps its kind as a fixed string;
 * instances come only from get.
 */
package com.lanlazo.paprika.transfer.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on when a transfer step runs: "wifi", "mobile", "ethernet",
 * another lower-case type name, or "none".
 */
public class NetworkStatus {
    public final String type;

    private NetworkStatus(String type) {
        this.type = type;
    }

    public static NetworkStatus get(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A missing service, no active network, or one that is not connected all give "none".
        if (info == null || !info.isConnected()) {
            return new NetworkStatus("none");
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return new NetworkStatus("mobile");
            case ConnectivityManager.TYPE_WIFI:
                return new NetworkStatus("wifi");
            case ConnectivityManager.TYPE_ETHERNET:
                return new NetworkStatus("ethernet");
            default:
                // Any other type uses the platform's type name in lower case, so a name such as
                // "BLUETOOTH" is reported as "bluetooth".
                return new NetworkStatus(info.getTypeName().toLowerCase());
        }
    }
}
