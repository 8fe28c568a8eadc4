/*
 * The base reward operations the use case relies on: fetch a unit's reward for a user and ad id,
 * and claim a fetched one.
 */
package com.zenvitec.buzzad.benefit.core.reward.domain.repository

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Completable
import io.reactivex.Single

interface BaseRewardRepository {
    fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Long?, unitId: String): Single<BaseReward>
    fun requestBaseReward(publisherUserId: String, adId: String, deviceId: Long?, unitId: String, baseReward: BaseReward): Completable
}
