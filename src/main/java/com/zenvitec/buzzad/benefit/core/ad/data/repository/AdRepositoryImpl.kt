package com.zenvitec.buzzad.benefit.core.ad.data.repository

import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdsResult
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.service.CreativeSupplementService
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

/**
 * The ads of the service's page that this SDK can show (their creative is known and the creative
 * supplement service completed it: a Covi video loaded), in order.
 */
class AdRepositoryImpl @Inject constructor(
    private val adDataSource: AdDataSource,
    private val creativeSupplementService: CreativeSupplementService,
) : AdRepository {
    override fun fetchAds(unitId: String, userProfile: UserProfile, adRequestConfig: AdRequestConfig, cursor: String?): Single<AdsResult> =
        adDataSource.fetchAds(unitId, userProfile, adRequestConfig, cursor).flatMap { response ->
            Observable.fromIterable(response.ads.orEmpty().map { Ad.from(it) }.filter { it.isValid() })
                .concatMapMaybe { ad -> creativeSupplementService.update(ad.creative!!).map { ad }.toMaybe().onErrorComplete() }
                .toList()
                .map { AdsResult(it, response.pagingKey) }
        }
}
