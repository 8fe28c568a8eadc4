/*
 * Asks NativeAdService to load the requested number of ads and returns its count unchanged.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.application

import com.zenvitec.buzzad.benefit.nativead2.internal.domain.service.NativeAdService
import io.reactivex.Single

class LoadAdsUseCase(private val nativeAdService: NativeAdService) {
    fun invoke(requestAdCount: Int): Single<Int> = nativeAdService.loadAds(requestAdCount)
}
