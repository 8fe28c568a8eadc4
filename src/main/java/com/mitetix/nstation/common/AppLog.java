/*
 * Wraps android.util.Log and drops every message while enabled is false; otherwise it adds the tag
 * prefix "MLog ", and debug and error just forward to d and e.
 */
package com.mitetix.nstation.common;

import android.util.Log;

public class AppLog {
    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d("MLog " + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e("MLog " + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
