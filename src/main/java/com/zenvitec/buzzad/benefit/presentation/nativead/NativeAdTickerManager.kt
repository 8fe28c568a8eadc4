/*
 * Shows a ticker, then after a short delay pads the text view with spaces until its text is wider
 * than the view, and appends the message.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import javax.inject.Inject

class NativeAdTickerManager @Inject
constructor() {
    fun setTickerView(
        layoutTicker: ViewGroup,
        textTicker: TextView,
        tickerMessage: String
    ) {
        layoutTicker.visibility = View.VISIBLE
        textTicker.isSelected = true
        // The delay means the width is read after the view has had time to be laid out.
        textTicker.postDelayed({ scrollTickerMessage(textTicker, tickerMessage) }, DELAY)
    }

    private fun scrollTickerMessage(textTicker: TextView, tickerMessage: String) {
        var count = 0

        do {
            // The width is measured before each pad is added, so one pad always lands past
            // overflow. The count caps padding at 51 pads, or 153 spaces.
            val textWidth = textTicker.paint.measureText(textTicker.text.toString(), 0, textTicker.text.length)
            val viewWidth = textTicker.width.toFloat()

            textTicker.text = textTicker.text.toString() + SPACE_STRING
            count++

            if (textWidth > viewWidth) {
                break
            }
        } while (count <= MAX_ITERATION)

        textTicker.text = textTicker.text.toString() + tickerMessage
    }

    companion object {

        const val DELAY: Long = 10
        const val MAX_ITERATION = 50
        const val SPACE_STRING = "   "// 3 spaces
    }
}
