package com.zenvitec.buzzad.benefit.nativead2.internal.domain.service

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single

/**
 * The ads of a pool by ad key, with prefetched ads for keys that have none yet.
 */
interface NativeAdService {
    fun getNativeAd(adKey: Int): Single<NativeAd>
    fun loadAds(requestAdCount: Int): Single<Int>
    fun refreshNativeAd(adKey: Int): Single<NativeAd>
}
