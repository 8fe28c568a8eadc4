package offerwall.sdk.internal.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import kr.alreto.offerwall.widget.CircularProgressView

/**
 * At the end of the timer's animation: leaves the timer at `to` and, unless a newer animation took
 * over the view meanwhile, marks the view as no longer animating.
 */
class ProgressAnimatorListener(
    private val animator: ValueAnimator,
    private val view: CircularProgressView,
    from: Float,
    onProgress: (Int) -> Unit,
    private val to: Float,
    unitMillis: Long
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (view.animator === animator) {
            view.progress = to
            view.animator = null
        }
    }
}
