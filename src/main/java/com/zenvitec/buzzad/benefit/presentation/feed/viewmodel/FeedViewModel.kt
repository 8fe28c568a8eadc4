/*
 * Holds the feed state that several feed screens share, exposed as LiveData getters over private
 * mutable fields. Construction loads the remote feed config into the tab fields, registers a
 * privacy-policy listener and an RxBus opt-in listener, and subscribes to the total reward and the
 * user context. Screens then call the banner, roulette and base-reward methods as needed, and each
 * writes its result into LiveData on the main thread. Ad eligibility is cached in feedAllocatable,
 * and a privacy update that changes it emits refreshFeed. Every Rx subscription is added to
 * disposables, which onCleared clears after unregistering the listener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.FeedSessionIdRepository
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardForFeedViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopSuccessEvent
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventListener
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Feed에서 공통으로 사용되는 데이터를 갖고있는 ViewModel 입니다.
 */
@SuppressLint("CheckResult")
class FeedViewModel(
    private val feedConfig: FeedConfig,
    private val feedRemoteConfigService: FeedRemoteConfigService,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val userProfile: UserProfile?,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val userContextUseCase: GetUserContextUsecase,
    private val privacyPolicyManager: PrivacyPolicyManager,
    dailyRewardService: DailyRewardService,
) : ViewModel() {
    /**
     * Written only by observeTotalReward and exposed read-only through getTotalReward.
     */
    private val totalReward = MutableLiveData<Int>()

    // Feed tab settings
    var tabNames = MutableLiveData<List<String?>>()
    /**
     * One filter-name list per tab, in tab order; stays null until a remote config with tabs
     * arrives.
     */
    var filterNames = MutableLiveData<List<List<String>>>(null)
    /**
     * Starts false, so hasNextTab returns false until the remote config turns tabs on.
     */
    var isTabVisible = MutableLiveData<Boolean>(false)
    /**
     * Set to the credited amount by requestBaseReward after the reward request succeeds.
     */
    private val receivedBaseReward = SingleLiveEvent<Int>()
    private val optInAndShowPopSuccess = MutableLiveData<Boolean>()
    /**
     * Set to true by onFeedFragmentDestroyed.
     */
    private val feedFragmentDestroyed = SingleLiveEvent<Boolean>()
    private val processing = MutableLiveData<Boolean>()
    private val rouletteEnabled = MutableLiveData<Boolean>()
    private val clickedMenu = SingleLiveEvent<MenuType>()
    private val pointUnit = MutableLiveData<String>()
    /**
     * Shared by initFeedBottomBannerConfig and initPopBannerConfig, which both write this field
     * and bottomBannerEnabled.
     */
    private val bottomBannerPlacementId = MutableLiveData<String>()
    private val bottomBannerEnabled = MutableLiveData<Boolean>()
    private val bridgeBannerEnabled = MutableLiveData<Boolean>()
    /**
     * Set only through setTabIndex, which wraps the index by the tab count.
     */
    private val feedTabIndex = MutableLiveData<Int>()
    private val refreshFeed = SingleLiveEvent<Unit>()
    private val disposables = CompositeDisposable()
    /**
     * Starts false; showPrivacyPolicyUi and initializePrivacyPolicyUiVisibility set it true,
     * onPrivacyPolicyUiClosed sets it false.
     */
    private val privacyPolicyUiVisible = SingleLiveEvent(false)
    /**
     * Starts false, so isPrivacyPolicyGranted reports false until refreshFeedAllocatable reads the
     * manager.
     */
    private val feedAllocatable = MutableLiveData(false)

    // DailyReward
    private val dailyRewardViewModel = DailyRewardForFeedViewModel(this, dailyRewardService, feedRemoteConfigService)

    private val feedEventTracker = FeedEventTracker(feedConfig.unitId)

    // Feed session id, loaded once on first use
    private val feedSessionId by lazy {
        // Resolved on the first reload event, using the application context from the SDK singleton
        // rather than a context passed in.
        val context = BuzzAdBenefitBase.getInstance().core.applicationContext
        FeedSessionIdRepository(context).feedSessionId
    }

    /**
     * Counts for this ViewModel's lifetime; each is incremented before sending, so the first event
     * reports 1.
     */
    private var reloadShowCount = 0
    private var reloadClickCount = 0

    /**
     * Held in a field so the same instance is passed to register and unregister.
     */
    private val privacyPolicyGrantListener =
        object : PrivacyPolicyEventListener {
            override fun onUpdated(accepted: Boolean) {
                onPrivacyPolicyUpdated(accepted)
            }
        }

    /**
     * Everything subscribed or registered here is released in onCleared.
     */
    init {
        loadFeedRemoteConfig()
        registerPrivacyPolicyListener()
        registerOptInListener()
        observeTotalReward()
        observeUserContext()
    }

    /**
     * Returns an empty string when the config has no unit id.
     */
    fun getUnitId(): String = feedConfig.unitId ?: ""

    private fun getSessionId(): String = feedSessionId

    fun getBottomBannerPlacementId(): MutableLiveData<String> = bottomBannerPlacementId

    fun getClickedMenu(): SingleLiveEvent<MenuType> = clickedMenu

    fun getFeedTabIndex(): MutableLiveData<Int> = feedTabIndex

    fun getOptInAndShowPopSuccess(): MutableLiveData<Boolean> = optInAndShowPopSuccess

    fun getPointUnit(): MutableLiveData<String> = pointUnit

    fun getReceivedBaseReward(): SingleLiveEvent<Int> = receivedBaseReward

    fun getRefreshFeed(): SingleLiveEvent<Unit> = refreshFeed

    fun getTotalReward(): LiveData<Int> = totalReward

    @JvmName("dailyRewardForFeedViewModel")
    fun dailyRewardForFeedViewModel(): DailyRewardForFeedViewModel = dailyRewardViewModel

    fun isBottomBannerEnabled(): MutableLiveData<Boolean> = bottomBannerEnabled

    fun isBridgeBannerEnabled(): MutableLiveData<Boolean> = bridgeBannerEnabled

    /**
     * Read straight from the remote config service, not cached in LiveData.
     */
    fun isDailyRewardEnabled() = feedRemoteConfigService.isDailyRewardEnabled

    fun isFeedAllocatable(): LiveData<Boolean> = feedAllocatable

    fun isFeedFragmentDestroyed(): SingleLiveEvent<Boolean> = feedFragmentDestroyed

    /**
     * True only when feedAllocatable holds true; null and false both give false.
     */
    fun isPrivacyPolicyGranted(): Boolean = feedAllocatable.value == true

    fun isPrivacyPolicyUiVisible(): LiveData<Boolean> = privacyPolicyUiVisible

    fun isProcessing(): MutableLiveData<Boolean> = processing

    fun isRouletteEnabled(): MutableLiveData<Boolean> = rouletteEnabled

    /**
     * Fetched on the io scheduler and delivered on the main thread; on error the value becomes
     * false, so observers still get an answer.
     */
    fun fetchRouletteConfig() {
        feedRemoteConfigService.isFeedRouletteEnabled
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rouletteEnabled.value = it
            }, {
                rouletteEnabled.value = false
            }).addTo(disposables)
    }

    /**
     * Feed Bottom 배너의 PlacementId 설정과 배너 사용 여부 설정을 불러옵니다.
     */
    fun initFeedBottomBannerConfig() {
        // Each of the three values is subscribed separately; a failure is only logged and leaves
        // that LiveData unchanged while the others still load.
        feedRemoteConfigService.feedBottomBannerPlacementId
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bottomBannerPlacementId.value = it }, {
                BuzzLog.e(TAG, "Failed to load FeedBottomBannerPlacementId", it)
            }).addTo(disposables)
        feedRemoteConfigService.isFeedBottomBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bottomBannerEnabled.value = it }, {
                BuzzLog.e(TAG, "Failed to load isFeedBottomBannerEnabled", it)
            }).addTo(disposables)
        feedRemoteConfigService.isFeedBridgeBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bridgeBannerEnabled.value = it }, {
                BuzzLog.e(TAG, "Failed to load isFeedBridgeBannerEnabled", it)
            }).addTo(disposables)
    }

    /**
     * Writes the same three LiveData as initFeedBottomBannerConfig, so if both are called,
     * whichever source emits last wins.
     */
    fun initPopBannerConfig() {
        feedRemoteConfigService.popBottomBannerPlacementId
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bottomBannerPlacementId.value = it }, {
                BuzzLog.e(TAG, "Failed to load PopBottomBannerPlacementId", it)
            }).addTo(disposables)
        feedRemoteConfigService.isPopBottomBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bottomBannerEnabled.value = it }, {
                BuzzLog.e(TAG, "Failed to load isPopBottomBannerEnabled", it)
            }).addTo(disposables)
        feedRemoteConfigService.isPopBridgeBannerEnabled
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bridgeBannerEnabled.value = it }, {
                BuzzLog.e(TAG, "Failed to load isPopBridgeBannerEnabled", it)
            }).addTo(disposables)
    }

    /**
     * Refreshes eligibility first so the decision uses the manager's current answer; the privacy
     * UI is shown only when ads cannot be allocated.
     */
    fun initializePrivacyPolicyUiVisibility() {
        refreshFeedAllocatable()
        val feedAllocatable = feedAllocatable.value ?: return
        if (!feedAllocatable) {
            // Skips the write when the UI is already marked visible, so observers are not notified
            // again.
            if (privacyPolicyUiVisible.value != true) {
                privacyPolicyUiVisible.value = true
            }
        }
    }

    /**
     * Example: with tabs visible and 3 tab names, index 1 gives true and index 2 (the last) gives
     * false; hidden or empty tabs give false.
     */
    fun hasNextTab(tabIndex: Int): Boolean {
        if (!(isTabVisible.value ?: false)) {
            return false
        }
        val size = tabNames.value?.size ?: 0
        if (size == 0) {
            return false
        }
        return size != tabIndex + 1
    }

    /**
     * Clears the shared total reward each time a feed is created.
     */
    fun onFeedCreated() {
        clearTotalReward()
    }

    /**
     * Only ever sets true; nothing in this class resets it.
     */
    fun onFeedFragmentDestroyed() {
        feedFragmentDestroyed.value = true
    }

    fun onMenuClicked(menuType: MenuType) {
        clickedMenu.value = menuType
    }

    fun onPrivacyPolicyUiClosed() {
        privacyPolicyUiVisible.value = false
    }

    /**
     * Clears the daily reward model and removes the privacy listener before disposing of the Rx
     * subscriptions.
     */
    override fun onCleared() {
        dailyRewardViewModel.onCleared()
        unregisterPrivacyPolicyListener()
        super.onCleared()
        disposables.clear()
    }

    /**
     * Needs a profile with a non-empty userId and adId; only a fetched reward with an amount above
     * 0 goes on to requestBaseReward.
     */
    fun requestBaseRewardIfAvailable() {
        val userProfile = this.userProfile ?: return
        val userId = userProfile.userId
        val adId = userProfile.adId
        if (userId.isNullOrEmpty() || adId.isNullOrEmpty()) {
            return
        }
        baseRewardUseCase.fetchFeedBaseReward(userId, adId, userProfile.userDeviceId, feedConfig.unitId)
            .subscribe({ baseReward ->
                if (baseReward.amount > 0) {
                    requestBaseReward(baseReward)
                }
            }, {
                BuzzLog.e(TAG, "Failed to get base reward", it)
            }).addTo(disposables)
    }

    /**
     * Example: the third reload click in this ViewModel sends count 3 with the feed session id.
     */
    fun sendReloadButtonClickReloadOnErrorEvent() {
        reloadClickCount++
        feedEventTracker.sendReloadButtonClickReloadOnErrorEvent(reloadClickCount, getSessionId())
    }

    fun sendReloadButtonShowReloadButtonShowEvent() {
        reloadShowCount++
        feedEventTracker.sendReloadButtonShowReloadButtonShowEvent(reloadShowCount, getSessionId())
    }

    /**
     * Example: with 3 tabs, index 4 becomes 4 % 3 = 1; with no tab names the index is left
     * unchanged.
     */
    fun setTabIndex(tabIndex: Int) {
        val size = tabNames.value?.size ?: 0
        if (size == 0) {
            return
        }
        feedTabIndex.value = tabIndex % size
    }

    /**
     * Same guard as initializePrivacyPolicyUiVisibility, but it shows the UI without checking ad
     * eligibility.
     */
    fun showPrivacyPolicyUi() {
        if (privacyPolicyUiVisible.value != true) {
            privacyPolicyUiVisible.value = true
        }
    }

    private fun clearTotalReward() {
        totalRewardUseCase.clear()
    }

    /**
     * Sets tab names and visibility from the config; filter names are rebuilt by tab index only
     * when the config has tabs, otherwise they keep their old value.
     */
    private fun loadFeedRemoteConfig() {
        feedRemoteConfigService.feedRemoteConfig
            .doOnSuccess { config: FeedRemoteConfig ->
                tabNames.value = config.getTabNames()
                isTabVisible.value = config.isTabUiEnabled()
                config.tabs?.let { tabs ->
                    filterNames.value =
                        List(tabs.size) { index ->
                            config.getFilterNames(index)
                        }
                }
            }
            .subscribe({}, {
                // The success callback does nothing because the LiveData are already set in
                // doOnSuccess.
                BuzzLog.e(TAG, "Failed to load FeedRemoteConfigRecord", it)
            }).addTo(disposables)
    }

    /**
     * Sets pointUnit from the user context's point info on the main thread; errors are only
     * logged.
     */
    private fun observeUserContext() {
        val disposable =
            userContextUseCase.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userContext ->
                    pointUnit.value = userContext.pointInfo.getUnit()
                }) { BuzzLog.e(TAG, "Failed to load UserContext", it) }
        disposables.add(disposable)
    }

    /**
     * Mirrors the use case's total reward into LiveData; errors are logged at debug level with an
     * empty message.
     */
    private fun observeTotalReward() {
        val disposable =
            totalRewardUseCase.totalReward
                .subscribe({ value ->
                    totalReward.value = value
                }) { BuzzLog.d(TAG, "", it) }
        disposables.add(disposable)
    }

    /**
     * Each OptInAndShowPopSuccessEvent sets optInAndShowPopSuccess to true; the event's contents
     * are not read.
     */
    private fun registerOptInListener() {
        RxBus.register(OptInAndShowPopSuccessEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ optInAndShowPopSuccess.setValue(true) },
                { throwable -> BuzzLog.d(TAG, throwable) }).addTo(disposables)
    }

    /**
     * Reads the profile again and, on success, publishes the amount from the fetched reward on the
     * main thread.
     */
    private fun requestBaseReward(baseReward: BaseReward) {
        val userProfile = this.userProfile ?: return
        baseRewardUseCase.requestBaseReward(userProfile.userId, userProfile.adId, userProfile.userDeviceId, feedConfig.unitId, baseReward)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                receivedBaseReward.value = baseReward.amount
            }, {
                BuzzLog.e(TAG, "Failed to handle base reward: $baseReward", it)
            }).addTo(disposables)
    }

    /**
     * Paired with unregisterPrivacyPolicyListener, called from onCleared.
     */
    private fun registerPrivacyPolicyListener() {
        privacyPolicyManager.getPrivacyPolicyGrantUseCase().registerPrivacyPolicyUpdateListener(privacyPolicyGrantListener)
    }

    private fun unregisterPrivacyPolicyListener() {
        privacyPolicyManager.getPrivacyPolicyGrantUseCase().unregisterPrivacyPolicyUpdateListener(privacyPolicyGrantListener)
    }

    /**
     * Returns whether the value changed. Example: the first read goes from false to true and
     * returns true; reading true again returns false.
     */
    private fun refreshFeedAllocatable(): Boolean {
        val prevFeedAllocatable = feedAllocatable.value
        feedAllocatable.value = privacyPolicyManager.canAllocateAd()
        return feedAllocatable.value != prevFeedAllocatable
    }

    /**
     * Ignores accepted and re-reads eligibility from the manager; postValue lets the listener be
     * called from any thread.
     */
    private fun onPrivacyPolicyUpdated(accepted: Boolean) {
        val changed = refreshFeedAllocatable()
        if (changed) {
            refreshFeed.postValue(Unit)
        }
    }

    /**
     * TAG labels every log line written by this class.
     */
    companion object {
        private const val TAG = "FeedViewModel"
    }
}
