/*
 * Declares the Dagger component for the pop feature, scoped with BuzzAdBenefitScope and built from
 * PopModule. A caller creates it through Factory and hands in the context, the pop unit id, the
 * app id and shared objects that already exist, such as the auth manager, configs, feed handler
 * and Retrofit. Dagger binds these as instances so that PopModule providers can depend on them.
 * The component then exposes pop-level objects and the Potto and pedometer subcomponent factories,
 * and gives inject methods for classes that Android constructs itself.
 */
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.application.PreloadAndShowPopUseCase
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerPopHeaderViewAdapter
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopHeaderViewAdapter
import com.zenvitec.buzzad.benefit.pop.receiver.PopNotificationReceiver
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.AppId
import dagger.BindsInstance
import dagger.Component
import retrofit2.Retrofit

@Component(modules = [PopModule::class])
@BuzzAdBenefitScope
interface PopComponent {

    fun popOptInManager(): BuzzAdPopOptInManager
    /**
     * Returns the factory for the Potto subcomponent. PopModule lists it as a subcomponent, so it
     * can use this component's bindings.
     */
    fun pottoComponent(): PottoComponent.Factory
    fun pedometerComponent(): PedometerComponent.Factory

    fun preloadAndShowPopUseCase(): PreloadAndShowPopUseCase
    fun showPopUseCase(): ShowPopUseCase

    fun privacyPolicyManager(): PrivacyPolicyManager

    fun customPreviewMessageUseCase(): CustomPreviewMessageUseCase
    fun popConfig(): PopConfig

    fun feedHandler(): FeedHandler

    fun buzzAdPop(): BuzzAdPop

    fun inject(buzzAdPop: BuzzAdPop)

    @Component.Factory
    interface Factory {
        // Every argument is bound as an instance. unitId and appId are both String, so only the
        // PopUnitId and AppId qualifiers keep those two bindings apart.
        fun create(
            @BindsInstance context: Context,
            @BindsInstance @PopUnitId unitId: String,
            @BindsInstance @AppId appId: String,
            @BindsInstance authManager: AuthManager,
            @BindsInstance popConfig: PopConfig,
            @BindsInstance buzzAdBenefitConfig: BuzzAdBenefitBaseConfig,
            @BindsInstance privacyPolicyUseCase: PrivacyPolicyUseCase,
            @BindsInstance feedConfig: FeedConfig,
            @BindsInstance feedHandler: FeedHandler,
            @BindsInstance retrofit: Retrofit,
            @BindsInstance feedViewModelFactory: FeedViewModelFactory,
            @BindsInstance buzzRoulette: SdkFeedGame,
        ): PopComponent
    }

    // injections
    fun inject(defaultPopHeaderViewAdapter: DefaultPopHeaderViewAdapter)
    fun inject(pedometerPopHeaderViewAdapter: PedometerPopHeaderViewAdapter)
    /**
     * Android creates activities and receivers itself, not through Dagger, so their fields are
     * filled through these methods after creation.
     */
    fun inject(popContentActivity: PopContentActivity)
    fun inject(popNotificationReceiver: PopNotificationReceiver)
}
