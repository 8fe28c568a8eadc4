/*
 * Fetches a unit's ads one page at a time for a user and a request config, starting after cursor
 * (null for the first page).
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.repository

import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdsResult
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import io.reactivex.Single

interface AdRepository {
    fun fetchAds(unitId: String, userProfile: UserProfile, adRequestConfig: AdRequestConfig, cursor: String?): Single<AdsResult>
}
