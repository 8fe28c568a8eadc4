/*
 * Builds and shows an in-app pop over an activity. Construction turns the optional InAppPopConfig
 * into an IN_APP_POP PopConfig, gets the pop component registered under "BuzzAdBenefit-pop" and
 * creates a BuzzAdFeed for the pop's feed unit. show makes sure that feed has ads, loading it if
 * needed, then passes the shared BuzzAdInAppPopUseCase and a fresh entry point to ShowPopUseCase.
 * hide goes to the same use case. Construction throws if the SDK provider is not registered or no
 * FeedConfig can be found.
 */
package com.zenvitec.buzzad.benefit.pop.inapppop

import android.app.Activity
import android.content.Context
import android.os.ParcelUuid
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.application.ShowInAppPopParam
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.dagger.base.Injection
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID

class BuzzAdInAppPop private constructor(context: Context, buzzAdInAppPopTheme: BuzzAdInAppPopTheme, inAppPopConfig: InAppPopConfig?) {

    private val disposables = CompositeDisposable()

    /**
     * Declared before init, so it is computed first and init can read config.feedConfig;
     * toPopConfig throws here when no FeedConfig is available.
     */
    private val config: PopConfig = toPopConfig(inAppPopConfig ?: InAppPopConfig.Builder().build())

    private val showPopUseCase: ShowPopUseCase
    private var useCase: BuzzAdInAppPopUseCase

    private val feed: BuzzAdFeed

    init {
        val applicationContext = context.applicationContext
        // A missing entry casts to null and turns into the IllegalStateException, so BuzzAdBenefit
        // must be initialized before any pop is built.
        val provider = Injection.providerMap["BuzzAdBenefit-pop"] as PopComponentProvider?
                ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")

        val popComponent = provider.getPopComponent(applicationContext, config)

        val feedConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)
        // Runs when the pop's feed unit differs from the SDK-wide feed unit, or no SDK-wide
        // FeedConfig exists. It registers, for the pop's unit, the default feed theme overlaid
        // with the pop theme. When the units match, the theme already registered for that unit is
        // left as it is.
        if (config.feedConfig.unitId != feedConfig?.unitId) {
            val feedTheme = BuzzAdFeedTheme.default.apply {
                apply(buzzAdInAppPopTheme)
            }
            FeedThemeManager.set(config.feedConfig.unitId, feedTheme)
        }

        showPopUseCase = popComponent.showPopUseCase()

        val popTheme = buzzAdInAppPopTheme.toPopTheme()

        useCase = BuzzAdInAppPopUseCase(config, popTheme)

        feed = BuzzAdFeed.Builder()
            .feedConfig(config.feedConfig)
            .build()
    }

    /**
     * Both load callbacks show the pop, so a failed feed load still shows it; the load is skipped
     * when ads are already available.
     */
    private fun showWithFeedReady(activity: Activity, container: ViewGroup?) {
        when {
            feed.isAdAvailable -> showInAppPop(activity, container)
            else -> feed.load(object : BuzzAdFeed.FeedLoadListener {
                override fun onSuccess() {
                    showInAppPop(activity, container)
                }

                override fun onError(error: AdError?) {
                    showInAppPop(activity, container)
                }
            })
        }
    }

    private fun showInAppPop(activity: Activity, container: ViewGroup?) {
        // Each show gets a new random UUID, so every display carries its own entry-point id.
        val param = ShowInAppPopParam(useCase, activity, container, EntryPoint(EntryPoint.Type.IN_APP_POP, null, ParcelUuid(UUID.randomUUID())))
        showPopUseCase.showInAppPop(param)
    }

    /**
     * Tears down the current hover view and controller through the use case; a later show builds
     * them again.
     */
    fun hide() {
        useCase.hide()
        disposables.clear()
    }

    /**
     * JvmOverloads lets Java call show(activity). A null container means the use case attaches to
     * the activity's root view.
     */
    @JvmOverloads
    fun show(activity: Activity, container: ViewGroup? = null) {
        showWithFeedReady(activity, container)
    }

    /**
     * Without theme(), the theme is a copy of the global theme. Without config(), a default
     * InAppPopConfig is used, whose FeedConfig comes from the SDK config.
     */
    class Builder(private val context: Context) {
        private var theme: BuzzAdInAppPopTheme = BuzzAdInAppPopTheme.default
        private var config: InAppPopConfig? = null

        fun build(): BuzzAdInAppPop {
            return BuzzAdInAppPop(context, theme, config)
        }

        fun config(inAppPopConfig: InAppPopConfig): Builder {
            this.config = inAppPopConfig
            return this
        }

        fun theme(buzzAdInAppPopTheme: BuzzAdInAppPopTheme): Builder {
            this.theme = buzzAdInAppPopTheme
            return this
        }
    }

    private fun toPopConfig(inAppPopConfig: InAppPopConfig): PopConfig {
        // Prefers the FeedConfig given to InAppPopConfig, then the SDK-wide one, and fails only
        // when both are null.
        val feedConfig = inAppPopConfig.feedConfig ?: run {
            BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)
        } ?: error("FeedConfig must be set for InAppPopConfig")

        return PopConfig.Builder(feedConfig)
            .popMode(PopConfig.PopMode.IN_APP_POP)
            .previewIntervalInMillis(inAppPopConfig.previewIntervalInMillis)
            .popAnonymousMessageViewClass(inAppPopConfig.popAnonymousMessageViewClass)
            .build()
    }

    /**
     * Copies the base theme into a BuzzAdPopTheme and carries over the idle and reward-ready
     * icons.
     */
    private fun BuzzAdInAppPopTheme.toPopTheme(): BuzzAdPopTheme {
        return BuzzAdPopTheme(this).iconResId(iconResId).rewardReadyIconResId(rewardReadyIconResId)
    }
}
