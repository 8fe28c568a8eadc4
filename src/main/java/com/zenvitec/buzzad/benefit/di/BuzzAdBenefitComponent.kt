/*
 * Entry points of the outer graph. The Factory binds the context, the app id (told apart from
 * other strings by @AppId) and the config. BuzzAdBenefitModule builds the rest from them, taking
 * most managers and use cases from one base component. Scoped bindings such as the base component,
 * Retrofit and the error tracker are made once per created graph. The three Factory properties at
 * the end start the push, interstitial and native subcomponents.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponent
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.errortracker.BuzzErrorTracker
import dagger.BindsInstance
import dagger.Component
import retrofit2.Retrofit

/**
 * The SDK-wide graph of one init: the base component and what the feed, pop, native, interstitial
 * and push parts are built from.
 */
@BuzzAdBenefitScope
@Component(modules = [BuzzAdBenefitModule::class])
interface BuzzAdBenefitComponent {
    /**
     * Each create call gives a new graph with its own scoped instances, so two calls give two base
     * components and two Retrofits.
     */
    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance context: Context,
            @AppId @BindsInstance appId: String,
            @BindsInstance buzzAdBenefitConfig: BuzzAdBenefitConfig,
        ): BuzzAdBenefitComponent
    }

    /** Builds the SDK's component (BuzzAdBenefit.init). */
    interface BuzzAdProvider {
        fun createBuzzAdBenefitComponent(context: Context, config: BuzzAdBenefitConfig): BuzzAdBenefitComponent
    }

    val context: Context

    @get:AppId
    val appId: String
    val buzzAdBenefitConfig: BuzzAdBenefitConfig
    /**
     * Made once per graph from this graph's context, app id, config, Retrofit and feed navigator.
     * The unit manager, point manager, base reward, external profile and privacy entries below are
     * read from it.
     */
    val baseComponent: BuzzAdBenefitBaseComponent
    val privacyPolicyUseCase: PrivacyPolicyUseCase
    val retrofit: Retrofit
    val unitManager: UnitManager
    /**
     * Null unless the pop is integrated and the config has a pop config; otherwise the command
     * opens the pop's opt-in for the given unit.
     */
    val optInAndShowPopCommand: OptInAndShowCommand?
    val authManager: AuthManager
    val baseRewardUseCase: BaseRewardUseCase
    val getExternalProfileUseCase: GetExternalProfileUseCase
    /**
     * Declared nullable, so callers must handle null.
     */
    val pointManager: PointManager?
    val buzzRoulette: SdkFeedGame
    /**
     * Not scoped: each read asks BuzzAdBenefitBaseModule.provideDataStore again with this graph's
     * context and app id.
     */
    val dataStore: DataStore
    /**
     * Scoped, so the tracker is built on first access. BuzzAdBenefitModule.errorTrackerDsn must be
     * set before then, or checkNotNull throws IllegalStateException.
     */
    val buzzErrorTracker: BuzzErrorTracker
    val pushComponentFactory: PushComponent.Factory
    val interstitialComponentFactory: InterstitialComponent.Factory
    val nativeComponentFactory: NativeComponent.Factory
}
