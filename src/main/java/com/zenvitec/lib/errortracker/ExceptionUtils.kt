package com.zenvitec.lib.errortracker

import io.sentry.SentryEvent
import io.sentry.protocol.SentryException

internal class ExceptionUtils {
    companion object {
        /**
         * Returns true when any exception in the event has a Zenvitec frame. A null event or no
         * exceptions gives false.
         */
        fun isZenvitecEvent(event: SentryEvent?): Boolean {
            val exceptions = event?.exceptions
            if (exceptions != null) {
                for (e in exceptions) {
                    if (isZenvitecException(e)) {
                        return true
                    }
                }
            }
            return false
        }

        fun isZenvitecException(exception: SentryException): Boolean {
            val frames = exception.stacktrace?.frames
            if (frames != null) {
                for (stackFrame in frames) {
                    val module = stackFrame.module
                    // This is a substring match, so "com.zenvitec" anywhere in the module counts.
                    // Frames without a module are skipped.
                    if (module != null && module.contains("com.zenvitec")) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
