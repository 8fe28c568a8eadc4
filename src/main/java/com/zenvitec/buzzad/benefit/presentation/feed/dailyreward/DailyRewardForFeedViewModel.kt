/*
 * Drives the feed's daily-reward UI. init checks privacy consent and any error passed in, then
 * observes the service's daily reward LiveData to publish CTA button state, and loads the reward
 * once to decide whether to open the bottom sheet. When a reward shows the user has attended, the
 * interstitial unit id is read from remote config and one native ad is loaded into a companion
 * field. That ad is shown when the bottom sheet closes along with the detail page. The initialized
 * flag and compositeDisposable are shared by init, refresh, attendance requests and teardown.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.domain.model.DailyReward
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate.DailyRewardBottomSheetViewState
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate.DailyRewardCtaButtonViewState
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate.DailyRewardInterstitialViewState
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.viewstate.DailyRewardToastViewState
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoaderParams
import com.zenvitec.lib.BuzzLog

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class DailyRewardForFeedViewModel(
    private val feedViewModel: FeedViewModel,
    private val dailyRewardService: DailyRewardService,
    private val feedRemoteConfigService: FeedRemoteConfigService,
) {
    /**
     * Set to true before the checks and reset to false on each early return, so a failed init can
     * be retried. The lateinit observer is only read while this is true, which after init means it
     * has been assigned.
     */
    private var initialized = false
    private lateinit var dailyRewardServiceObserver: Observer<DailyReward?>
    private val ctaButtonViewState = MutableLiveData<DailyRewardCtaButtonViewState>()
    private val bottomSheetViewState =
        MutableLiveData<DailyRewardBottomSheetViewState>(DailyRewardBottomSheetViewState.Close)
    private val toastViewState =
        SingleLiveEvent<DailyRewardToastViewState>(DailyRewardToastViewState.Hide)
    private val interstitialViewStateLiveData =
        MutableLiveData<DailyRewardInterstitialViewState>(DailyRewardInterstitialViewState.Close)

    /**
     * Holds every subscription made here. clear() keeps it usable for a new init; dispose() in
     * onCleared makes RxJava dispose anything added afterwards straight away.
     */
    private val compositeDisposable = CompositeDisposable()
    val dailyRewardBottomSheetViewState: LiveData<DailyRewardBottomSheetViewState> = bottomSheetViewState
    val dailyRewardCtaButtonViewState: LiveData<DailyRewardCtaButtonViewState> = ctaButtonViewState
    val dailyRewardToastViewState: LiveData<DailyRewardToastViewState> = toastViewState
    /**
     * Returns the remote config Single on each access, with no caching here.
     */
    val detailBannerPlacementId: Single<String>
        get() = feedRemoteConfigService.dailyRewardDetailBannerPlacementId
    val interstitialBannerPlacementId: Single<String>
        get() = feedRemoteConfigService.dailyRewardInterstitialBannerPlacementId
    val interstitialViewState: LiveData<DailyRewardInterstitialViewState> = interstitialViewStateLiveData

    fun init(adErrorType: AdError.AdErrorType?) {
        if (initialized) return
        initialized = true

        // Without consent the CTA shows PRIVACY_POLICY_NOT_ALLOWED and nothing is loaded.
        if (!feedViewModel.isPrivacyPolicyGranted()) {
            ctaButtonViewState.value =
                DailyRewardCtaButtonViewState.Error(AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED)
            initialized = false
            return
        }
        val hasDailyRewardCache = dailyRewardService.hasDailyRewardCache()
        // A caller error blocks init only when no cached reward exists. For example, a non-null
        // adErrorType with a cache present still carries on to observe and load.
        if (adErrorType != null && !hasDailyRewardCache) {
            ctaButtonViewState.value = DailyRewardCtaButtonViewState.Error(adErrorType)
            initialized = false
            return
        }

        // Null values are skipped, so the CTA keeps its previous state.
        dailyRewardServiceObserver = Observer<DailyReward?> {
            if (it == null) {
                return@Observer
            }
            ctaButtonViewState.value = DailyRewardCtaButtonViewState.Show(it)
            // An attended reward starts the interstitial unit id lookup and ad load.
            if (it.entryPoint.isAttended) {
                onAttended()
            }
        }
        val dailyRewardLiveData = dailyRewardService.dailyReward
        dailyRewardLiveData.observeForever(dailyRewardServiceObserver)

        val dailyRewardSingle = dailyRewardService.loadDailyReward()
        val dailyRewardDisposable = dailyRewardSingle.subscribe(
            {
                // Opens the sheet automatically only when the user has not attended yet and the
                // service says check-in is available.
                if (!it.entryPoint.isAttended && dailyRewardService.isCheckInAvailable()) {
                    showDailyRewardBottomSheet()
                }
            },
            {
                // Wraps the throwable so its adErrorType can drive the CTA error state.
                val error = AdError(it)
                ctaButtonViewState.value = DailyRewardCtaButtonViewState.Error(error.adErrorType)
            }
        )
        compositeDisposable.add(dailyRewardDisposable)
    }

    fun onCleared() {
        // Clears the companion-level ad so no interstitial is shown from this instance after
        // teardown.
        interstitialAd = null
        unregisterDailyReward(true)
    }

    fun onDailyRewardBottomSheetClosed(isDetailPageClosed: Boolean) {
        bottomSheetViewState.value = DailyRewardBottomSheetViewState.Close
        // The interstitial opens only when the detail page was closed too and an ad has finished
        // loading.
        if (isDetailPageClosed && interstitialAd != null) {
            interstitialViewStateLiveData.value = DailyRewardInterstitialViewState.Show
        }
    }

    fun onDailyRewardDoNotShowTodayChecked() {
        if (!initialized) {
            BuzzLog.d(TAG, "DailyRewardForFeedViewModel is not initialized yet.")
            return
        }
        // Passes the current epoch milliseconds so the service can record when the box was
        // checked.
        dailyRewardService.doNotShowTodayChecked(System.currentTimeMillis())
    }

    fun onDailyRewardInterstitialClosed() {
        interstitialViewStateLiveData.value = DailyRewardInterstitialViewState.Close
    }

    fun refresh(adErrorType: AdError.AdErrorType?) {
        if (!initialized) {
            return
        }
        // Reloads only when the CTA is in an error state or the cache has expired. For example, a
        // Show state with an unexpired cache returns here without any change.
        if (ctaButtonViewState.value !is DailyRewardCtaButtonViewState.Error && !dailyRewardService.isCacheExpired()) {
            return
        }
        // Uses clear rather than dispose so the following init can add new subscriptions.
        unregisterDailyReward(false)
        init(adErrorType)
    }

    fun requestDailyRewardAttendance() {
        if (!initialized) {
            BuzzLog.d(TAG, "DailyRewardForFeedViewModel is not initialized yet.")
            return
        }
        val attendanceDisposable = dailyRewardService.requestAttendance().subscribe(
            {
                // Opens the sheet with the attendance result message as its toast text.
                showDailyRewardBottomSheet(it.details.attendanceResultMessage)
            },
            {
                val error = AdError(it)
                BuzzLog.d(TAG, "Failed to requestDailyRewardAttendance: ", it)
                ctaButtonViewState.value = DailyRewardCtaButtonViewState.Error(error.adErrorType)
                // Reports the failure both on the CTA button and as a toast.
                showErrorToast(error.adErrorType)
            }
        )
        compositeDisposable.add(attendanceDisposable)
    }

    fun showDailyRewardBottomSheet(toastMessage: String? = null) {
        bottomSheetViewState.value = DailyRewardBottomSheetViewState.Show(toastMessage)
        // Reads the LiveData's current value; a missing reward or entry point counts as not
        // attended.
        val isAttended = dailyRewardService.dailyReward.value?.entryPoint?.isAttended ?: false
        if (isAttended) {
            onAttended()
        }
    }

    fun showErrorToast(adErrorType: AdError.AdErrorType) {
        val errorMessage = DailyRewardToast.getErrorStringFromResource(adErrorType)
        toastViewState.value = DailyRewardToastViewState.Show(errorMessage)
    }

    fun showPrivacyPolicyUi() {
        feedViewModel.showPrivacyPolicyUi()
    }

    /**
     * With dispose true the disposable is finished for good; with false it is only emptied. The
     * flag is reset in either case.
     */
    private fun unregisterDailyReward(dispose: Boolean) {
        if (initialized) {
            dailyRewardService.dailyReward.removeObserver(dailyRewardServiceObserver)
            if (dispose) {
                compositeDisposable.dispose()
            } else {
                compositeDisposable.clear()
            }
        }
        initialized = false
    }

    companion object {
        private const val TAG = "DailyRewardForFeedViewModel"

        /**
         * Shared by all instances. The loader callback writes it, and
         * onDailyRewardBottomSheetClosed reads it to decide whether to show the interstitial.
         */
        internal var interstitialAd: NativeAd? = null
    }

    private fun onAttended() {
        subscribeInterstitialUnitId()
    }

    private fun subscribeInterstitialUnitId() {
        val disposable = feedRemoteConfigService.dailyRewardInterstitialUnitId.subscribe(
            {
                loadInterstitialAd(it)
            },
            {
                BuzzLog.d(TAG, "Failed to load interstitial unit id: $it")
            }
        )
        compositeDisposable.add(disposable)
    }

    private fun loadInterstitialAd(interstitialUnitId: String) {
        val adsLoadedListener = object : NativeAdLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: Collection<NativeAd>) {
                // An empty result leaves any previously loaded ad in place.
                if (ads.isNotEmpty()) {
                    interstitialAd = ads.first()
                }
            }

            override fun onLoadError(error: AdError) {
                BuzzLog.d(TAG, "Failed to load interstitial ad: $error")
            }
        }
        val loader = NativeAdLoader(interstitialUnitId)
        // Requests a single ad, the only one used.
        val params = NativeAdLoaderParams.Builder().count(1).build()
        loader.loadAds(adsLoadedListener, params)
    }
}
