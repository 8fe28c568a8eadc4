/*
 * Fetches a campaign's reward status from prebuilt request parameters.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source

import com.zenvitec.buzzad.benefit.core.ad.domain.model.RewardStatusCheckResponse
import io.reactivex.Single

interface RewardDataSource {
    fun checkRewardStatus(params: Map<String, String>): Single<RewardStatusCheckResponse>
}
