/*
 * Adapts Sentry's ILogger to BuzzLog, always under the "Sentry" tag. Calls with format arguments
 * are formatted with String.format, for example "sent %d" with 3 becomes "sent 3". Calls without a
 * throwable go out with an Android priority, and calls with one go through BuzzLog's per-level
 * methods. isEnabled returns true for any level, so nothing is filtered here.
 */
package com.zenvitec.lib.errortracker.android.core

import android.util.Log
import com.zenvitec.lib.BuzzLog
import io.sentry.ILogger
import io.sentry.SentryLevel

internal class AndroidLogger : ILogger {
    @Suppress("CyclomaticComplexMethod")
    private fun toAndroidPriority(sentryLevel: SentryLevel): Int {
        return when (sentryLevel) {
            SentryLevel.INFO -> Log.INFO
            SentryLevel.WARNING -> Log.WARN
            // FATAL maps to ASSERT here, but the throwable path logs it through BuzzLog.e.
            SentryLevel.FATAL -> Log.ASSERT
            SentryLevel.ERROR -> Log.ERROR
            // DEBUG shares its priority with unlisted levels.
            SentryLevel.DEBUG -> Log.DEBUG
            else -> Log.DEBUG
        }
    }

    override fun log(
        level: SentryLevel,
        message: String,
        vararg args: Any?,
    ) {
        val androidPriority = toAndroidPriority(level)
        BuzzLog.log(androidPriority, "Sentry", java.lang.String.format(message, *args))
    }

    override fun log(
        level: SentryLevel,
        throwable: Throwable?,
        message: String,
        vararg args: Any?,
    ) {
        // The message is formatted first, then handed to the three-argument overload, so both
        // throwable variants end in the same code.
        log(level, java.lang.String.format(message, *args), throwable)
    }

    override fun log(
        level: SentryLevel,
        message: String,
        throwable: Throwable?,
    ) {
        // A missing throwable is replaced with a new RuntimeException, so BuzzLog always receives
        // a non-null one.
        val t = throwable ?: RuntimeException("No throwable")
        when (level) {
            SentryLevel.INFO -> BuzzLog.i("Sentry", message, t)
            SentryLevel.WARNING -> BuzzLog.w("Sentry", message, t)
            SentryLevel.ERROR -> BuzzLog.e("Sentry", message, t)
            SentryLevel.FATAL -> BuzzLog.e("Sentry", message, t)
            SentryLevel.DEBUG -> BuzzLog.d("Sentry", message, t)
            else -> BuzzLog.d("Sentry", message, t)
        }
    }

    override fun isEnabled(level: SentryLevel?): Boolean {
        return true
    }

    companion object
}
