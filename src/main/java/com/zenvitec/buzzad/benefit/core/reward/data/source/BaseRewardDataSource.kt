/*
 * Where base rewards come from: a fetch and a claim, each given ready request parameters as a flat
 * map.
 */
package com.zenvitec.buzzad.benefit.core.reward.data.source

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Completable
import io.reactivex.Single

interface BaseRewardDataSource {
    fun fetchBaseReward(params: Map<String, String>): Single<BaseReward>
    fun requestBaseReward(params: Map<String, String>): Completable
}
