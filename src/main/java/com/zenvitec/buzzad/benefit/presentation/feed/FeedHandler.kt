/*
 * Preloads a feed unit's items, reports counts, total reward and the first ad or article from what
 * was loaded, and starts the feed screen. The preloader, the item getters and the reward all go
 * through one FeedItemLoaderManager, obtained from the SDK's unit manager. The getters read the
 * loader's cache on each access rather than keeping a copy. A successful preload sets the flag
 * that startFeedActivity sends, so preload must finish first for the screen to receive true.
 * feedRemoteConfigService builds the remote config use case from a preference cache, a Retrofit
 * remote source, a default source and a mapper.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.app.Activity
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigDefaultDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigRemoteDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedRemoteConfigRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.feed.domain.PreloaderUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

/**
 * A feed unit's items and screen: preloads the items of every tab of the unit's remote config,
 * tells what was loaded, and opens the feed screen of the config's UiType. preloaded tells the
 * screen that the items were loaded before it opened.
 */
class FeedHandler(private val feedConfig: FeedConfig, private var preloaded: Boolean) {
    /**
     * Uses the unit's default config and starts as not preloaded.
     */
    constructor(unitId: String) : this(FeedConfig.Builder(unitId).build(), false)

    /**
     * Resolved when the handler is constructed, so BuzzAdBenefitBase must already be set up by
     * then.
     */
    private val feedItemLoaderManager =
        FeedItemLoaderManager.getInstance(BuzzAdBenefitBase.getInstance().benefitBaseComponent.unitManager())

    /**
     * Lazy, so the privacy policy manager and the remote config service are fetched only on the
     * first preload; later preloads reuse the same use case.
     */
    private val preloaderUseCase by lazy {
        PreloaderUseCase(
            feedConfig,
            BuzzAdBenefitBase.getInstance().benefitBaseComponent.privacyPolicyManager(),
            feedRemoteConfigService(feedConfig.unitId),
            feedItemLoaderManager,
        )
    }

    /**
     * Recomputed on every read, so each getter below sees the current cache; before anything is
     * loaded the counts are 0 and the first ad and article are null.
     */
    private val items: List<FeedListItem>
        get() = feedItemLoaderManager.getFeedListItemLoader(feedConfig).loadCache()

    val adsSize: Int
        get() = items.count { it is FeedListItem.AdHolder }

    val articlesSize: Int
        get() = items.count { it is FeedListItem.Article }

    /**
     * The use case object is invoked as a function with no arguments.
     */
    val totalReward: Int
        get() = feedItemLoaderManager.getTotalRewardUseCase(feedConfig)()

    /**
     * The first native ad holder in list order, or null when the loaded items hold none.
     */
    val firstNativeAd: NativeAd?
        get() = items.filterIsInstance<FeedListItem.NativeAdHolder>().firstOrNull()?.getNativeAd()

    val firstNativeArticle: NativeArticle?
        get() = items.filterIsInstance<FeedListItem.Article>().firstOrNull()?.nativeArticle

    @SuppressLint("CheckResult")
    fun preload(preloadListener: FeedPreloadListener) {
        // A Throwable that is already an AdError passes through as it is; any other is wrapped, so
        // onError always gets a non-null AdError.
        preloaderUseCase.preload().subscribe(
            {
                // Set before the listener runs, so a startFeedActivity call made inside
                // onPreloaded already sends true.
                preloaded = true
                preloadListener.onPreloaded()
            },
            { preloadListener.onError(it as? AdError ?: AdError(it)) },
        )
    }

    @JvmOverloads
    fun startFeedActivity(context: Context, entryPoint: EntryPoint? = null) {
        // Without a successful preload, or after the unitId constructor, this flag is false.
        val intent = getFeedIntent(context, feedConfig, entryPoint).putExtra(EXTRA_PRELOADED, preloaded)
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context, and throws without it.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    interface FeedPreloadListener {
        fun onPreloaded()
        fun onError(error: AdError?)
    }

    companion object {
        /**
         * Intent extra keys; FeedFullscreenActivity copies all of its intent's extras into its
         * FeedFragment's arguments.
         */
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_FEED_CONFIG"
        const val EXTRA_PRELOADED = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_PRELOADED"
        const val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_ENTRY_POINT"

        /**
         * The intent of the feed screen of the config's UiType.
         */
        @JvmStatic
        fun getFeedIntent(context: Context, feedConfig: FeedConfig, entryPoint: EntryPoint?): Intent {
            // This when is an expression, so it must cover every UiType; a new UiType will not
            // compile until it is given a screen here.
            val activityClass = when (feedConfig.uiType) {
                FeedConfig.UiType.Fullscreen -> FeedFullscreenActivity::class.java
                FeedConfig.UiType.BottomSheet -> FeedBottomSheetActivity::class.java
            }
            return Intent(context, activityClass)
                .putExtra(EXTRA_FEED_CONFIG, feedConfig)
                .putExtra(EXTRA_ENTRY_POINT, entryPoint)
        }

        /**
         * The unit's feed remote config (its tabs, filters and request data) from the feed service,
         * cached in the SDK's data store.
         */
        internal fun feedRemoteConfigService(unitId: String): FeedRemoteConfigService {
            // A new service graph is built on each call; the preference file is named after the
            // app id, so app id 42 gives buzzad.benefit.42.
            val base = BuzzAdBenefitBase.getInstance()
            val context = base.core.applicationContext
            return FeedRemoteConfigService(
                context,
                unitId,
                FeedRemoteConfigUseCase(
                    FeedRemoteConfigRepositoryImpl(
                        unitId,
                        FeedRemoteConfigCacheDataSource(PreferenceStore(context, "buzzad.benefit.${base.core.appId}")),
                        FeedRemoteConfigRemoteDataSource(
                            unitId,
                            RetrofitFactory.create(context, ServerUrlSettings.get(ServerDomain.BUZZ_API).url),
                        ),
                        FeedRemoteConfigDefaultDataSource(),
                        FeedRemoteConfigMapper(),
                    ),
                ),
            )
        }
    }
}

/**
 * Hands a preload's result to BuzzAdFeed's listener.
 */
internal class FeedLoadCallback(private val listener: BuzzAdFeed.FeedLoadListener) : FeedHandler.FeedPreloadListener {
    /**
     * Only forwards the result; the error reaches BuzzAdFeed's listener unchanged.
     */
    override fun onPreloaded() = listener.onSuccess()

    override fun onError(error: AdError?) = listener.onError(error)
}
