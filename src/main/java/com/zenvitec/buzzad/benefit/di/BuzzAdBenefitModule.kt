package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.interactor.BuzzRouletteFeedGame
import com.zenvitec.buzzad.benefit.interactor.BuzzRouletteUnintegratedFeedGame
import com.zenvitec.buzzad.benefit.interactor.PopInteractor
import com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopActivity
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponent
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.errortracker.BuzzErrorTracker
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/**
 * The SDK-wide bindings: the base component (made once, from the same context, app id, config and
 * Retrofit) and what is taken from it, the feed unit, the roulette and the pop's opt-in command.
 */
@Module(subcomponents = [PushComponent::class, InterstitialComponent::class, NativeComponent::class])
object BuzzAdBenefitModule {
    @Provides
    @BuzzAdBenefitScope
    fun provideBaseComponent(context: Context, @AppId string: String, config: BuzzAdBenefitConfig, retrofit: Retrofit): BuzzAdBenefitBaseComponent =
        DaggerBuzzAdBenefitBaseComponent.factory().create(context, string, config, retrofit, provideFeedNavigator(config))

    @Provides
    @BuzzAdBenefitScope
    fun provideRetrofit(context: Context): Retrofit = RetrofitFactory.create(context, ServerUrlSettings[ServerDomain.BUZZ_API].url)

    /** Where the SDK's error tracker sends: a setting with no value (the SDK names only its vendor's); init makes the tracker once it is set. */
    @JvmStatic
    var errorTrackerDsn: String? = null

    @Provides
    @BuzzAdBenefitScope
    fun provideBuzzErrorTracker(context: Context): BuzzErrorTracker = BuzzErrorTracker.init(context, checkNotNull(errorTrackerDsn))

    @Provides
    fun provideBaseRewardHttpClient(retrofit: Retrofit): BaseRewardServiceApi = retrofit.create(BaseRewardServiceApi::class.java)

    /** The base's core: BuzzAdBenefit.init sets the base up from this component first. */
    @Provides
    fun provideCore(): BuzzAdBenefitCore = BuzzAdBenefitBase.getInstance().core

    @Provides
    fun provideDataStore(context: Context, @AppId string: String): DataStore = BuzzAdBenefitBaseModule.provideDataStore(context, string)

    /** The link to the config's default feed (the interstitial's link to the feed), none without one. */
    @Provides
    fun provideFeedNavigator(config: BuzzAdBenefitConfig): BuzzAdNavigator? = (config.feedConfig as? FeedConfig)?.let { BuzzAdFeed.createFeedNavigator(it) }

    @Provides
    @FeedUnitId
    fun provideFeedUnitId(config: BuzzAdBenefitConfig): String? = config.feedConfig?.unitId

    /** With the pop integrated and configured, the feed's command opens the pop's opt-in for the feed unit; else none. */
    @Provides
    fun provideOptInAndShowPopCommand(
        config: BuzzAdBenefitConfig,
        @Suppress("UNUSED_PARAMETER") dataStore: DataStore,
        @Suppress("UNUSED_PARAMETER") context: Context,
    ): OptInAndShowCommand? =
        if (PopInteractor.isPopIntegrated() && PopInteractor.hasPopConfig(config)) {
            object : OptInAndShowCommand {
                override fun execute(context: Context, unitId: String) {
                    context.startActivity(OptInAndShowPopActivity.getIntent(context, unitId))
                }
            }
        } else {
            null
        }

    @Provides
    fun providesAuthManager(core: BuzzAdBenefitCore): AuthManager = core.authManager

    @Provides
    fun providesBaseRewardUseCase(component: BuzzAdBenefitBaseComponent): BaseRewardUseCase = component.baseRewardUseCase()

    @Provides
    fun providesBuzzAdTheme(): BuzzAdTheme = BuzzAdTheme.globalTheme

    /** The roulette SDK's feed game when the app has it, else the one that is not integrated. */
    @Provides
    fun providesBuzzRoulette(): SdkFeedGame = try {
        Class.forName("com.zenvitec.buzzroulette.BuzzRoulette")
        BuzzRouletteFeedGame()
    } catch (e: Throwable) {
        BuzzRouletteUnintegratedFeedGame()
    }

    @Provides
    fun providesGetExternalProfileUseCase(component: BuzzAdBenefitBaseComponent): GetExternalProfileUseCase =
        component.getExternalProfileUseCase()

    @Provides
    fun providesPointManager(component: BuzzAdBenefitBaseComponent): PointManager? = component.pointManager()

    @Provides
    fun providePrivacyPolicyUseCase(component: BuzzAdBenefitBaseComponent): PrivacyPolicyUseCase = component.privacyPolicyUseCase()

    @Provides
    fun provideUnitManager(component: BuzzAdBenefitBaseComponent): UnitManager = component.unitManager()
}
