/*
 * Turns a unit's ads request into a parameter map through ParamsBuilder and sends it through
 * AdServiceApi on the io scheduler. The map holds device and app facts, the unit, the accepted
 * types, the size, the filters, the user profile and the cursor. Any failure is rewrapped as an
 * ApiException, so AdError can later take its type from it.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import android.content.Context
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.apiclient.feature.ad.AdServiceApi
import com.zenvitec.lib.apiclient.feature.ad.AdsResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

/**
 * Asks the ad service for a page of a unit's ads; a failed call becomes an ApiException (network
 * or server error).
 */
class AdRemoteDataSourceRetrofit @Inject constructor(
    private val context: Context,
    @AppId private val appId: String,
    private val adServiceApi: AdServiceApi,
) : AdDataSource {
    /**
     * An IOException means no usable answer came back, so it becomes NETWORK_ERROR. Any other
     * failure, including an HTTP error status, becomes SERVER_ERROR. The original error is kept as
     * the cause.
     */
    override fun fetchAds(unitId: String, userProfile: UserProfile, adRequestConfig: AdRequestConfig, cursor: String?): Single<AdsResponse> =
        adServiceApi.requestAds(buildParams(unitId, userProfile, adRequestConfig, cursor))
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext { error: Throwable ->
                Single.error(ApiException(if (error is IOException) ApiException.ErrorType.NETWORK_ERROR else ApiException.ErrorType.SERVER_ERROR, error))
            }

    /**
     * Types are sent as an object of empty lists; for example, [NATIVE, IMAGE] becomes
     * {"NATIVE":[],"IMAGE":[]}. Revenue types and both category arrays are comma-joined, as in
     * ["a","b"] becoming "a,b". A missing count or array passes null rather than an empty value.
     */
    private fun buildParams(unitId: String, userProfile: UserProfile, adRequestConfig: AdRequestConfig, cursor: String?): Map<String, String> =
        ParamsBuilder(context)
            .add(ParamsBuilder.Key.OsVersion)
            .add(ParamsBuilder.Key.SdkVersion)
            .add(ParamsBuilder.Key.AppVersionCode)
            .add(ParamsBuilder.Key.Locale)
            .add(ParamsBuilder.Key.TimeZone)
            .add(ParamsBuilder.Key.DeviceName)
            .add(ParamsBuilder.Key.AppId, appId)
            .add(ParamsBuilder.Key.UnitId, unitId)
            .add(ParamsBuilder.Key.Types, adRequestConfig.supportedTypes.joinToString(",", "{", "}") { "\"${it.name}\":[]" })
            .add(ParamsBuilder.Key.Size, adRequestConfig.count?.toString())
            .add(ParamsBuilder.Key.RevenueTypes, adRequestConfig.revenueTypes?.joinToString(","))
            .categories(adRequestConfig.categories?.joinToString(","))
            .add(ParamsBuilder.Key.CpsCategories, adRequestConfig.cpsCategories?.joinToString(","))
            .userProfile(userProfile)
            .queryKey(cursor)
            .compact()
            .build()
}
