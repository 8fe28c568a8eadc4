/*
 * Reads its FeedConfig and preload flag from the arguments, injects itself from the feed component
 * and builds its whole view tree in code. It then waits for the unit's feed remote config before
 * loading anything. onRemoteConfig sets up tabs and filters and selects tab 0. selectTab resets
 * the state of the tab and calls loadItems, which shows cached items or fetches and routes the
 * result to showItems or showError. Every Rx subscription goes into one CompositeDisposable that
 * is cleared in onDestroyView. Session timing is reported from onResume, onPause and
 * onDestroyView.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.IntegratedBuzzAdBenefitRoulette
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.fab.DefaultOptInAndShowPopButtonHandler
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.dagger.base.qualifier.AppId
import javax.inject.Inject
import com.zenvitec.buzzad.benefit.interactor.BuzzRouletteFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardCtaButtonView
import com.zenvitec.buzzad.benefit.presentation.feed.dailyreward.DailyRewardForFeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultCpsAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.error.RetryFeedErrorViewHolder
import com.zenvitec.buzzad.benefit.presentation.feed.error.RetryFeedErrorViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilterLayout
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.header.ProfileFeedHeaderViewAdapter
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.buzzad.benefit.util.InquiryManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * The feed screen of a unit: the toolbar and header of its config, a tab a tab of the unit's feed
 * remote config, the tab's filters, and the tab's ads and articles (the preloaded ones first); the
 * error view when a tab has none or its load fails, which offers a retry or the next tab.
 */
class FeedFragment : Fragment() {
    /** The roulette of the toolbar's menu, over the roulette SDK. */
    @JvmField
    @Inject
    var buzzRoulette: SdkFeedGame = BuzzRouletteFeedGame()

    // What the feed component injects (FeedFragment_MembersInjector).
    @Inject
    lateinit var privacyPolicyManager: PrivacyPolicyManager

    /**
     * The app id qualified by AppId, passed to the integrated roulette in onViewCreated.
     */
    @Inject
    @field:AppId
    lateinit var appId: String

    /**
     * When this is left null the screen has no opt-in button; when it is injected, onCreateView
     * adds the button.
     */
    @JvmField
    @Inject
    var optInAndShowPopCommand: OptInAndShowCommand? = null

    @Inject
    lateinit var eventTracker: FeedEventTracker

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    @Inject
    lateinit var getExternalProfileUseCase: GetExternalProfileUseCase

    @Inject
    lateinit var authManager: AuthManager

    /**
     * Set in onCreateView from the arguments; reading it before then throws.
     */
    private lateinit var feedConfig: FeedConfig
    /**
     * Read once from the arguments and used for every tab selection, so each selected tab first
     * tries the cache when it is true.
     */
    private var preloaded = false
    private val disposables = CompositeDisposable()
    /**
     * Null until the remote config arrives; selectTab returns early before then, and loadItems
     * passes no request data.
     */
    private var remoteConfig: FeedRemoteConfig? = null
    /**
     * Index of the selected tab; it stays 0 when the tab UI is off.
     */
    private var tabIndex = 0
    /**
     * The selected filter's type, reset on each tab selection to the first filter name of that
     * tab, or null when the tab has none.
     */
    private var filterName: String? = null
    /** The feed session (BI): its id, kept for the view model's events too, and when the feed was made and last resumed. */
    private var sessionId = ""
    /**
     * createdAt measures the whole stay reported in onDestroyView; resumedAt measures each visible
     * stretch reported in onPause.
     */
    private var createdAt = 0L
    private var resumedAt = 0L

    private var toolbarHolder: FeedToolbarHolder? = null

