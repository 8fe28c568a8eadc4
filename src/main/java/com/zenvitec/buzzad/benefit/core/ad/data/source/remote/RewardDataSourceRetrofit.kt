/*
 * Checks reward status through RewardServiceApi, passing the parameters on unchanged.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import com.zenvitec.buzzad.benefit.core.ad.data.source.RewardDataSource
import com.zenvitec.buzzad.benefit.core.ad.domain.model.RewardStatusCheckResponse
import com.zenvitec.buzzad.benefit.core.network.RewardServiceApi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RewardDataSourceRetrofit @Inject constructor(
    private val rewardServiceApi: RewardServiceApi,
) : RewardDataSource {
    /**
     * subscribeOn runs the call on the io scheduler. No observeOn follows, so the result also
     * arrives there, and callers that touch views must switch threads themselves.
     */
    override fun checkRewardStatus(params: Map<String, String>): Single<RewardStatusCheckResponse> =
        rewardServiceApi.checkRewardStatus(params).subscribeOn(Schedulers.io())
}
