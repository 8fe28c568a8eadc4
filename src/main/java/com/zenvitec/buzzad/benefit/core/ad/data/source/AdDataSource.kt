/*
 * Source of one page of a unit's ads for a user, given the request options and a paging cursor.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source

import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.lib.apiclient.feature.ad.AdsResponse
import io.reactivex.Single

interface AdDataSource {
    fun fetchAds(unitId: String, userProfile: UserProfile, adRequestConfig: AdRequestConfig, cursor: String?): Single<AdsResponse>
}
