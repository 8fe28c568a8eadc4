package com.zenvitec.buzzad.benefit.presentation.feed.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigCacheDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigDefaultDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper;
import com.zenvitec.buzzad.benefit.presentation.feed.data.repository.FeedRemoteConfigRepositoryImpl;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionView;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedPromotionViewModel;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator;
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The feed graph of one create(): FeedItemLoaderManager is made once per component (its
 * BuzzAdBenefitScope); everything else is made on each request, with the instances the factory was
 * given.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerFeedComponent implements FeedComponent {
  private final Context context;

  private final String appId;

  private final String unitId;

  private final FeedConfig feedConfig;

  private final PrivacyPolicyUseCase privacyPolicyUseCase;

  private final Retrofit retrofit;

  private final OptInAndShowCommand optInAndShowCommand;

  private final AuthManager authManager;

  private final BaseRewardUseCase baseRewardUseCase;

  private final GetExternalProfileUseCase getExternalProfileUseCase;

  private final PointManager pointManager;

  private final SdkFeedGame buzzRoulette;

  private final DataStore dataStore;

  private Provider<FeedItemLoaderManager> providesFeedItemLoaderManagerProvider;

  private DaggerFeedComponent(Context contextParam, String appIdParam, String unitIdParam,
      FeedConfig feedConfigParam, PrivacyPolicyUseCase privacyPolicyUseCaseParam,
      Retrofit retrofitParam, UnitManager unitManagerParam,
      OptInAndShowCommand optInAndShowCommandParam, AuthManager authManagerParam,
      BaseRewardUseCase baseRewardUseCaseParam,
      GetExternalProfileUseCase getExternalProfileUseCaseParam, PointManager pointManagerParam,
      SdkFeedGame buzzRouletteParam, DataStore dataStoreParam) {
    this.context = contextParam;
    this.appId = appIdParam;
    this.unitId = unitIdParam;
    this.feedConfig = feedConfigParam;
    this.privacyPolicyUseCase = privacyPolicyUseCaseParam;
    this.retrofit = retrofitParam;
    this.optInAndShowCommand = optInAndShowCommandParam;
    this.authManager = authManagerParam;
    this.baseRewardUseCase = baseRewardUseCaseParam;
    this.getExternalProfileUseCase = getExternalProfileUseCaseParam;
    this.pointManager = pointManagerParam;
    this.buzzRoulette = buzzRouletteParam;
    this.dataStore = dataStoreParam;
    this.providesFeedItemLoaderManagerProvider = DoubleCheck.provider(
        () -> FeedModule.Companion.providesFeedItemLoaderManager(unitManagerParam));
  }

  public static FeedComponent.Factory factory() {
    return new Factory();
  }

  private FeedRemoteConfigService feedRemoteConfigService() {
    return new FeedRemoteConfigService(context, unitId, new FeedRemoteConfigUseCase(
        new FeedRemoteConfigRepositoryImpl(unitId, new FeedRemoteConfigCacheDataSource(dataStore),
            new FeedRemoteConfigRemoteDataSource(unitId, retrofit),
            new FeedRemoteConfigDefaultDataSource(), new FeedRemoteConfigMapper())));
  }

  private TotalRewardUseCase totalRewardUseCase() {
    return FeedModule.Companion.providesTotalRewardUseCase(feedConfig,
        providesFeedItemLoaderManagerProvider.get());
  }

  @Override
  public FeedHandler feedHandler() {
    return new FeedHandler(feedConfig, false);
  }

  @Override
  public FeedViewModelFactory feedViewModelFactory() {
    return new FeedViewModelFactory(context, feedConfig, authManager, privacyPolicyUseCase,
        pointManager, baseRewardUseCase, providesFeedItemLoaderManagerProvider.get(),
        totalRewardUseCase(), feedRemoteConfigService(),
        FeedModule.Companion.provideFeedEventTracker(unitId));
  }

  @Override
  public void inject(FeedHandler feedHandler) {
  }

  @Override
  public void inject(FeedFragment feedFragment) {
    FeedFragment_MembersInjector.injectPrivacyPolicyManager(feedFragment,
        FeedModule.Companion.providePrivacyPolicyManager(privacyPolicyUseCase));
    FeedFragment_MembersInjector.injectAppId(feedFragment, appId);
    FeedFragment_MembersInjector.injectOptInAndShowPopCommand(feedFragment, optInAndShowCommand);
    FeedFragment_MembersInjector.injectEventTracker(feedFragment,
        FeedModule.Companion.provideFeedEventTracker(unitId));
    FeedFragment_MembersInjector.injectFeedViewModelFactory(feedFragment, feedViewModelFactory());
    FeedFragment_MembersInjector.injectBuzzRoulette(feedFragment, buzzRoulette);
    FeedFragment_MembersInjector.injectGetExternalProfileUseCase(feedFragment,
        getExternalProfileUseCase);
    FeedFragment_MembersInjector.injectAuthManager(feedFragment, authManager);
  }

  @Override
  public void inject(FeedBottomSheetActivity feedBottomSheetActivity) {
    FeedBottomSheetActivity_MembersInjector.injectFeedViewModelFactory(feedBottomSheetActivity,
        feedViewModelFactory());
    FeedBottomSheetActivity_MembersInjector.injectAuthManager(feedBottomSheetActivity,
        authManager);
  }

  @Override
  public void inject(FeedBottomSheetDialogFragment feedBottomSheetDialogFragment) {
    FeedBottomSheetDialogFragment_MembersInjector.injectFeedViewModelFactory(
        feedBottomSheetDialogFragment, feedViewModelFactory());
    FeedBottomSheetDialogFragment_MembersInjector.injectBuzzRoulette(
        feedBottomSheetDialogFragment, buzzRoulette);
    FeedBottomSheetDialogFragment_MembersInjector.injectFeedEventTracker(
        feedBottomSheetDialogFragment, FeedModule.Companion.provideFeedEventTracker(unitId));
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    settingsFragment.feedNavigator = new FeedNavigator();
  }

  @Override
  public void inject(FeedBottomSheetFeedFragment feedBottomSheetFeedFragment) {
    FeedBottomSheetFeedFragment_MembersInjector.injectFeedViewModelFactory(
        feedBottomSheetFeedFragment, feedViewModelFactory());
    FeedBottomSheetFeedFragment_MembersInjector.injectFeedEventTracker(
        feedBottomSheetFeedFragment, FeedModule.Companion.provideFeedEventTracker(unitId));
    FeedBottomSheetFeedFragment_MembersInjector.injectToolbarMenuFactory(
        feedBottomSheetFeedFragment,
        new FeedToolbarMenuFactory(new RouletteGetNotificationCountUseCase(buzzRoulette),
            new SettingsGetNotificationCountUseCase(), new InquiryGetNotificationCountUseCase()));
    FeedBottomSheetFeedFragment_MembersInjector.injectBuzzRoulette(feedBottomSheetFeedFragment,
        buzzRoulette);
  }

  @Override
  public void inject(FeedFullscreenActivity feedFullscreenActivity) {
  }

  @Override
  public void inject(FeedPromotionView feedPromotionView) {
    feedPromotionView.viewModel = new FeedPromotionViewModel(feedConfig, authManager,
        baseRewardUseCase);
  }

  private static final class Factory implements FeedComponent.Factory {
    /**
     * Every argument but optInAndShowCommand and pointManager must be non-null
     * (NullPointerException otherwise).
     */
    @Override
    public FeedComponent create(Context context, String appId, String unitId,
        FeedConfig feedConfig, BuzzAdBenefitBaseConfig buzzAdBenefitConfig,
        PrivacyPolicyUseCase privacyPolicyUseCase, Retrofit retrofit, UnitManager unitManager,
        OptInAndShowCommand optInAndShowCommand, AuthManager authManager,
        BaseRewardUseCase baseRewardUseCase, GetExternalProfileUseCase getExternalProfileUseCase,
        PointManager pointManager, SdkFeedGame buzzRoulette, DataStore dataStore) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(unitId);
      Preconditions.checkNotNull(feedConfig);
      Preconditions.checkNotNull(buzzAdBenefitConfig);
      Preconditions.checkNotNull(privacyPolicyUseCase);
      Preconditions.checkNotNull(retrofit);
      Preconditions.checkNotNull(unitManager);
      Preconditions.checkNotNull(authManager);
      Preconditions.checkNotNull(baseRewardUseCase);
      Preconditions.checkNotNull(getExternalProfileUseCase);
      Preconditions.checkNotNull(buzzRoulette);
      Preconditions.checkNotNull(dataStore);
      return new DaggerFeedComponent(context, appId, unitId, feedConfig, privacyPolicyUseCase,
          retrofit, unitManager, optInAndShowCommand, authManager, baseRewardUseCase,
          getExternalProfileUseCase, pointManager, buzzRoulette, dataStore);
    }
  }
}
