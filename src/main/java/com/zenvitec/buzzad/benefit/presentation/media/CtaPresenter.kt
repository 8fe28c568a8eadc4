package com.zenvitec.buzzad.benefit.presentation.media

import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * Draws a native ad's state on its CTA, in [RewardPresenter]'s order: an action ad clicked and not
 * yet done is being checked, a participated ad with a reward is done, an ad with a reward to give
 * shows it, the rest show only the call to action.
 */
class CtaPresenter(private val ctaView: CtaView) {
    fun bind(nativeAd: NativeAd) {
        val context = ctaView.context
        val ad = nativeAd.ad
        val callToAction = ad.callToAction.orEmpty()
        when {
            nativeAd.isClicked && ad.isActionType && !nativeAd.isParticipated ->
                ctaView.renderViewParticipatingState(context.getString(R.string.bz_action_ad_participating))
            ad.reward > 0 && nativeAd.isParticipated ->
                ctaView.renderViewParticipatedState(context.getString(R.string.bz_cta_done))
            nativeAd.availableReward > 0 ->
                ctaView.renderViewRewardAvailableState(callToAction, nativeAd.availableReward)
            else -> ctaView.renderViewRewardNotAvailableState(callToAction)
        }
    }
}
