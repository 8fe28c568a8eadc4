package com.zenvitec.buzzad.benefit.core.reward.domain

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * The feed's base reward: what the unit has for the user now, and claiming it.
 */
class BaseRewardUseCase @Inject constructor(private val baseRewardRepository: BaseRewardRepository) {
    /**
     * Fails without asking the server when the user id or the ad id is missing.
     */
    fun fetchFeedBaseReward(publisherUserId: String?, adId: String?, deviceId: Long?, unitId: String): Single<BaseReward> {
        if (publisherUserId.isNullOrEmpty() || adId.isNullOrEmpty()) {
            return Single.error(IllegalStateException("A user id and an ad id are required for the base reward"))
        }
        return baseRewardRepository.fetchFeedBaseReward(publisherUserId, adId, deviceId, unitId)
    }

    fun requestBaseReward(publisherUserId: String?, adId: String?, deviceId: Long?, unitId: String, baseReward: BaseReward): Completable {
        if (publisherUserId.isNullOrEmpty() || adId.isNullOrEmpty()) {
            return Completable.error(IllegalStateException("A user id and an ad id are required for the base reward"))
        }
        return baseRewardRepository.requestBaseReward(publisherUserId, adId, deviceId, unitId, baseReward)
    }
}
