/*
 * Fetches the feed configuration for the injected unit id through a Retrofit-created
 * FeedRemoteConfigApi, subscribing on the io scheduler and delivering on the Android main thread.
 * The response's config and expiresAt are wrapped into a FeedRemoteConfigRecord tagged with the
 * injected unit id.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfigResponse
import com.zenvitec.buzzad.benefit.presentation.feed.data.network.FeedRemoteConfigApi
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.dagger.base.qualifier.UnitId

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Retrofit

class FeedRemoteConfigRemoteDataSource @Inject constructor(
    @UnitId private val unitId: String,
    private val retrofit: Retrofit
) : FeedRemoteConfigReadOnlyDataSource {

    override fun load(): Single<FeedRemoteConfigRecord> {
        // A new API proxy is created on every load call, and request errors pass through flatMap
        // to the subscriber unchanged.
        return retrofit.create(FeedRemoteConfigApi::class.java).requestConfig(unitId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { feedRemoteConfigResponse ->
                mapResponse(feedRemoteConfigResponse)
            }
    }

    /**
     * Runs on the main thread after observeOn; the unit id comes from injection, not from the
     * response.
     */
    private fun mapResponse(feedRemoteConfigResponse: FeedRemoteConfigResponse): Single<FeedRemoteConfigRecord> {
        return Single.just(
            FeedRemoteConfigRecord(
                unitId = unitId,
                feedRemoteConfigResponse.config,
                feedRemoteConfigResponse.expiresAt
            )
        )
    }

    companion object
}
