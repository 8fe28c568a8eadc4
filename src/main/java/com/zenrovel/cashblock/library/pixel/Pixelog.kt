package com.zenrovel.cashblock.library.pixel

import android.util.Log

/**
 * The SDK's log. Messages are built only when written.
 */
class Pixelog(private val tag: String) {
    fun info(source: String, message: () -> String) {
        Log.i(tag, "[$source] ${message()}")
    }

    fun error(throwable: Throwable, source: String, message: () -> String = { throwable.message ?: "" }) {
        Log.e(tag, "[$source] ${message()}", throwable)
    }
}
