/*
 * Wraps ObjectAnimator.ofFloat to animate one float property of a view between two values; the
 * returned animator is not started.
 */
package offerwall.sdk.core.util

import android.animation.ObjectAnimator
import android.content.Context
import android.util.Property
import android.view.View

object AnimatorFactory {

    fun create(context: Context, target: View, property: Property<View, Float>, from: Float, to: Float): ObjectAnimator =
        ObjectAnimator.ofFloat(target, property, from, to)
}
