/*
 * Inflates bz_view_cta into itself and keeps its reward view and CTA text. Until
 * setRewardImageDrawable is called, the reward icons come from the theme. Each of the four render
 * methods sets the same three things in the same order: the reward icon (none, participated or
 * default), the reward text, and the CTA text. Because every field is overwritten, a reused view
 * keeps nothing from its previous state. Only the reward-available state shows an amount.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import java.util.Locale

/**
 * The default CTA: a reward part (icon and amount, a [DefaultRewardView]) beside the button text.
 */
open class DefaultCtaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CtaView(context, attrs, defStyleAttr) {

    private val rewardView: DefaultRewardView
    private val ctaText: TextView

    init {
        inflate(context, R.layout.bz_view_cta, this)
        rewardView = findViewById(R.id.ctaRewardView)
        ctaText = findViewById(R.id.textCta)
        // The theme's built-in reward and participated icons until setRewardImageDrawable.
        rewardView.setRewardImageDrawable(null, null)
    }

    fun setBuzzAdTheme(buzzAdTheme: ZenvitecTheme<*>) {
        rewardView.setBuzzAdTheme(buzzAdTheme)
    }

    fun setCallToActionText(text: String?) {
        ctaText.text = text
    }

    /**
     * Open so a subclass can change how the amount is shown; all four render methods go through
     * it, including with an empty string.
     */
    open fun setRewardText(rewardText: String) {
        rewardView.setRewardText(rewardText)
    }

    fun setRewardImageDrawable(rewardIcon: Drawable?, participatedIcon: Drawable?) {
        rewardView.setRewardImageDrawable(rewardIcon, participatedIcon)
    }

    /**
     * Null hides the reward icon.
     */
    fun showRewardImage(type: ImageType?) {
        // Maps this class's enum to DefaultRewardView's; null passes through and hides the icon.
        rewardView.showRewardImage(
            when (type) {
                ImageType.Default -> DefaultRewardView.ImageType.Default
                ImageType.Participated -> DefaultRewardView.ImageType.Participated
                null -> null
            }
        )
    }

    override fun renderViewParticipatingState(ctaText: String) {
        showRewardImage(null)
        // The empty string clears any amount left from an earlier reward-available render.
        setRewardText("")
        setCallToActionText(ctaText)
    }

    override fun renderViewParticipatedState(ctaText: String) {
        showRewardImage(ImageType.Participated)
        setRewardText("")
        setCallToActionText(ctaText)
    }

    override fun renderViewRewardAvailableState(ctaText: String, reward: Int) {
        showRewardImage(ImageType.Default)
        // Locale.US with %,d groups thousands with commas, e.g. 1500 becomes "+1,500".
        // CtaPresenter calls this only when availableReward > 0.
        setRewardText(String.format(Locale.US, "+%,d", reward))
        setCallToActionText(ctaText)
    }

    override fun renderViewRewardNotAvailableState(ctaText: String) {
        showRewardImage(null)
        setRewardText("")
        setCallToActionText(ctaText)
    }

    /**
     * Public mirror of DefaultRewardView.ImageType, so callers need not use the inner view's type.
     */
    enum class ImageType {
        Default, Participated
    }
}
