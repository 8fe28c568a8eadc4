package com.zenvitec.buzzad.benefit.presentation.video.domain.repository

import com.zenvitec.buzzad.benefit.core.models.VideoAd
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps the reward info of a video ad by its key; load fails with
 * CachedVideoRewardInfoNotExistException when none is kept.
 */
interface VideoRewardInfoLocalRepository<T : VideoAd> {
    fun load(key: Int): Single<T>

    fun save(key: Int, videoRewardInfo: T): Completable
}