    /** Set by the screen holding the feed (the pop's content) to set up the toolbar holder before its view is made. */
    var toolbarHolderListener: ((FeedToolbarHolder) -> Unit)? = null
    private var headerViewAdapter: FeedHeaderViewAdapter? = null
    private var headerView: View? = null
    private var profileHeaderView: View? = null
    private var profileHeaderViewAdapter: ProfileFeedHeaderViewAdapter? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var filterLayout: FeedFilterLayout
    private lateinit var listView: RecyclerView
    private lateinit var errorView: View
    private lateinit var itemsAdapter: FeedItemsAdapter
    /**
     * Counts retries on the current tab; it is reset on each tab selection and passed with every
     * error to the error view holder.
     */
    private var retryCount = 0
    private lateinit var feedViewModel: FeedViewModel
    private lateinit var dailyRewardCtaButtonView: DailyRewardCtaButtonView
    private val dailyRewardForFeedFragment = DailyRewardForFeedFragment(this)
    /**
     * hasNextTab reads tabLayout only when it is called, which is after onCreateView. Example:
     * with 3 tabs, tabIndex 1 has a next tab and tabIndex 2 does not.
     */
    private val errorViewHolder = RetryFeedErrorViewHolder(
        hasNextTab = { tabIndex < tabLayout.tabCount - 1 },
        onButtonShow = { action -> if (action == RetryFeedErrorViewModel.DefaultFeedErrorAction.RETRY) feedViewModel.sendReloadButtonShowReloadButtonShowEvent() },
        onButtonClick = { action ->
            when (action) {
                RetryFeedErrorViewModel.DefaultFeedErrorAction.RETRY -> {
                    feedViewModel.sendReloadButtonClickReloadOnErrorEvent()
                    // The count goes up before the fetch, so a failure that follows is reported
                    // with the new count.
                    retryCount++
                    loadItems(fromCache = false)
                }
                // Selecting the tab fires onTabSelected, which calls selectTab; past the last tab,
                // getTabAt returns null and nothing happens.
                RetryFeedErrorViewModel.DefaultFeedErrorAction.MOVE_TO_NEXT_TAB -> tabLayout.getTabAt(tabIndex + 1)?.select()
                RetryFeedErrorViewModel.DefaultFeedErrorAction.NONE -> Unit
            }
        },
    )

