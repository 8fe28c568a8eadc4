package com.zenvitec.buzzad.benefit.core.ad.domain.repository

import com.zenvitec.buzzad.benefit.core.ad.domain.model.RewardStatusCheckResponse
import io.reactivex.Single

/**
 * An ad's reward: how the reward of a unit's ad (campaign) stands for the user after its landing.
 */
interface RewardRepository {
    fun checkRewardStatus(unitId: String, campaignId: Long): Single<RewardStatusCheckResponse>
}
