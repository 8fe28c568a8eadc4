/*
 * Sends info, debug and warning lines to Android's log only while ModuleConfig.DEBUG is true;
 * errors are logged in every build. Messages pass through String.valueOf, so a null message is
 * logged as "null".
 */
package com.weltabex.logs.print;

import android.util.Log;

import com.weltabex.logs.ModuleConfig;

/**
 * The app's log: writes to Android's log under the caller's tag while ModuleConfig.DEBUG is set
 * (errors always).
 */
public class LogUtil {
    public static final LogUtil INSTANCE = new LogUtil();

    public void info(String tag, String message) {
        if (ModuleConfig.DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public void debug(String tag, String message) {
        if (ModuleConfig.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public void warning(String tag, String message) {
        if (ModuleConfig.DEBUG) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void error(String tag, Throwable e) {
        // The throwable's string becomes the message, and its stack trace follows.
        Log.e(tag, String.valueOf(e), e);
    }
}
