/*
 * Static logging facade that sends every level to android.util.Log.println with its priority. The
 * throwable variants append the stack trace after a newline. @JvmStatic lets Java callers call
 * BuzzLog.d(...) directly.
 */
package com.zenvitec.lib

import android.util.Log

/**
 * The SDK's log: every call goes to android.util.Log under the given tag.
 */
object BuzzLog {
    @JvmStatic
    fun log(priority: Int, tag: String?, message: String?) {
        // A null message becomes an empty string before it reaches Log.println.
        Log.println(priority, tag, message ?: "")
    }

    @JvmStatic
    fun d(tag: String?, message: String?) = log(Log.DEBUG, tag, message)

    @JvmStatic
    fun d(tag: String?, throwable: Throwable?) = log(Log.DEBUG, tag, Log.getStackTraceString(throwable))

    /**
     * String concatenation turns a null message into "null", and Log.getStackTraceString gives an
     * empty string for a null throwable.
     */
    @JvmStatic
    fun d(tag: String?, message: String?, throwable: Throwable?) = log(Log.DEBUG, tag, message + "\n" + Log.getStackTraceString(throwable))

    @JvmStatic
    fun i(tag: String?, message: String?) = log(Log.INFO, tag, message)

    @JvmStatic
    fun i(tag: String?, message: String?, throwable: Throwable?) = log(Log.INFO, tag, message + "\n" + Log.getStackTraceString(throwable))

    @JvmStatic
    fun w(tag: String?, message: String?) = log(Log.WARN, tag, message)

    @JvmStatic
    fun w(tag: String?, throwable: Throwable?) = log(Log.WARN, tag, Log.getStackTraceString(throwable))

    @JvmStatic
    fun w(tag: String?, message: String?, throwable: Throwable?) = log(Log.WARN, tag, message + "\n" + Log.getStackTraceString(throwable))

    @JvmStatic
    fun e(tag: String?, message: String?) = log(Log.ERROR, tag, message)

    @JvmStatic
    fun e(tag: String?, throwable: Throwable?) = log(Log.ERROR, tag, Log.getStackTraceString(throwable))

    @JvmStatic
    fun e(tag: String?, message: String?, throwable: Throwable?) = log(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(throwable))
}
