/*
 * Fetches the point balance and app configuration from a remote API, wrapping each blocking call
 * in a Single that runs on the IO scheduler once subscribed.
 */
package com.zenvitec.lib.point.data.source

import com.zenvitec.lib.point.data.mapper.AppConfigMapper
import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.point.api.PointServiceApi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PointRemoteDataSource(private val pointServiceApi: PointServiceApi, authToken: String) : PointDataSource {

    /**
     * Sets default headers on the API client at construction, so every later request carries the
     * bearer token and asks for uncompressed responses.
     */
    init {
        pointServiceApi.apiClient.addDefaultHeader("accept-encoding", "identity")
        pointServiceApi.apiClient.addDefaultHeader("Authorization", "Bearer $authToken")
    }

    override fun getBalance(): Single<Int> {
        return Single.create<Int> {
            try {
                    // The amount arrives as text, so a non-numeric value throws
                    // NumberFormatException, which the catch passes to the subscriber as an error.
                    val balance = Integer.parseInt(pointServiceApi.balance.amount)
                    it.onSuccess(balance)
            } catch (e: Exception) {
                it.tryOnError(e)
            }
        }.subscribeOn(Schedulers.io())
    }

    override fun getAppConfig(): Single<PointAppConfig> {
        return Single.create<PointAppConfig> {
            try {
                val appConfig = pointServiceApi.appConfig
                val pointAppConfig = AppConfigMapper().transformFrom(appConfig)
                it.onSuccess(pointAppConfig)
            } catch (t: Throwable) {
                it.tryOnError(t)
            }
        }.subscribeOn(Schedulers.io())
    }
}
