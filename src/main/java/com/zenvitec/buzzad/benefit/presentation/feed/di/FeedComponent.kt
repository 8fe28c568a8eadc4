/*
 * Declares the Dagger component that wires the feed handler and feed screens under
 * BuzzAdBenefitScope, with bindings from FeedModule. A caller builds it through the nested
 * Factory, passing each outside dependency as a bound instance. It then either pulls a FeedHandler
 * or FeedViewModelFactory from the component or hands a screen or view to one of the inject
 * methods. Scoped bindings in FeedModule live as long as one component instance.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionView
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.dagger.base.qualifier.UnitId
import dagger.BindsInstance
import dagger.Component
import retrofit2.Retrofit

@BuzzAdBenefitScope
@Component(modules = [FeedModule::class])
internal interface FeedComponent {

    /**
     * Dagger generates this factory. Each create argument becomes a binding in the graph, so
     * FeedModule and injected classes can request these types with no provider method.
     */
    @Component.Factory
    interface Factory {
        /**
         * appId and unitId are both Strings, so the AppId and UnitId qualifiers keep the two
         * bindings apart, and a consumer must use the matching qualifier. optInAndShowCommand and
         * pointManager are nullable, so callers may pass null and consumers of those types must
         * handle it.
         */
        fun create(
            @BindsInstance
            context: Context,
            @AppId
            @BindsInstance
            appId: String,
            @UnitId
            @BindsInstance
            unitId: String,
            @BindsInstance
            feedConfig: FeedConfig,
            @BindsInstance
            buzzAdBenefitConfig: BuzzAdBenefitBaseConfig,
            @BindsInstance
            privacyPolicyUseCase: PrivacyPolicyUseCase,
            @BindsInstance
            retrofit: Retrofit,
            @BindsInstance
            unitManager: UnitManager,
            @BindsInstance
            optInAndShowCommand: OptInAndShowCommand?,
            @BindsInstance
            authManager: AuthManager,
            @BindsInstance
            baseRewardUseCase: BaseRewardUseCase,
            @BindsInstance
            getExternalProfileUseCase: GetExternalProfileUseCase,
            @BindsInstance
            pointManager: PointManager?,
            @BindsInstance
            buzzRoulette: SdkFeedGame,
            @BindsInstance
            dataStore: DataStore
        ): FeedComponent
    }

    // Expose FeedComponent dependencies
    fun feedHandler(): FeedHandler
    /**
     * Both accessors return objects built by this graph, sharing the same component's scoped
     * instances.
     */
    fun feedViewModelFactory(): FeedViewModelFactory

    /**
     * Each inject overload fills the injectable members of an object that already exists. Dagger
     * needs one overload per concrete type, because a supertype's overload does not fill members
     * declared only in a subclass.
     */
    fun inject(feedHandler: FeedHandler)
    fun inject(feedFragment: FeedFragment)
    fun inject(feedBottomSheetActivity: FeedBottomSheetActivity)
    fun inject(feedBottomSheetDialogFragment: FeedBottomSheetDialogFragment)
    fun inject(settingsFragment: SettingsFragment)
    fun inject(feedBottomSheetFeedFragment: FeedBottomSheetFeedFragment)
    fun inject(feedFullscreenActivity: FeedFullscreenActivity)
    fun inject(feedPromotionView: FeedPromotionView)
}
