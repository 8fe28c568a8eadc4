/*
 * Builds an ad feed from a FeedConfig and a theme. Construction resets FeedItemLoaderManager for
 * the config, registers the theme under its unitId and creates the FeedHandler that load, show and
 * the availability getters delegate to. The companion keeps a shared default theme and builds
 * navigators that open the feed on a separate handler.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator

class BuzzAdFeed private constructor(
        private val feedConfig: FeedConfig,
        theme: BuzzAdFeedTheme) {

    private val feedHandler: FeedHandler
    val isAdAvailable: Boolean
        get() = feedHandler.adsSize > 0
    val isArticleAvailable: Boolean
        get() = feedHandler.articlesSize > 0
    val availableRewards: Int
        get() = feedHandler.totalReward
    /**
     * Each read builds and initialises a new FeedFragment, so keep the returned instance instead
     * of reading this property again.
     */
    val fragment: FeedFragment
        get() {
            val fragment = FeedFragment()
            fragment.init(feedConfig)
            return fragment
        }

    class Builder {
        /**
         * Captured when the Builder is created, so a later setDefaultTheme call does not affect
         * this Builder.
         */
        private var theme = getDefaultFeedTheme()
        private var feedConfig: FeedConfig? = BuzzAdBenefitBase.getInstance().config.feedConfig as FeedConfig?

        fun feedConfig(feedConfig: FeedConfig) : Builder = apply {
            this.feedConfig = feedConfig
        }

        /**
         * Overrides the default feed theme for this feed.
         */
        fun theme(theme: BuzzAdFeedTheme) : Builder = apply {
            this.theme = theme
        }

        fun build() : BuzzAdFeed {
            // Copied to a local so that the null check smart-casts the mutable property.
            val feedConfig = this.feedConfig
            if (feedConfig == null) {
                throw IllegalStateException("FeedConfig not found. Add config via Builder.feedConfig(FeedConfig) or set Default Feed Config")
            }
            return BuzzAdFeed(feedConfig, theme)
        }
    }

    fun load(feedLoadListener: FeedLoadListener) {
        feedHandler.preload(FeedLoadCallback(feedLoadListener))
    }

    fun reset() {
        FeedItemLoaderManager.reset(feedConfig)
    }

    fun show(context: Context) {
        feedHandler.startFeedActivity(context)
    }

    interface FeedLoadListener {
        fun onSuccess()
        fun onError(error: AdError?)
    }

    init {
        // Runs first in construction, so each new BuzzAdFeed resets loader state for its config
        // before its handler exists.
        reset()
        FeedThemeManager.set(feedConfig.unitId, theme)
        feedHandler = FeedHandler(feedConfig, true)
    }

    companion object {
        private var defaultTheme: BuzzAdFeedTheme? = null

        @JvmStatic
        fun setDefaultTheme(buzzAdFeedTheme: BuzzAdFeedTheme) {
            defaultTheme = buzzAdFeedTheme
        }

        @JvmStatic
        fun getDefaultFeedTheme() = defaultTheme ?: BuzzAdFeedTheme.default

        @JvmStatic
        fun createFeedNavigator(feedConfig: FeedConfig) = object : BuzzAdNavigator() {
            override fun getUnitId(): String = feedConfig.unitId

            override fun open(context: Context) {
                // Uses a new handler with the flag false instead of a feed's own handler, and
                // passes the navigator's entryPoint.
                FeedHandler(feedConfig, false).startFeedActivity(context, entryPoint)
            }
        }
    }

}
