package com.zenvitec.buzzad.benefit.nativead2.api

import com.zenvitec.buzzad.benefit.core.ad.AdError

/**
 * Hears the binder's loads, on the main thread: a request, then the ad bound (onNext) or the first
 * load's error; onComplete once no further ad comes (auto refresh off or a refresh failed).
 */
interface NativeAd2StateChangedListener {
    fun onRequested()
    fun onNext(nativeAd2: NativeAd2)
    fun onError(adError: AdError)
    fun onComplete()
}
