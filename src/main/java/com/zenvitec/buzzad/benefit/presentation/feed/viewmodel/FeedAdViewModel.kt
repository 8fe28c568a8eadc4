package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedBannerProviderLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase

/**
 * The view model of a feed tab's ads, as FeedViewModelFactory makes it: the tab's item loader, the
 * SDK ad and banner loaders, the total reward and the feed's remote config and events.
 */
class FeedAdViewModel(
    private val context: Context,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
    private val feedSdkAdsLoader: FeedSdkAdsLoader,
    private val feedBannerProviderLoader: FeedBannerProviderLoader,
    private val feedListItemLoader: FeedListItemLoader,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val feedRemoteConfigService: FeedRemoteConfigService,
    private val eventTracker: FeedEventTracker,
) : ViewModel()
