/*
 * Retrofit interface: GET v1/ads with the map as query string, emitted as an Rx Single.
 */
package com.zenvitec.lib.apiclient.feature.ad

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface AdServiceApi {
    @GET("v1/ads")
    fun requestAds(@QueryMap params: Map<String, String>): Single<AdsResponse>
}
