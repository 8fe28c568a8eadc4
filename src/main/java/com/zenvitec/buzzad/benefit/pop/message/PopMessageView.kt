package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

/**
 * The preview message shown beside the pop icon. It counts down from [durationInSeconds], drawing
 * the remaining seconds each second, and then runs the countdown's end action.
 */
abstract class PopMessageView(context: Context) : FrameLayout(context) {

    abstract val message: String

    abstract val durationInSeconds: Int

    abstract fun updateView(remainSeconds: Int)

    private val countdownHandler = Handler(Looper.getMainLooper())
    private var countdown: Runnable? = null

    fun startMessageCountdown(onFinish: () -> Unit) {
        clearMessageCountdown()
        var remainSeconds = durationInSeconds
        updateView(remainSeconds)
        val tick = object : Runnable {
            override fun run() {
                remainSeconds--
                if (remainSeconds > 0) {
                    updateView(remainSeconds)
                    countdownHandler.postDelayed(this, 1000L)
                } else {
                    countdown = null
                    onFinish()
                }
            }
        }
        countdown = tick
        countdownHandler.postDelayed(tick, 1000L)
    }

    fun clearMessageCountdown() {
        countdown?.let { countdownHandler.removeCallbacks(it) }
        countdown = null
    }
}
