/*
 * Feeds the history screen's LiveData. step starts from the pedometer's current count and then
 * follows each PedometerStepEvent on the main thread. getStepHistory fills the history lists and
 * their totals on demand. loadAd publishes either the loaded ad or its error. The RxBus
 * subscription is made with the view model and disposed in onCleared.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * The pedometer's history screen: today's steps as they come, the last 7 and 30 days' steps and
 * their totals, and an ad of the pedometer's history unit (none without one).
 */
class PedometerHistoryViewModel @Inject constructor(
    private val pedometerConfig: PedometerConfig,
    @PopUnitId private val popUnitId: String,
) : ViewModel() {
    /**
     * Zero when the pedometer is not activated as the view model is built.
     */
    val step = MutableLiveData(BuzzAdPopPedometer.getStepCount())
    val stepHistoryWeek = MutableLiveData<List<Long>>()
    val stepHistoryMonth = MutableLiveData<List<Long>>()
    val stepCountWeek = MutableLiveData<Long>()
    val stepCountMonth = MutableLiveData<Long>()
    val nativeAd = MutableLiveData<NativeAd>()
    val nativeAdError = MutableLiveData<AdError>()

    /**
     * Observed on the main thread because setting a LiveData's value must happen there.
     */
    private val stepEvents = RxBus.register(PedometerStepEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { step.value = it.count }

    fun getStepHistory() {
        val month = BuzzAdPopPedometer.getStepHistory(30)
        // The week is the month's last 7 entries, so both lists end with today. While the
        // pedometer is off, both totals come to 0.
        val week = month.takeLast(7)
        stepHistoryWeek.value = week
        stepHistoryMonth.value = month
        stepCountWeek.value = week.sum()
        stepCountMonth.value = month.sum()
    }

    fun loadAd() {
        // With no history unit configured, neither ad LiveData is ever set.
        val unitId = pedometerConfig.pedometerHistoryUnitId ?: return
        NativeAdLoader(unitId).loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                // Qualified because the callback's nativeAd parameter shadows the LiveData field.
                this@PedometerHistoryViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                nativeAdError.value = error
            }
        })
    }

    fun navigateToTutorial(context: Context, tutorialUrl: String, popEventSession: PopEventSession?) {
        PopNavigator().launchUri(context, Uri.parse(tutorialUrl), popUnitId, popEventSession)
    }

    override fun onCleared() {
        // Without this, the RxBus subscription would keep setting step after the screen is gone.
        stepEvents.dispose()
    }
}
