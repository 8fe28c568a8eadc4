package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * An ad's call to action: the button text with the reward it gives, drawn for the ad's state.
 */
abstract class CtaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun renderViewParticipatingState(ctaText: String)

    abstract fun renderViewParticipatedState(ctaText: String)

    abstract fun renderViewRewardAvailableState(ctaText: String, reward: Int)

    abstract fun renderViewRewardNotAvailableState(ctaText: String)
}
