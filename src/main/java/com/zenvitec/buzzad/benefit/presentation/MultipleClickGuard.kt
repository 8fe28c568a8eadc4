package com.zenvitec.buzzad.benefit.presentation

import android.os.SystemClock

/**
 * Lets one click through per interval: a second tap within it is dropped.
 */
class MultipleClickGuard(private val intervalMillis: Long = 1000L) {
    private var lastClickTime = 0L

    fun tryClick(onClick: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < intervalMillis) {
            return
        }
        lastClickTime = now
        onClick()
    }
}
