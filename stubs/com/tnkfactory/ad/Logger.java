// Plain stand-in for the TNK SDK's logger (closed SDK, not served): writes to android.util.Log.
package com.tnkfactory.ad;

import android.util.Log;

public class Logger {
    private static final String TAG = "tnkad";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
