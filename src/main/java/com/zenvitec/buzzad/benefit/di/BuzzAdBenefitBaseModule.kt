/*
 * Supplies the bindings behind the base component. These are a scoped Gson,
 * interface-to-implementation bindings for the video, external profile, article, privacy, base
 * reward, ad, creative supplement, event URL and reward layers, Retrofit service proxies, storage
 * named by app ID, and user-context use cases taken from UserContextModule. Most data sources are
 * bound to Retrofit-backed classes, which rely on the Retrofit instance the component factory
 * receives. The point manager depends on the auth token held by BuzzAdBenefitCore's authManager,
 * so it exists only once a token is present. The included modules add API-client, session and unit
 * bindings.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import androidx.annotation.Nullable
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.ad.data.repository.AdRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.service.CreativeSupplementServiceImpl
import com.zenvitec.buzzad.benefit.core.ad.domain.service.CreativeSupplementService
import com.zenvitec.buzzad.benefit.core.ad.data.repository.EventUrlRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.EventUrlDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.RewardDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.AdRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.EventUrlDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.RewardDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
import com.zenvitec.buzzad.benefit.core.article.data.repository.ArticleRepositoryImpl
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleDataSource
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi
import com.zenvitec.buzzad.benefit.core.network.VideoEventServiceApi
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.data.repository.BaseRewardRepositoryImpl
import com.zenvitec.buzzad.benefit.core.reward.data.source.BaseRewardDataSource
import com.zenvitec.buzzad.benefit.core.reward.data.source.remote.BaseRewardDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPlayTimeRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPostbackRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPlayTimeDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPostbackDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPlayTimeDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPostbackDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPlayTimeRepository
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPostbackRepository
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoRepository
import com.zenvitec.buzzad.benefit.externalprofile.data.repository.ExternalProfileRepositoryImpl
import com.zenvitec.buzzad.benefit.externalprofile.data.source.ExternalProfileDataSource
import com.zenvitec.buzzad.benefit.externalprofile.data.source.remote.ExternalProfileDataSourceRetrofit
import com.zenvitec.buzzad.benefit.externalprofile.domain.repository.ExternalProfileRepository
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyDataSource
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigImpl
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.apiclient.ApiClientModule
import com.zenvitec.lib.header.HeaderBuilder
import com.zenvitec.lib.point.PointModules
import com.zenvitec.lib.point.PointParams
import com.zenvitec.lib.session.SessionModule
import com.zenvitec.lib.unit.UnitModule
import com.google.gson.Gson
import dagger.Binds
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/**
 * Including NetworkModule here is what brings its Binds methods into the graph, since the
 * component lists only this module.
 */
@Module(
    includes = [ApiClientModule::class, SessionModule::class, UnitModule::class, BuzzAdBenefitBaseModule.NetworkModule::class]
)
/**
 * Kotlin object module: Dagger calls its Provides functions on the single object, so no module
 * instance is passed to the component factory.
 */
object BuzzAdBenefitBaseModule {
    /**
     * Scoped, so one Gson instance is shared for the life of each component.
     */
    @BuzzAdBenefitScope
    @Provides
    fun provideGson(): Gson = Gson()

    /**
     * Each Binds method tells Dagger to satisfy a request for the interface with the given
     * implementation, which must itself be injectable. No provider body is written.
     */
    @Module
    abstract class NetworkModule {
        @Binds
        abstract fun bindBuzzAdBenefitRemoteConfig(buzzAdBenefitRemoteConfigImpl: BuzzAdBenefitRemoteConfigImpl): BuzzAdBenefitRemoteConfig

        @Binds
        abstract fun bindVideoPlayTimeDataSource(videoPlayTimeDataSourceRetrofit: VideoPlayTimeDataSourceRetrofit): VideoPlayTimeDataSource

        @Binds
        abstract fun bindVideoPlayTimeRepository(videoPlayTimeRepositoryImpl: VideoPlayTimeRepositoryImpl): VideoPlayTimeRepository

        @Binds
        abstract fun bindVideoPostbackDataSource(videoPostbackDataSourceRetrofit: VideoPostbackDataSourceRetrofit): VideoPostbackDataSource

        @Binds
        abstract fun bindVideoPostbackRepository(videoPostbackRepositoryImpl: VideoPostbackRepositoryImpl): VideoPostbackRepository

        @Binds
        abstract fun bindVideoDataSource(videoDataSourceRetrofit: VideoDataSourceRetrofit): VideoDataSource

        @Binds
        abstract fun bindVideoRepository(videoRepositoryImpl: VideoRepositoryImpl): VideoRepository

        @Binds
        abstract fun bindExternalProfileDataSource(externalProfileDataSourceRetrofit: ExternalProfileDataSourceRetrofit): ExternalProfileDataSource

        @Binds
        abstract fun bindExternalProfileRepository(externalProfileRepositoryImpl: ExternalProfileRepositoryImpl): ExternalProfileRepository

        @Binds
        abstract fun bindArticleDataSource(articleRemoteDataSourceRetrofit: ArticleRemoteDataSourceRetrofit): ArticleDataSource

        @Binds
        abstract fun bindArticleRepository(articleRepositoryImpl: ArticleRepositoryImpl): ArticleRepository

        // Privacy policy data is bound to a local source, unlike the other data sources here,
        // which are Retrofit-backed.
        @Binds
        abstract fun bindPrivacyPolicyDataSource(privacyPolicyLocalDataSource: PrivacyPolicyLocalDataSource): PrivacyPolicyDataSource

        @Binds
        abstract fun bindPrivacyPolicyRepository(privacyPolicyRepositoryImpl: PrivacyPolicyRepositoryImpl): PrivacyPolicyRepository

