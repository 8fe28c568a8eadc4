/*
 * Tells Dagger how to supply the feed's remote-config data sources, repository, event tracker,
 * privacy manager, loader manager and total-reward use case to FeedComponent. Abstract @Binds
 * methods map implementations to interfaces. The companion's @Provides methods build objects from
 * bindings such as the unit id, the privacy use case and the unit manager. Among those providers,
 * only the loader manager is scoped; the others build a new object on every request.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di

import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigDefaultDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigReadOnlyDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigRemoteDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigWritableDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedRemoteConfigRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedRemoteConfigRepository
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.Local
import com.zenvitec.dagger.base.qualifier.Remote
import com.zenvitec.dagger.base.qualifier.UnitId
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
internal abstract class FeedModule {
    /**
     * Two bindings share the FeedRemoteConfigReadOnlyDataSource type, so the Local and Remote
     * qualifiers tell them apart, and a consumer without a qualifier cannot get either one. The
     * default data source is the Local one.
     */
    @Local
    @Binds
    abstract fun bindsFeedRemoteConfigDefaultDataSource(feedRemoteConfigDefaultDataSource: FeedRemoteConfigDefaultDataSource): FeedRemoteConfigReadOnlyDataSource

    /**
     * The cache data source is the only, unqualified binding for the writable type.
     */
    @Binds
    abstract fun bindsFeedRemoteConfigLocalDataSource(feedRemoteConfigCacheDataSource: FeedRemoteConfigCacheDataSource): FeedRemoteConfigWritableDataSource

    @Remote
    @Binds
    abstract fun bindsFeedRemoteConfigRemoteDataSource(feedRemoteConfigRemoteDataSource: FeedRemoteConfigRemoteDataSource): FeedRemoteConfigReadOnlyDataSource

    /**
     * Consumers ask for the repository interface and receive FeedRemoteConfigRepositoryImpl, whose
     * own dependencies Dagger resolves.
     */
    @Binds
    abstract fun bindsFeedRemoteConfigRepository(feedRemoteConfigRepositoryImpl: FeedRemoteConfigRepositoryImpl): FeedRemoteConfigRepository

    companion object {
        @Provides
        fun provideFeedEventTracker(
            @UnitId unitId: String,
        ): FeedEventTracker = FeedEventTracker(unitId)

        @Provides
        fun providePrivacyPolicyManager(privacyPolicyUseCase: PrivacyPolicyUseCase): PrivacyPolicyManager {
            return PrivacyPolicyManager(privacyPolicyUseCase)
        }

        /**
         * Being scoped, one component calls getInstance at most once and reuses the result for
         * every later request.
         */
        @BuzzAdBenefitScope
        @Provides
        fun providesFeedItemLoaderManager(unitManager: UnitManager): FeedItemLoaderManager {
            return FeedItemLoaderManager.getInstance(unitManager)
        }

        @Provides
        fun providesTotalRewardUseCase(
            feedConfig: FeedConfig,
            feedItemLoaderManager: FeedItemLoaderManager,
        ): TotalRewardUseCase {
            // Unscoped, so each injection asks the manager again for a use case matching the
            // component's FeedConfig.
            return feedItemLoaderManager.getTotalRewardUseCase(feedConfig)
        }


    }


}