    fun init(feedConfig: FeedConfig) {
        // Keeps any arguments already set and adds the config, so the config is saved with the
        // fragment across recreation; this must run before the view is created.
        arguments = (arguments ?: Bundle()).apply { putSerializable(FeedHandler.EXTRA_FEED_CONFIG, feedConfig) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        // Throws if the arguments lack the config.
        feedConfig = requireArguments().getSerializable(FeedHandler.EXTRA_FEED_CONFIG) as FeedConfig
        preloaded = requireArguments().getBoolean(FeedHandler.EXTRA_PRELOADED)
        (Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider).getFeedComponent(feedConfig).inject(this)
        val sessionIds = FeedSessionIdRepository(activity)
        // Only a fresh creation starts a new session id and sends the first-open event; on
        // recreation the id already held by the repository is reused.
        if (savedInstanceState == null) {
            sessionIds.feedSessionId = UUID.randomUUID().toString()
            val entryPoint = requireArguments().getParcelable<EntryPoint>(FeedHandler.EXTRA_ENTRY_POINT)
            eventTracker.sendFeedCreateFirstOpenEvent(entryPoint?.name.orEmpty(), entryPoint?.unitId.orEmpty(), entryPoint?.sessionId?.toString().orEmpty(), sessionIds.feedSessionId)
        }
        sessionId = sessionIds.feedSessionId
        createdAt = SystemClock.elapsedRealtime()
        // Each adapter class comes from the config; a class that is missing or is not an
        // AdsAdapter falls back to the default adapter.
        val adsAdapter = feedConfig.buildAdsAdapter()
        @Suppress("UNCHECKED_CAST")
        val cpsAdsAdapter = feedConfig.cpsAdsAdapterClass?.newInstance() as? AdsAdapter<AdsAdapter.NativeAdViewHolder> ?: DefaultCpsAdsAdapter()
        // Both adapters report rewards to rewardResultListener, a property that is already set
        // when construction ends.
        adsAdapter.setOnNativeAdEventListener(rewardResultListener)
        cpsAdsAdapter.setOnNativeAdEventListener(rewardResultListener)
        itemsAdapter = FeedItemsAdapter(adsAdapter, cpsAdsAdapter)

        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // The config's toolbar class is used only if it is a FeedToolbarHolder, else the default
        // holder. A BuzzToolbarHolder gets a menu with roulette, settings and inquiry counts, and
        // its clicks go to onMenuClicked. The listener runs before getView, so the holding screen
        // can adjust the holder before its view exists.
        toolbarHolder = (feedConfig.feedToolbarHolderClass?.newInstance() as? FeedToolbarHolder ?: DefaultFeedToolbarHolder()).also { holder ->
            if (holder is BuzzToolbarHolder) {
                holder.setToolbarMenuFactory(
                    FeedToolbarMenuFactory(
                        RouletteGetNotificationCountUseCase(buzzRoulette),
                        SettingsGetNotificationCountUseCase(),
                        InquiryGetNotificationCountUseCase(),
                    ),
                )
                holder.setToolbarMenuClickListener(object : BuzzToolbarHolder.MenuClickListener {
                    override fun onClick(menuType: MenuType) = onMenuClicked(menuType)
                })
            }
            if (holder is DefaultFeedToolbarHolder) {
                holder.setRoulette(buzzRoulette)
            }
            toolbarHolderListener?.invoke(holder)
            root.addView(holder.getView(activity, feedConfig.unitId))
        }
        // The header is optional; its view sits under the toolbar and is bound in showItems with
        // the total reward.
        headerViewAdapter = feedConfig.feedHeaderViewAdapterClass?.newInstance()?.also { adapter ->
            headerView = adapter.onCreateView(activity, root).also { root.addView(it) }
        }
        // The profile banner, while the user's birth year or gender is missing: once the form gave
        // them, the banner goes and the tab loads again.
        val needMoreInformation = BuzzUserProfileUtil().needMoreInformation()
        // The banner event is sent whether or not the banner is shown.
        eventTracker.sendFeedProfileBannerEvent(needMoreInformation, null, sessionId)
        if (needMoreInformation) {
            val profileHeader = ProfileFeedHeaderViewAdapter(feedConfig.unitId, object : ProfileFeedHeaderViewAdapter.FeedRefresher {
                override fun refresh() {
                    profileHeaderView?.visibility = View.GONE
                    loadItems(fromCache = false)
                }
            }).also { profileHeaderViewAdapter = it }
            profileHeaderView = profileHeader.onCreateView(activity, root).also {
                root.addView(it)
                // Bound once here with 0; showItems never binds it again.
                profileHeader.onBindView(it, 0)
            }
        }
        // ViewModelProvider keeps one FeedViewModel per fragment, so the factory runs only when
        // none exists yet.
        feedViewModel = ViewModelProvider(this, baseComponentViewModelFactory())[FeedViewModel::class.java]
        // The daily reward button: shown once its view model tells the unit's check-in.
        dailyRewardCtaButtonView = DailyRewardCtaButtonView(activity).apply { visibility = View.GONE }
        root.addView(dailyRewardCtaButtonView)
        // Tabs and filters stay hidden until the remote config turns them on.
        tabLayout = TabLayout(activity).apply { visibility = View.GONE }
        root.addView(tabLayout)
        filterLayout = FeedFilterLayout(activity).apply { visibility = View.GONE }
        root.addView(filterLayout)

        val content = FrameLayout(activity)
        listView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = itemsAdapter
        }
        content.addView(listView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The error view shares the frame with the list; showItems and showError switch which of
        // the two is visible.
        errorView = errorViewHolder.getErrorView(activity).apply { visibility = View.GONE }
        content.addView(errorView)
        // The pop's opt-in button, while the pop is integrated and configured: it shrinks once the list scrolls.
        optInAndShowPopCommand?.let { command ->
            val handler = DefaultOptInAndShowPopButtonHandler().apply { init(feedConfig.unitId, command) }
            val button = OptInAndShowPopButton(activity).apply {
                text = handler.getOptInAndShowPopButtonText(activity)
                setOnClickListener {
                    eventTracker.sendFeedClickFabEvent(sessionId)
                    handler.onOptInAndShowPopButtonClick(it)
                }
            }
            eventTracker.sendFeedShowFabEvent(sessionId)
            content.addView(button, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
            listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // The button gets the list's absolute vertical offset, not the per-event dy.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = button.onScroll(recyclerView.computeVerticalScrollOffset())
            })
        }
        // Height 0 with weight 1 lets the content take whatever space the toolbar, header, banner,
        // button row, tabs and filters leave.
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The holder observes the view's lifecycle, so it follows the view and not the fragment.
        viewLifecycleOwner.lifecycle.addObserver(errorViewHolder)
        // The toolbar launches the roulette SDK once the integrated roulette gave it the user's
        // external profile and the remote roulette flag.
        val activity = requireActivity()
        // Both outcomes call onFeedInit; the check only delays the call until availability is
        // known.
        if (buzzRoulette.isIntegrated()) {
            val roulette = IntegratedBuzzAdBenefitRoulette(activity, appId, buzzRoulette)
            roulette.init(feedConfig, getExternalProfileUseCase, BuzzAdBenefitRemoteConfigService())
            roulette.checkRouletteAvailability(activity, authManager.userProfile, object : RouletteAvailabilityListener {
                override fun onAvailable() = toolbarHolder?.onFeedInit(activity) ?: Unit
                override fun onNotAvailable() = toolbarHolder?.onFeedInit(activity) ?: Unit
            })
        } else {
            toolbarHolder?.onFeedInit(activity)
        }
        feedViewModel.initializePrivacyPolicyUiVisibility()
        disposables.add(
            feedViewModel.isDailyRewardEnabled()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ enabled -> if (enabled) startDailyReward() }, { }),
        )
        disposables.add(
            FeedHandler.feedRemoteConfigService(feedConfig.unitId).feedRemoteConfig
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onRemoteConfig(it) }, { showError(AdError(it)) }),
        )
    }

    private fun startDailyReward() {
        // Runs only after isDailyRewardEnabled emitted true; the button view and the unit's theme
        // are bound before the view model starts.
        val dailyRewardViewModel = feedViewModel.dailyRewardForFeedViewModel()
        dailyRewardForFeedFragment.init(dailyRewardViewModel, dailyRewardCtaButtonView, feedConfig.unitId, FeedThemeManager[feedConfig.unitId])
        dailyRewardViewModel.init(null)
    }

    /**
     * The feed's view model, made with the base component's use cases.
     */
    private fun baseComponentViewModelFactory() = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Whatever class is asked for, a FeedViewModel is built from the base component's use
            // cases, the unit's remote config service and the user profile as it is now;
            // onCreateView is the only caller, and it asks for FeedViewModel.
            val base = BuzzAdBenefitBase.getInstance()
            val component = base.benefitBaseComponent
            return FeedViewModel(
                feedConfig,
                FeedHandler.feedRemoteConfigService(feedConfig.unitId),
                component.baseRewardUseCase(),
                base.core.authManager.userProfile,
                FeedItemLoaderManager.getInstance(component.unitManager()).getTotalRewardUseCase(feedConfig),
                component.getUserContextUsecase(),
                component.privacyPolicyManager(),
                DailyRewardService.getInstance(feedConfig.unitId),
            ) as T
        }
    }

    private fun onRemoteConfig(config: FeedRemoteConfig) {
        remoteConfig = config
        // Tabs are added before the selection listener, so adding them, which selects the first
        // tab, does not call selectTab; tab 0 loads through the explicit call below.
        if (config.isTabUiEnabled()) {
            config.getTabNames().forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
            tabLayout.visibility = View.VISIBLE
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // The event carries tab names with nulls as empty strings, plus the filter
                    // names of every tab.
                    eventTracker.sendFeedClickCustomTabEvent(tab.position, config.getTabNames().map { it.orEmpty() },
                        config.getTabNames().indices.map { config.getFilterNames(it) }, sessionId)
                    selectTab(tab.position)
                }
                override fun onTabUnselected(tab: TabLayout.Tab) = Unit
                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
        }
        filterLayout.setOnFilterChangedListener { filter ->
            eventTracker.sendFeedClickCustomFilterEvent(tabIndex, config.getTabNames()[tabIndex].orEmpty(), filter.type, config.getFilterNames(tabIndex), sessionId)
            filterName = filter.type
            // A filter change always fetches the current tab anew, never from the cache.
            loadItems(fromCache = false)
        }
        // Runs whether or not the tab UI is on, so a feed without tabs loads as tab 0.
        selectTab(0)
    }

    private fun selectTab(index: Int) {
        val config = remoteConfig ?: return
        tabIndex = index
        // The state of the tab is reset before loading. Example: filter names ["all", "game"]
        // start the tab on "all"; an empty list gives null. Each FeedFilter uses the name as both
        // of its values.
        retryCount = 0
        errorViewHolder.onTabSelected()
        val filterNames = config.getFilterNames(index)
        filterName = filterNames.firstOrNull()
        filterLayout.setFilters(filterNames.map { FeedFilter(it, it) })
        filterLayout.visibility = if (config.isFilterUiEnabled(index)) View.VISIBLE else View.GONE
        // Only tab selection can take the cache, and only when the feed was preloaded; retries,
        // filter changes and the profile refresh always fetch.
        loadItems(fromCache = preloaded)
    }

    /**
     * The tab's items: the preloaded ones when there are, else fetched anew.
     */
    private fun loadItems(fromCache: Boolean) {
        // Null without a remote config; then every request value is null and articles are off.
        val data = remoteConfig?.getRequestData(tabIndex, filterName)
        val loader = FeedItemLoaderManager.getInstance(BuzzAdBenefitBase.getInstance().benefitBaseComponent.unitManager())
            .getFeedListItemLoader(feedConfig)
        val loadArticles = data?.shouldLoadArticle == true
        if (fromCache) {
            val cached = loader.loadCache(false, data?.revenueTypes, data?.categories, data?.cpsCategories, loadArticles)
            // Example: a preloaded tab with cached items shows them with no network call; an empty
            // cache falls through to the fetch.
            if (cached.isNotEmpty()) {
                showItems(cached)
                return
            }
        }
        disposables.add(
            loader.fetch(true, data?.revenueTypes, data?.categories, data?.cpsCategories, loadArticles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it.isEmpty()) showError(null) else showItems(it) }, { showError(it as? AdError ?: AdError(it)) }),
        )
    }

    private fun showItems(items: List<FeedListItem>) {
        itemsAdapter.items = items
        listView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        // The total reward is worked out anew on each showItems and passed to both the toolbar and
        // the header.
        val totalReward = FeedItemLoaderManager.getInstance(BuzzAdBenefitBase.getInstance().benefitBaseComponent.unitManager())
            .getTotalRewardUseCase(feedConfig)()
        toolbarHolder?.onTotalRewardUpdated(totalReward)
        headerView?.let { headerViewAdapter?.onBindView(it, totalReward) }
    }

    /**
     * The error view for the error, or for nothing to show (null).
     */
    private fun showError(error: AdError?) {
        // Null maps to EMPTY_RESPONSE; the list is emptied so that old items are not left behind
        // the error.
        errorViewHolder.updateErrorView(error?.adErrorType ?: AdError.AdErrorType.EMPTY_RESPONSE, retryCount)
        itemsAdapter.items = emptyList()
        listView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    /**
     * Shows how an ad's reward request ended.
     */
    private val rewardResultListener = object : NativeAdEventListener {
        override fun onImpressed(nativeAd: NativeAd) = Unit

        override fun onClicked(nativeAd: NativeAd) = Unit

        override fun onRewardRequested(nativeAd: NativeAd) = Unit

        override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
            // A result can arrive while the fragment is not attached; context is then null and no
            // toast is shown.
            val context = context ?: return
            val message = when (nativeAdRewardResult) {
                // SUCCESS shows the ad's reward amount; null or any other result shows the failure
                // text.
                RewardResult.SUCCESS -> getString(R.string.bz_feed_reward_result_success, nativeAd.ad.reward)
                RewardResult.ALREADY_PARTICIPATED -> getString(R.string.bz_feed_reward_result_already_participated)
                else -> getString(R.string.bz_feed_reward_result_failed)
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        override fun onParticipated(nativeAd: NativeAd) = Unit
    }

    private fun onMenuClicked(menuType: MenuType) {
        when (menuType) {
            MenuType.INQUIRY -> InquiryManager.showInquiryPage(requireActivity(), feedConfig.unitId)
            MenuType.ROULETTE -> {
                eventTracker.sendShowRouletteEvent()
                buzzRoulette.start(requireActivity(), null)
            }
            // id is the container this fragment sits in, so settings opens on top of the feed, and
            // the back stack entry lets Back return to it.
            MenuType.SETTINGS -> parentFragmentManager.beginTransaction()
                .add(id, SettingsFragment.newInstance().apply { arguments = Bundle().apply { putSerializable(SettingsFragment.EXTRA_FEED_CONFIG, feedConfig) } })
                .addToBackStack(null)
                .commit()
            else -> Unit
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so onPause reports only the latest visible stretch.
        resumedAt = SystemClock.elapsedRealtime()
        eventTracker.sendFeedShowEvent(feedConfig.unitId)
    }

    override fun onPause() {
        eventTracker.sendFeedPauseOnViewDurationEvent(SystemClock.elapsedRealtime() - resumedAt, sessionId)
        super.onPause()
    }

    override fun onDestroyView() {
        // Counts from onCreateView, paused time included.
        val stayed = SystemClock.elapsedRealtime() - createdAt
        eventTracker.sendFeedDestroyStayDurationEvent(stayed, sessionId)
        eventTracker.sendFeedSessionEvent(feedConfig.unitId, stayed)
        // clear, not dispose, so the same CompositeDisposable still accepts subscriptions if a new
        // view is made.
        disposables.clear()
        dailyRewardForFeedFragment.onDestroyView()
        headerViewAdapter?.onDestroyView()
        profileHeaderViewAdapter?.onDestroyView()
        super.onDestroyView()
    }

    /**
     * Tells a tab of the feed how far its list scrolled.
     */
    interface FeedScrollListener {
        fun onScrolled(dy: Int)
    }

    /**
     * The tab's ads (the rows of the config's ads adapter, its shopping ads adapter for shopping
     * ads) and articles (the default article rows; a tap opens the article).
     */
    private class FeedItemsAdapter(
        private val adsAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>,
        private val cpsAdsAdapter: AdsAdapter<AdsAdapter.NativeAdViewHolder>,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Article rows always come from this default adapter; the config cannot replace it.
         */
        private val articlesAdapter = DefaultArticlesAdapter()

        @SuppressLint("NotifyDataSetChanged")
        var items: List<FeedListItem> = emptyList()
            set(value) {
                field = value
                // Every new list redraws all rows, with no diffing.
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        /**
         * The first matching branch wins, so an item that is a CpsAd goes to the shopping adapter
         * even if it also matches NativeAdHolder.
         */
        override fun getItemViewType(position: Int) = when (items[position]) {
            is FeedListItem.CpsAd -> CPS_AD
            is FeedListItem.NativeAdHolder -> AD
            is FeedListItem.Article -> ARTICLE
            else -> OTHER
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            // The view type is passed through to the sub-adapters; any unknown type gets a plain
            // one-line text row.
            AD -> adsAdapter.onCreateViewHolder(parent, viewType)
            CPS_AD -> cpsAdsAdapter.onCreateViewHolder(parent, viewType)
            ARTICLE -> articlesAdapter.onCreateViewHolder(parent, viewType)
            else -> object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false),
            ) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val item = items[position]) {
                is FeedListItem.CpsAd -> cpsAdsAdapter.onBindViewHolder(holder as AdsAdapter.NativeAdViewHolder, item.getNativeAd())
                is FeedListItem.NativeAdHolder -> adsAdapter.onBindViewHolder(holder as AdsAdapter.NativeAdViewHolder, item.getNativeAd())
                is FeedListItem.Article -> articlesAdapter.onBindViewHolder(holder as ArticlesAdapter.ArticleViewHolder, item.nativeArticle)
                else -> (holder.itemView as TextView).text = null
            }
        }

        companion object {
            /**
             * These values only need to be distinct from one another.
             */
            const val AD = 0
            const val CPS_AD = 1
            const val OTHER = 2
            const val ARTICLE = 3
        }
    }
}
