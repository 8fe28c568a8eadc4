/*
 * Declares the Dagger graph for the benefit SDK's base layer. It is a component scoped with
 * BuzzAdBenefitScope and built from BuzzAdBenefitBaseModule. Its factory takes the context, app
 * ID, config, Retrofit client and an optional navigator as ready-made bindings. Callers read
 * shared services through the provision methods, and hand four objects created outside Dagger to
 * the inject methods so their injected fields are filled.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.AppId
import dagger.BindsInstance
import dagger.Component
import retrofit2.Retrofit

@BuzzAdBenefitScope
@Component(modules = [BuzzAdBenefitBaseModule::class])
interface BuzzAdBenefitBaseComponent {
    @Component.Factory
    interface Factory {
        /**
         * Each parameter becomes a binding inside the graph. The app ID is bound only under the
         * AppId qualifier, so a request for a plain String will not receive it.
         */
        fun create(
            @BindsInstance context: Context,
            @AppId @BindsInstance appId: String,
            @BindsInstance config: BuzzAdBenefitBaseConfig,
            @BindsInstance retrofit: Retrofit,
            @BindsInstance defaultBuzzAdNavigator: BuzzAdNavigator?,
        ): BuzzAdBenefitBaseComponent
    }
    fun baseRewardManager(): BaseRewardManager
    fun baseRewardUseCase(): BaseRewardUseCase
    /**
     * This has the same return type as baseRewardUseCase and no qualifier, so Dagger serves both
     * methods from the same binding.
     */
    fun fetchBaseRewardUseCase(): BaseRewardUseCase
    /**
     * This is nullable because the module yields null until an auth token exists. The binding is
     * unscoped, so each call checks the token again.
     */
    fun pointManager(): PointManager?
    fun getExternalProfileUseCase(): GetExternalProfileUseCase
    fun unitManager(): UnitManager
    fun privacyPolicyManager(): PrivacyPolicyManager
    fun privacyPolicyUseCase(): PrivacyPolicyUseCase
    /**
     * Returns the defaultBuzzAdNavigator passed to the factory, which may be null.
     */
    fun feedLink(): BuzzAdNavigator?
    fun videoEventDispatcher(): com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
    fun rewardRepository(): com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
    fun buzzAdSessionRepository(): com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
    fun getUserContextUsecase(): com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase

    /**
     * Member injection fills the injected fields of an instance that was created outside the
     * graph; it has to run before that instance uses those fields.
     */
    fun inject(buzzAdBenefitBase: BuzzAdBenefitBase)
    fun inject(articlesLoader: ArticlesLoader)
    fun inject(adsLoader: AdsLoader)
    fun inject(campaignEventDispatcher: CampaignEventDispatcher)
}
