/*
 * Static helpers that write to the Android log under one fixed tag; the methods differ only in the
 * log level they use and whether they pass a cause.
 */
package internal.offerwall.sdk.core.impl.common.log;

import android.util.Log;

/**
 * The offerwall SDK's logger (the one class behind every logger name the SDK's files use).
 */
public final class AppLogger {
    private static final String TAG = "PointClick";

    private AppLogger() { }

    /**
     * log, info and logInfo write at info level; d, debug and logDebug at debug; logWarning at
     * warning; the error forms and logError at error, with the cause's stack trace when one is
     * given.
     */
    public static void log(String message) { Log.i(TAG, message); }

    public static void d(String message) { Log.d(TAG, message); }

    public static void debug(String message) { Log.d(TAG, message); }

    public static void info(String message) { Log.i(TAG, message); }

    public static void error(String message) { Log.e(TAG, message); }

    public static void error(String message, Throwable cause) { Log.e(TAG, message, cause); }

    public static void errorWithCause(String message, Throwable cause) { Log.e(TAG, message, cause); }

    public static void logDebug(String message) { Log.d(TAG, message); }

    public static void logInfo(String message) { Log.i(TAG, message); }

    public static void logWarning(String message) { Log.w(TAG, message); }

    public static void logError(String message, Throwable cause) { Log.e(TAG, message, cause); }
}
