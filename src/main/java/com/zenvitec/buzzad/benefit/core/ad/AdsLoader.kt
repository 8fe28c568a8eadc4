package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.Ad
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * Loads a unit's ads for the current user page by page: each load asks for the page after the
 * last one loaded, a refresh starts over. The listener hears on the main thread.
 */
class AdsLoader(val unitId: String) {
    @Inject
    lateinit var buzzAdSessionRepository: BuzzAdSessionRepository

    @Inject
    lateinit var adRepository: AdRepository

    private var cursor: String? = null

    init {
        BuzzAdBenefitBase.getInstance().benefitBaseComponent.inject(this)
    }

    @JvmOverloads
    fun load(listener: OnAdsLoadedListener, adRequestConfig: AdRequestConfig = AdRequestConfig.Builder().build()) {
        if (adRequestConfig.refresh) {
            cursor = null
        }
        adRepository.fetchAds(unitId, buzzAdSessionRepository.userProfile, adRequestConfig, cursor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                cursor = result.cursor
                listener.onAdsLoaded(result.ads.toMutableList())
            }, { listener.onError(AdError(it)) })
    }

    interface OnAdsLoadedListener {
        fun onAdsLoaded(ads: MutableCollection<Ad>)
        fun onError(exception: AdError)
    }
}
