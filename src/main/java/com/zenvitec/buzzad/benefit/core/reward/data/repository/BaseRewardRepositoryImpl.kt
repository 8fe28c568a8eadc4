/*
 * Turns base reward calls into the flat text map the data source sends. Each request carries the
 * app id, unit id, publisher user id and ad id, plus the device id when one is known. Claiming a
 * reward also adds that reward's id and amount.
 */
package com.zenvitec.buzzad.benefit.core.reward.data.repository

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.reward.data.source.BaseRewardDataSource
import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import com.zenvitec.dagger.base.qualifier.AppId
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class BaseRewardRepositoryImpl @Inject constructor(
    @AppId private val appId: String,
    private val baseRewardDataSource: BaseRewardDataSource,
) : BaseRewardRepository {
    override fun fetchFeedBaseReward(publisherUserId: String, adId: String, deviceId: Long?, unitId: String): Single<BaseReward> =
        baseRewardDataSource.fetchBaseReward(params(publisherUserId, adId, deviceId, unitId))

    /**
     * For a reward with id 7 and amount 10, the map gains base_reward_id "7" and amount "10".
     * These keys never clash with the base entries, so the plus keeps all of them.
     */
    override fun requestBaseReward(
        publisherUserId: String,
        adId: String,
        deviceId: Long?,
        unitId: String,
        baseReward: BaseReward,
    ): Completable = baseRewardDataSource.requestBaseReward(
        params(publisherUserId, adId, deviceId, unitId) + mapOf(
            "base_reward_id" to baseReward.id.toString(),
            "amount" to baseReward.amount.toString(),
        )
    )

    /**
     * Example: with deviceId null the map holds four entries (app_id, unit_id, publisher_user_id,
     * ifa). With deviceId 42 it also holds device_id "42". A null device id never becomes text.
     */
    private fun params(publisherUserId: String, adId: String, deviceId: Long?, unitId: String): Map<String, String> =
        mutableMapOf(
            "app_id" to appId,
            "unit_id" to unitId,
            "publisher_user_id" to publisherUserId,
            "ifa" to adId,
        ).apply { deviceId?.let { put("device_id", it.toString()) } }
}
