/*
 * Hands base reward parameters to the Retrofit service and subscribes each call on the io
 * scheduler, so the network work leaves the caller's thread.
 */
package com.zenvitec.buzzad.benefit.core.reward.data.source.remote

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import com.zenvitec.buzzad.benefit.core.reward.data.source.BaseRewardDataSource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class BaseRewardDataSourceRetrofit @Inject constructor(
    private val baseRewardServiceApi: BaseRewardServiceApi,
) : BaseRewardDataSource {
    /**
     * Nothing here moves the result back to the main thread; callers that update views must add
     * observeOn themselves.
     */
    override fun fetchBaseReward(params: Map<String, String>): Single<BaseReward> =
        baseRewardServiceApi.getBaseReward(params).subscribeOn(Schedulers.io())

    override fun requestBaseReward(params: Map<String, String>): Completable =
        baseRewardServiceApi.requestBaseReward(params).subscribeOn(Schedulers.io())
}
