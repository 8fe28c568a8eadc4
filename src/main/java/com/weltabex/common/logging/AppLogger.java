/*
 * Forwards every call to LogUtil.INSTANCE: debug and the message form of log go to its debug
 * level, info and warn to info and warning, and every error form and every Throwable form, log
 * included, to its error level.
 */
package com.weltabex.common.logging;

import com.weltabex.logs.print.LogUtil;

/**
 * The app's logger under the names its callers use; everything goes through LogUtil to Android's
 * log.
 */
public class AppLogger {
    /**
     * The class keeps no state; callers share this one instance.
     */
    public static final AppLogger INSTANCE = new AppLogger();

    public void debug(String tag, String message) {
        LogUtil.INSTANCE.debug(tag, message);
    }

    /**
     * The same as debug: the message is logged at debug level.
     */
    public void log(String tag, String message) {
        LogUtil.INSTANCE.debug(tag, message);
    }

    public void log(String tag, Throwable e) {
        LogUtil.INSTANCE.error(tag, e);
    }

    public void info(String tag, String message) {
        LogUtil.INSTANCE.info(tag, message);
    }

    public void warn(String tag, String message) {
        LogUtil.INSTANCE.warning(tag, message);
    }

    public void error(String tag, String message) {
        LogUtil.INSTANCE.error(tag, message);
    }

    public void error(String tag, Throwable e) {
        LogUtil.INSTANCE.error(tag, e);
    }

    public void logError(String tag, Throwable e) {
        LogUtil.INSTANCE.error(tag, e);
    }

    public void logException(String tag, Throwable e) {
        LogUtil.INSTANCE.error(tag, e);
    }
}
