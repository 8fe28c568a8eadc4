/*
 * Abstract base for the view shown before the offer list. Subclasses fill in the reward display,
 * and the constructors chain to FrameLayout's with null attrs and style 0.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class PrepareView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun setAvailableReward(name: String?, unit: String?, points: Int)
}
