/*
 * Holds the state a pedometer screen observes: the step count and milestone list are seeded from
 * BuzzAdPopPedometer at construction, then replaced by RxBus events whose subscriptions are
 * disposed in onCleared. One-shot UI signals go through SingleLiveEvent fields: the intro
 * interstitial, reward success or error, and activation failure. requestReward sends the first
 * reached, unrewarded milestone; on success it tracks the earn event, posts the milestone and
 * loads a native ad that lands in nativeAd or nativeAdError. pedometerStateUseCase is
 * field-injected, so clearPedometerState works only after injection has finished.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.disposables.Disposable
import javax.inject.Inject

internal class PedometerViewModel @Inject constructor(
        pedometerConfig: PedometerConfig,
        private val popEventTracker: PopEventTracker,
        @PopUnitId
        private val popUnitId: String) : ViewModel() {
    val TAG = "PedometerViewModel"

    val step: MutableLiveData<Long> = MutableLiveData()
    val milestones: MutableLiveData<List<Milestone>> = MutableLiveData()
    val showRequestRewardSuccessBottomSheet: SingleLiveEvent<Milestone> = SingleLiveEvent()
    val showRequestRewardErrorToast: SingleLiveEvent<Void> = SingleLiveEvent()
    val activationFailure: SingleLiveEvent<Void> = SingleLiveEvent()
    val showIntroInterstitialAd: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Field injection happens after the constructor and init block have run, so init must not use
     * this field.
     */
    @Inject
    lateinit var pedometerStateUseCase: PedometerStateUseCase

    /**
     * Null both when no list is set and when the list is empty, so callers need only one null
     * check.
     */
    val currentMilestones: List<Milestone>?
        get() = milestones.value.takeIf { it.hasMilestones() }
    val nativeAd: MutableLiveData<NativeAd> = MutableLiveData()
    /**
     * Loads with the pedometer config's unit id, not the popUnitId used for config lookup and
     * navigation.
     */
    private val nativeAdLoader = NativeAdLoader(pedometerConfig.unitId)
    val nativeAdError: MutableLiveData<AdError> = MutableLiveData()
    /**
     * Collects every bus subscription made in init so that onCleared can dispose them all.
     */
    private val disposables = ArrayList<Disposable>()

    init {
        // Seeded before the subscriptions start, so observers get a value at once; later bus
        // events overwrite it.
        step.value = BuzzAdPopPedometer.getStepCount()

        milestones.value = BuzzAdPopPedometer.getMilestones().also {
            // For example, [reached and rewarded, reached but not rewarded] matches on the second
            // entry and sets the intro-ad flag once.
            if (it.any { milestone -> milestone.reached && !milestone.rewarded }) {
                showIntroInterstitialAd.value = true
            }
        }
        subscribeEvents()
    }

    private fun List<Milestone>?.hasMilestones(): Boolean {
        return !isNullOrEmpty()
    }

    private fun subscribeEvents() {
        registerStepEvent()
        registerEvents()
    }

    private fun registerStepEvent() {
        disposables.add(RxBus.register(PedometerStepEvent::class.java)
                .subscribe({
                    BuzzLog.d(TAG, "registerRxBus onStep ${it.count}")
                    // Uses setValue, which LiveData accepts only on the main thread, so bus events
                    // have to arrive on that thread.
                    step.value = it.count
                }, {
                    BuzzLog.e(TAG, it)
                }))
    }

    private fun registerEvents() {
        // Milestone events come through RxBus.listen, step events through RxBus.register (the
        // same bus). Both subscriptions go into disposables.
        disposables.add(com.zenvitec.lib.rxbus.RxBus.listen(PedometerMilestoneReachEvent::class.java)
                .subscribe({
                    BuzzLog.d(TAG, "onReach ${it.milestones}")
                    // Replaces the whole list with the event's list rather than merging it into
                    // the current one.
                    milestones.value = it.milestones
                }, {
                    BuzzLog.e(TAG, it)
                }))

        disposables.add(com.zenvitec.lib.rxbus.RxBus.listen(PedometerMilestoneUpdateEvent::class.java)
                .subscribe({
                    BuzzLog.d(TAG, "onUpdate ${it.milestones}")
                    // Update events also replace the whole list, just as reach events do.
                    milestones.value = it.milestones
                }, {
                    BuzzLog.e(TAG, it)
                }))
    }

    fun activate() {
        BuzzAdPopPedometer.activate(object : BuzzAdPopPedometer.OnActivationListener {
            override fun onSuccess() {
                BuzzLog.d(TAG, "BuzzAdPopPedometer.activate onSuccess")
            }

            override fun onPermissionNotReady() {
                BuzzLog.w(TAG, "BuzzAdPopPedometer.activate onPermissionNotReady")
                // Permission and sensor problems raise the same activationFailure signal, while
                // onSuccess only logs.
                activationFailure.call()
            }

            override fun onSensorError() {
                BuzzLog.w(TAG, "BuzzAdPopPedometer.activate onSensorError")
                activationFailure.call()
            }
        })
    }

    fun clearPedometerState() {
        pedometerStateUseCase.clearMilestoneReachDayOfWeek()
    }

    fun deactivate() {
        BuzzAdPopPedometer.deactivate()
    }

    fun isActivated(): Boolean {
        return BuzzAdPopPedometer.isActivated()
    }

    fun isPedometerPop(): Boolean {
        // A missing unit config gives null, which never equals PEDOMETER_POP, so the result is
        // false.
        return BuzzAdBenefitBase.getInstance().config.getUnitConfig(popUnitId, PopConfig::class.java)?.popMode == PopConfig.PopMode.PEDOMETER_POP
    }

    fun loadAd() {
        nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PedometerViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                nativeAdError.value = error
                BuzzLog.e(TAG, "Fail to load pedometer ad: ${error.localizedMessage}")
            }
        })
    }

    fun navigateToTutorial(context: Context, tutorialUrl: String, popEventSession: PopEventSession? = null) {
        // The click is tracked before navigation, and popEventSession goes only to the launch, not
        // to this event.
        popEventTracker.trackEvent(PopEventTracker.EventType.PEDOMETER_CLICK, PopEventTracker.EventName.TUTORIAL)
        PopNavigator().launchUri(context, Uri.parse(tutorialUrl), popUnitId, popEventSession)
    }

    override fun onCleared() {
        super.onCleared()
        disposeSubscriptions()
    }

    fun requestReward() {
        val currentMilestones = milestones.value

        // Covers both an unset value and an empty list.
        if (currentMilestones.isNullOrEmpty()) {
            BuzzLog.w(TAG, "Not able to requestReward. milestone is empty")
            return
        }

        // Only the first reached, unrewarded milestone in list order is sent per call. For
        // example, [rewarded, reached A, reached B] sends A, and B waits for a later call.
        for (milestone in currentMilestones) {
            if (!milestone.rewarded && milestone.reached) {
                sendRewardRequest(milestone)
                return
            }
        }

        BuzzLog.w(TAG, "Not able to requestReward. no items to get reward")
    }

    fun trackEvent(eventType: PopEventTracker.EventType, eventName: PopEventTracker.EventName) {
        // Passes a null session, which buildSessionAttributeMap then receives.
        trackEvent(eventType, eventName, null)
    }

    fun trackEvent(eventType: PopEventTracker.EventType, eventName: PopEventTracker.EventName, popEventSession: PopEventSession?) {
        popEventTracker.trackEvent(eventType, eventName, popEventTracker.buildSessionAttributeMap(popEventSession))
    }

    private fun disposeSubscriptions() {
        // Skips subscriptions that are already disposed and leaves the list itself unchanged.
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun sendRewardRequest(milestone: Milestone) {
        BuzzAdPopPedometer.requestReward(milestone, object : BuzzPedometer.OnRewardResponseListener {
            override fun onSuccess(milestone: Milestone) {
                BuzzLog.d(TAG, "requestReward onUpdate $milestone")
                trackEvent(PopEventTracker.EventType.PEDOMETER_EARN, PopEventTracker.EventName.REWARD)
                // postValue may be called from any thread and delivers the milestone on the main
                // thread later.
                showRequestRewardSuccessBottomSheet.postValue(milestone)
                // A successful reward also starts a native ad load, whose result reaches nativeAd
                // or nativeAdError.
                loadAd()
            }

            override fun onPending() {
                BuzzLog.d(TAG, "requestReward onPending")
                // Pending and failure raise the same toast signal, so observers cannot tell the
                // two apart.
                showRequestRewardErrorToast.call()
            }

            override fun onFailure() {
                BuzzLog.d(TAG, "requestReward onFailure")
                showRequestRewardErrorToast.call()
            }
        })
    }
}
