/*
 * Animates a text view's number from one integer to another over a set time.
 */
package co.vellezo.offerwall.utils

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.DecimalFormat

/** A text view that counts up from one number to another. */
class CountAnimationTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    var animationDuration: Long = 1000
    var decimalFormat: DecimalFormat? = null

    /**
     * Each animation frame writes the current value, e.g. 0 to 1000 over 1000 ms shows the
     * integers in between.
     */
    fun countAnimation(fromValue: Int, toValue: Int) {
        ValueAnimator.ofInt(fromValue, toValue).apply {
            duration = animationDuration
            addUpdateListener { setNumber(it.animatedValue as Int) }
        }.start()
    }

    private fun setNumber(value: Int) {
        // Without a format the plain number shows; DecimalFormat("#,###") would show 12345 as
        // "12,345".
        text = decimalFormat?.format(value.toLong()) ?: value.toString()
    }
}
