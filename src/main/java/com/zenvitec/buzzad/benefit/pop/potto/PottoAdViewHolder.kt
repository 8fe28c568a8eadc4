/*
 * Customizes the call-to-action of pop native ads for potto. initCtaView installs the ball and
 * checked drawables and starts on the default image. bindCtaView then sets the fixed button text
 * and picks the image from the ad's type and click state.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopNativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

class PottoAdViewHolder(private val context: Context) : DefaultPopNativeAdViewHolder(context) {

    /**
     * These getters resolve the resource on every access, so each bind gets a new string or
     * drawable instance.
     */
    private val buttonText: String get() = context.getString(R.string.pop_potto_button)
    private val checkedIconDrawable: Drawable? get() = ContextCompat.getDrawable(context, R.drawable.bz_ic_checked_circle)
    private val ballIconDrawable: Drawable? get() = ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball)

    /**
     * Action-type ads get null instead of an image type whatever their click state. For other ads,
     * a clicked ad shows Participated and an unclicked one shows Default.
     */
    override fun bindCtaView(nativeAd: NativeAd, ctaView: DefaultCtaView) {
        val clicked = nativeAd.isClicked
        val isActionType = nativeAd.ad.isActionType

        ctaView.setCallToActionText(buttonText)
        if (isActionType) {
            ctaView.showRewardImage(null)
        } else if (clicked) {
            ctaView.showRewardImage(DefaultCtaView.ImageType.Participated)
        } else {
            ctaView.showRewardImage(DefaultCtaView.ImageType.Default)
        }
    }

    override fun initCtaView(ctaView: DefaultCtaView): Boolean {
        // The ball drawable is passed first and the checked drawable second, matching the Default
        // and Participated images chosen in bindCtaView.
        ctaView.setRewardImageDrawable(ballIconDrawable, checkedIconDrawable)
        ctaView.showRewardImage(DefaultCtaView.ImageType.Default)
        return true
    }
}