        @Binds
        abstract fun bindBaseRewardDataSource(baseRewardDataSourceRetrofit: BaseRewardDataSourceRetrofit): BaseRewardDataSource

        @Binds
        abstract fun bindBaseRewardRepository(baseRewardRepositoryImpl: BaseRewardRepositoryImpl): BaseRewardRepository

        @Binds
        abstract fun bindAdDataSource(adRemoteDataSourceRetrofit: AdRemoteDataSourceRetrofit): AdDataSource

        @Binds
        abstract fun bindAdRepository(adRepositoryImpl: AdRepositoryImpl): AdRepository

        @Binds
        abstract fun bindCreativeSupplementService(creativeSupplementServiceImpl: CreativeSupplementServiceImpl): CreativeSupplementService

        @Binds
        abstract fun bindEventUrlDataSource(eventUrlDataSourceRetrofit: EventUrlDataSourceRetrofit): EventUrlDataSource

        @Binds
        abstract fun bindEventUrlRepository(eventUrlRepositoryImpl: EventUrlRepositoryImpl): EventUrlRepository

        @Binds
        abstract fun bindRewardDataSource(rewardDataSourceRetrofit: RewardDataSourceRetrofit): RewardDataSource

        @Binds
        abstract fun bindRewardRepository(rewardRepositoryImpl: RewardRepositoryImpl): RewardRepository
    }

    /**
     * Unscoped and read on each request, so consumers get whatever authManager the core holds at
     * that moment.
     */
    @Provides
    fun provideBuzzAdSessionRepository(core: BuzzAdBenefitCore): BuzzAdSessionRepository {
        return core.authManager
    }

    /**
     * Plain helper, not a binding. For app ID "abc" it yields "buzzad.benefit.abc", giving each
     * app ID its own store name.
     */
    fun generateDataStoreKey(@AppId appId: String) = "buzzad.benefit.$appId"

    /**
     * Unscoped, so every injection creates a new PreferenceStore over the same key.
     */
    @Provides
    fun provideDataStore(
        context: Context,
        @AppId appId: String,
    ): DataStore {
        return PreferenceStore(context, generateDataStoreKey(appId))
    }

    /**
     * retrofit.create builds a proxy that implements the interface's annotated methods with the
     * injected Retrofit's base URL and converters. The binding is unscoped, so each request gets a
     * new proxy.
     */
    @Provides
    fun provideCampaignEventHttpClient(retrofit: Retrofit): CampaignEventServiceApi = retrofit.create(
        CampaignEventServiceApi::class.java
    )

    // Available only once the user is authenticated
    @Provides
    @Nullable
    fun providesPointManager(
        context: Context,
        core: BuzzAdBenefitCore
    ): PointManager? {
        // Without a token the let block is skipped and null is injected. With a token,
        // PointModules is built from the context and the point params, and its point use case is
        // wrapped in a PointManager. A holder that captures this value once before login keeps
        // null.
        return (
            core.authManager.authToken?.let { authToken ->
                PointModules(
                    context,
                    createPointParams(core.appId, authToken),
                ).providesPointUseCase().let {
                    PointManager(it)
                }
            }
            )
    }

    /**
     * The SDK name, version and version code here are the same literals passed to HeaderBuilder
     * below. Changing one set without the other would send differing values.
     */
    private fun createPointParams(
        appId: String,
        token: String,
    ): PointParams {
        return PointParams
            .Builder(appId)
            .sdkName("BuzzAdBenefit")
            .sdkVersion("3.11.0")
            .sdkVersionCode(41102)
            .authToken(token)
            .build()
    }

    @Provides
    fun provideVideoEventHttpClient(retrofit: Retrofit): VideoEventServiceApi = retrofit.create(
        VideoEventServiceApi::class.java
    )

    @Provides
    fun provideExternalProfileHttpClient(retrofit: Retrofit): ExternalProfileServiceApi = retrofit.create(
        ExternalProfileServiceApi::class.java
    )

    /**
     * Built per request from the qualified app ID plus the fixed SDK literals shared with
     * createPointParams.
     */
    @Provides
    fun provideHeaderBuilder(@AppId appId: String): HeaderBuilder = HeaderBuilder(
        appId,
        "BuzzAdBenefit",
        "3.11.0",
        41102,
    )

    @Provides
    fun provideBaseRewardHttpClient(retrofit: Retrofit): BaseRewardServiceApi = retrofit.create(
        BaseRewardServiceApi::class.java
    )

    /**
     * Returns the LoadAdIdUseCase object itself, so every consumer gets the same instance. The
     * return type is inferred.
     */
    @Provides
    fun provideLoadAdIdUseCase() = LoadAdIdUseCase

    /**
     * Delegates to UserContextModule, which must itself be obtainable from the graph. The same
     * holds for the two user-context providers below.
     */
    @Provides
    fun provideSetPointInfoUseCase(userContextModule: UserContextModule): SetPointInfoUsecase = userContextModule.provideSetPointInfoUsecase()

    /**
     * The file name matches the DataStore key for the same appId.
     */
    @Provides
    fun provideSharedPreferences(
        context: Context,
        @AppId appId: String
    ) = context.getSharedPreferences(generateDataStoreKey(appId), Context.MODE_PRIVATE)

    /**
     * Bound to UserContextModule.provideGetPointInfoUsecase, whose result must be a
     * GetUserContextUsecase for this to compile.
     */
    @Provides
    fun provideGetUserContextUseCase(userContextModule: UserContextModule): GetUserContextUsecase = userContextModule.provideGetPointInfoUsecase()

    /**
     * Unscoped like the other user-context providers, so each request calls into UserContextModule
     * again.
     */
    @Provides
    fun provideClearUserContextUseCase(userContextModule: UserContextModule): ClearUserContextUsecase = userContextModule.provideClearUserContextUsecase()
}
