/*
 * Loads the native ad for the reward bottom sheet and keeps it in a ViewModel, which outlives the
 * fragment's view. loadAd asks a loader built from the configured reward unit id. It posts either
 * the ad or the error into LiveData that the sheet observes, and also logs any error.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class PedometerRewardBottomSheetViewModel @Inject constructor(
    pedometerConfig: PedometerConfig,
) : ViewModel() {

    val TAG = "RewardBottomSheetVM"
    val nativeAd = MutableLiveData<NativeAd>()
    private val nativeAdLoader = NativeAdLoader(pedometerConfig.rewardUnitId)
    val nativeAdError = MutableLiveData<AdError>()

    fun loadAd() {
        nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
                override fun onAdLoaded(ad: NativeAd) {
                    // Replaces any earlier ad. An observer that registers later still receives
                    // this latest value.
                    nativeAd.value = ad
                }

                override fun onLoadError(error: AdError) {
                    nativeAdError.value = error
                    BuzzLog.e(TAG, "Fail to load pedometer bottom sheet ad: ${error.localizedMessage}")
                }
            })
    }
}
