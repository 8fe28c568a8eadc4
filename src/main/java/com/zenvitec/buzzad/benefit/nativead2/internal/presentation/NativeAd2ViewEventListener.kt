package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

/**
 * Told by the NativeAd2View when its ad is done with and the next one may be shown.
 */
interface NativeAd2ViewEventListener {
    fun readyForLoadNextAd()
}
