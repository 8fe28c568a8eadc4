/*
 * Fetches the ad kept under an ad key by passing the key unchanged to NativeAdService.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.application

import com.zenvitec.buzzad.benefit.nativead2.internal.domain.service.NativeAdService
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single

class GetNativeAdUseCase(private val nativeAdService: NativeAdService) {
    fun invoke(adKey: Int): Single<NativeAd> = nativeAdService.getNativeAd(adKey)
}
