/*
 * Writes messages to the Android log under one tag, each level staying silent until its setter
 * turns it on.
 */
package co.vellezo.offerwall.utils

import android.util.Log

object VellezoLogger {
    private const val TAG = "Vellezo"
    private var useInfoLog = false
    private var useTraceLog = false
    private var useWarnLog = false
    private var useErrorLog = false

    @JvmStatic fun setUseInfoLog(use: Boolean) { useInfoLog = use }
    @JvmStatic fun setUseTraceLog(use: Boolean) { useTraceLog = use }
    @JvmStatic fun setUseWarnLog(use: Boolean) { useWarnLog = use }
    @JvmStatic fun setUseErrorLog(use: Boolean) { useErrorLog = use }

    @JvmStatic
    fun i(message: String?, vararg args: Any?) {
        if (useInfoLog) Log.i(TAG, format(message, args))
    }

    @JvmStatic
    fun e(message: String?, vararg args: Any?) {
        if (useErrorLog) Log.e(TAG, format(message, args))
    }

    /**
     * With no arguments the message is used as is, so a lone percent sign needs no escaping; a
     * null message becomes the text "null".
     */
    private fun format(message: String?, args: Array<out Any?>): String =
        if (args.isEmpty()) message.toString() else String.format(message.toString(), *args)
}
