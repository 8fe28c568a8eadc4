package com.zenvitec.buzzad.benefit.core.network

import io.reactivex.Completable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The campaign's event URLs (impressions, click beacons), called as given.
 */
interface CampaignEventServiceApi {
    @GET
    fun requestEvent(@Url url: String): Completable
}
