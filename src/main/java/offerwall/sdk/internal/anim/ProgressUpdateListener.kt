package offerwall.sdk.internal.anim

import android.animation.ValueAnimator
import kotlin.jvm.internal.Ref
import kr.alreto.offerwall.widget.CircularProgressView

/**
 * Moves the timer with the animation and reports each whole unit it passes, once, in order.
 * The animation runs unitMillis per unit from `from` to `to`; lastValue holds the last unit
 * reported.
 */
class ProgressUpdateListener(
    private val lastValue: Ref.IntRef,
    private val view: CircularProgressView,
    private val from: Float,
    private val onProgress: (Int) -> Unit,
    private val to: Float,
    private val unitMillis: Long
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.progress = animation.animatedValue as Float
        val reached = Math.min(to, from + animation.currentPlayTime.toFloat() / unitMillis).toInt()
        while (lastValue.element < reached) {
            lastValue.element++
            onProgress(lastValue.element)
        }
    }
}
