/*
 * Checks a campaign's reward status by building request parameters from the app id, unit and
 * campaign, then handing them to the reward data source.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository

import com.zenvitec.buzzad.benefit.core.ad.data.source.RewardDataSource
import com.zenvitec.buzzad.benefit.core.ad.domain.model.RewardStatusCheckResponse
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
import com.zenvitec.dagger.base.qualifier.AppId
import io.reactivex.Single
import javax.inject.Inject

class RewardRepositoryImpl @Inject constructor(
    @AppId private val appId: String,
    private val rewardDataSource: RewardDataSource,
) : RewardRepository {
    /**
     * Every value is sent as a string under a fixed snake_case key; for example, campaign 42 goes
     * as "42".
     */
    override fun checkRewardStatus(unitId: String, campaignId: Long): Single<RewardStatusCheckResponse> =
        rewardDataSource.checkRewardStatus(
            mapOf("app_id" to appId, "unit_id" to unitId, "campaign_id" to campaignId.toString())
        )
}
