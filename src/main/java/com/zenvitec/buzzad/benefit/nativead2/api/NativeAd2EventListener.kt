package com.zenvitec.buzzad.benefit.nativead2.api

import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/**
 * Hears what the user does with the bound ad, on the main thread.
 */
interface NativeAd2EventListener {
    fun onImpressed(nativeAd2: NativeAd2)
    fun onClicked(nativeAd2: NativeAd2)
    fun onRewardRequested(nativeAd2: NativeAd2)
    fun onRewarded(nativeAd2: NativeAd2, nativeAdRewardResult: RewardResult)
    fun onParticipated(nativeAd2: NativeAd2)
}
