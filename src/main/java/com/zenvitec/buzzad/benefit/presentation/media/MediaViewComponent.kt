package com.zenvitec.buzzad.benefit.presentation.media

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener

/**
 * What a media view shows a campaign's creative with: its size (an aspect ratio with the width or
 * the height fixed), the campaign, its interactor and reward listener, and its clicks.
 */
interface MediaViewComponent {
    enum class AspectRatioType {
        WIDTH_FIXED,
        HEIGHT_FIXED,
    }

    fun onClicked(landingRequired: Boolean)
    fun setAspectRatio(aspectRatio: Double)
    fun setAspectRatioType(aspectRatioType: AspectRatioType)
    fun setScaleValue(scaleX: Float, scaleY: Float)
    fun setCreativeType(creativeType: Creative.Type?)
    fun updateCampaignInteractor(campaignInteractor: CampaignInteractor?)
    fun updateNativeCampaign(nativeCampaign: NativeCampaign?)
    fun updateRewardEventListener(rewardEventListener: RewardEventListener?)
    fun loadMediaImage(imageUrl: String?)
}
