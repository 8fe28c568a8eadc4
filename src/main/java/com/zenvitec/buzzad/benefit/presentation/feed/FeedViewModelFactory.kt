/*
 * Builds the feed screen's two view models from dependencies injected into the factory. create
 * tests the requested class against FeedViewModel first, then FeedAdViewModel, and throws for
 * anything else. Both view models get the same config, remote config service and total reward use
 * case. Only the ad view model gets its item loader from FeedItemLoaderManager, so it reuses the
 * loader cached for this config.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.adnadloader.SdkRendererFactory
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedBannerProviderLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import javax.inject.Inject

class FeedViewModelFactory @Inject constructor(
    private val context: Context,
    private val feedConfig: FeedConfig,
    private val authManager: AuthManager,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
    private val pointManager: PointManager?,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val feedItemLoaderManager: FeedItemLoaderManager,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val feedRemoteConfigService: FeedRemoteConfigService,
    private val eventTracker: FeedEventTracker,
) : ViewModelProvider.Factory {
    /**
     * The cast holds because each branch only runs when T is the built class or a supertype of it;
     * requesting ViewModel::class.java itself matches the first branch and returns a
     * FeedViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(FeedViewModel::class.java)) {
            // The user profile, the user context use case and the unit's daily reward service are
            // read when create runs, and each FeedViewModel gets its own PrivacyPolicyManager.
            FeedViewModel(
                feedConfig,
                feedRemoteConfigService,
                baseRewardUseCase,
                authManager.userProfile,
                totalRewardUseCase,
                BuzzAdBenefitBase.getInstance().benefitBaseComponent.getUserContextUsecase(),
                PrivacyPolicyManager(privacyPolicyUseCase),
                DailyRewardService.getInstance(feedConfig.unitId),
            ) as T
        } else if (modelClass.isAssignableFrom(FeedAdViewModel::class.java)) {
            // The SDK ad loader and the banner provider loader are new for each view model, while
            // the item loader comes from the manager's per-config cache.
            FeedAdViewModel(
                context,
                privacyPolicyUseCase,
                FeedSdkAdsLoader(SdkRendererFactory(context)),
                FeedBannerProviderLoader(SdkBannerProviderFactory()),
                feedItemLoaderManager.getFeedListItemLoader(feedConfig),
                totalRewardUseCase,
                feedRemoteConfigService,
                eventTracker,
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
