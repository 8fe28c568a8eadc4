/*
 * Builds the base graph from five bound values: the context, the app id, the base config, Retrofit
 * and an optional feed navigator, plus an ApiClientModule made by the factory. Five objects are
 * built lazily and kept for the component's life: AuthManager, BuzzAdBenefitCore, UnitManager,
 * PrivacyPolicyEventManager and UserContextModule. Each sits behind a DoubleCheck over a
 * SwitchingProvider that builds by id, and the core and every remote config share the one
 * AuthManager. Every other accessor builds a fresh data source, repository and use case chain over
 * the shared Retrofit on each call. The inject methods fill fields of objects made elsewhere, such
 * as BuzzAdBenefitBase and the loaders.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BaseRewardManager;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase_MembersInjector;
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader;
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader_MembersInjector;
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher;
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher_MembersInjector;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.AdRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.AdRemoteDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader;
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader_MembersInjector;
import com.zenvitec.buzzad.benefit.core.article.data.repository.ArticleRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.article.domain.usecase.FetchArticleUseCase;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.ad.data.service.CreativeSupplementServiceImpl;
import com.zenvitec.buzzad.benefit.core.video.BuzzCoviAgent;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.buzzad.benefit.core.reward.data.repository.BaseRewardRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.reward.data.source.remote.BaseRewardDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.externalprofile.data.repository.ExternalProfileRepositoryImpl;
import com.zenvitec.buzzad.benefit.externalprofile.data.source.remote.ExternalProfileDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPreferenceStore;
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl;
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigImpl;
import com.zenvitec.lib.apiclient.ApiClientModule;
import com.zenvitec.lib.apiclient.ApiClientModule_ProvideAdServiceApiFactory;
import com.zenvitec.lib.unit.UnitModule;
import com.zenvitec.permission.BuzzPermission;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The base graph of one create(): the core, the session, the unit manager, the user context and the consent's event
 * manager are made once per component; everything else is made on each request.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerBuzzAdBenefitBaseComponent implements BuzzAdBenefitBaseComponent {
  // Made fresh by the factory; used only to get the ad service client for AdRepositoryImpl.
  private final ApiClientModule apiClientModule;

  private final Context context;

  private final String appId;

  private final BuzzAdBenefitBaseConfig config;

  private final Retrofit retrofit;

  // May be null: the factory does not check it, and feedLink returns it unchanged.
  private final BuzzAdNavigator defaultBuzzAdNavigator;

  // Handed to every SwitchingProvider so its get can reach this component's fields and providers.
  private final DaggerBuzzAdBenefitBaseComponent buzzAdBenefitBaseComponent = this;

  // These caching providers are set once in initialize. Each builds its object on the first get
  // and returns that same object afterwards.
  private Provider<AuthManager> authManagerProvider;

  private Provider<BuzzAdBenefitCore> buzzAdBenefitCoreProvider;

  private Provider<UnitManager> provideUnitManagerProvider;

  private Provider<PrivacyPolicyEventManager> privacyPolicyEventManagerProvider;

  private Provider<com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule> userContextModuleProvider;

  // The bound values are stored before initialize, because providers read them through this
  // component whenever they are first asked.
  private DaggerBuzzAdBenefitBaseComponent(ApiClientModule apiClientModuleParam,
      Context contextParam, String appIdParam, BuzzAdBenefitBaseConfig configParam,
      Retrofit retrofitParam, BuzzAdNavigator defaultBuzzAdNavigatorParam) {
    this.apiClientModule = apiClientModuleParam;
    this.context = contextParam;
    this.appId = appIdParam;
    this.config = configParam;
    this.retrofit = retrofitParam;
    this.defaultBuzzAdNavigator = defaultBuzzAdNavigatorParam;
    initialize(contextParam, appIdParam, configParam, retrofitParam, defaultBuzzAdNavigatorParam);

  }

  // The only way to build the graph is factory().create(...).
  public static BuzzAdBenefitBaseComponent.Factory factory() {
    return new Factory();
  }

  @Override
  public BuzzAdSessionRepository buzzAdSessionRepository() {
    // Asks BuzzAdBenefitBaseModule for the session repository on each call, always passing the
    // component's single core.
    return BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory.provideBuzzAdSessionRepository(buzzAdBenefitCoreProvider.get());
  }

  private BaseRewardRepositoryImpl baseRewardRepositoryImpl() {
    // Each call builds a new repository and data source around the base reward client that
    // BuzzAdBenefitBaseModule makes from the shared Retrofit. The bound app id goes into every
    // request map.
    return new BaseRewardRepositoryImpl(appId, new BaseRewardDataSourceRetrofit(BuzzAdBenefitBaseModule_ProvideBaseRewardHttpClientFactory.provideBaseRewardHttpClient(retrofit)));
  }

  @Override
  public com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository rewardRepository() {
    // retrofit.create runs on each call, so every reward repository gets its own RewardServiceApi
    // proxy over the same Retrofit.
    return new com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl(appId, new com.zenvitec.buzzad.benefit.core.ad.data.source.remote.RewardDataSourceRetrofit(retrofit.create(com.zenvitec.buzzad.benefit.core.network.RewardServiceApi.class)));
  }

  private ExternalProfileRepositoryImpl externalProfileRepositoryImpl() {
    return new ExternalProfileRepositoryImpl(new ExternalProfileDataSourceRetrofit(BuzzAdBenefitBaseModule_ProvideExternalProfileHttpClientFactory.provideExternalProfileHttpClient(retrofit)));
  }

  private BuzzAdBenefitRemoteConfigImpl buzzAdBenefitRemoteConfigImpl() {
    // Builds a new remote config on each call, always with the single AuthManager; the unit
    // manager and BuzzAdBenefitBase each get their own instance.
    return new BuzzAdBenefitRemoteConfigImpl(context, appId, authManagerProvider.get());
  }

  private PostNotificationPermissionHelper postNotificationPermissionHelper() {
    // The preference store sits on shared preferences that BuzzAdBenefitBaseModule picks by
    // context and app id.
    return new PostNotificationPermissionHelper(context, new PostNotificationPreferenceStore(BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory.provideSharedPreferences(context, appId)), new BuzzPermission(context));
  }

  private AdRepositoryImpl adRepositoryImpl() {
    // The ad client comes through apiClientModule. The creative supplement service gets a new
    // BuzzCoviAgent and the session repository.
    return new AdRepositoryImpl(new AdRemoteDataSourceRetrofit(context, appId, ApiClientModule_ProvideAdServiceApiFactory.provideAdServiceApi(apiClientModule, retrofit)), new CreativeSupplementServiceImpl(new BuzzCoviAgent(), buzzAdSessionRepository()));
  }

  private FetchArticleUseCase fetchArticleUseCase() {
    // The article data source takes the Retrofit itself rather than a prepared service client.
    return new FetchArticleUseCase(new ArticleRepositoryImpl(new ArticleRemoteDataSourceRetrofit(context, appId, retrofit)));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Context contextParam, final String appIdParam,
      final BuzzAdBenefitBaseConfig configParam, final Retrofit retrofitParam,
      final BuzzAdNavigator defaultBuzzAdNavigatorParam) {
    // Assignment order here does not matter. No provider builds anything until its first get, and
    // all five are set before the constructor returns, so the core (id 0) finds
    // authManagerProvider ready.
    this.authManagerProvider = DoubleCheck.provider(new SwitchingProvider<AuthManager>(buzzAdBenefitBaseComponent, 1));
    this.buzzAdBenefitCoreProvider = DoubleCheck.provider(new SwitchingProvider<BuzzAdBenefitCore>(buzzAdBenefitBaseComponent, 0));
    this.provideUnitManagerProvider = DoubleCheck.provider(new SwitchingProvider<UnitManager>(buzzAdBenefitBaseComponent, 2));
    this.privacyPolicyEventManagerProvider = DoubleCheck.provider(new SwitchingProvider<PrivacyPolicyEventManager>(buzzAdBenefitBaseComponent, 3));
    this.userContextModuleProvider = DoubleCheck.provider(new SwitchingProvider<com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule>(buzzAdBenefitBaseComponent, 4));
  }

  @Override
  public BaseRewardManager baseRewardManager() {
    // Gets a new base reward use case and the session repository on each call.
    return new BaseRewardManager(baseRewardUseCase(), buzzAdSessionRepository());
  }

  @Override
  public BaseRewardUseCase baseRewardUseCase() {
    return new BaseRewardUseCase(baseRewardRepositoryImpl());
  }

  @Override
  public BaseRewardUseCase fetchBaseRewardUseCase() {
    // Builds the same chain as baseRewardUseCase; each call returns a distinct instance.
    return new BaseRewardUseCase(baseRewardRepositoryImpl());
  }

  @Override
  public PointManager pointManager() {
    // Built anew on each call by BuzzAdBenefitBaseModule from the context and the component's
    // single core.
    return BuzzAdBenefitBaseModule_ProvidesPointManagerFactory.providesPointManager(context, buzzAdBenefitCoreProvider.get());
  }

  @Override
  public GetExternalProfileUseCase getExternalProfileUseCase() {
    return new GetExternalProfileUseCase(externalProfileRepositoryImpl());
  }

  @Override
  public UnitManager unitManager() {
    // Returns the cached UnitManager, so settings one caller fetched are what getBenefitSettings
    // returns to any other caller.
    return provideUnitManagerProvider.get();
  }

  @Override
  public PrivacyPolicyManager privacyPolicyManager() {
    return new PrivacyPolicyManager(privacyPolicyUseCase());
  }

  @Override
  public PrivacyPolicyUseCase privacyPolicyUseCase() {
    // A new use case on each call, over a fresh local data source on the module's DataStore. Every
    // one of them gets the same PrivacyPolicyEventManager.
    return new PrivacyPolicyUseCase(new PrivacyPolicyRepositoryImpl(new PrivacyPolicyLocalDataSource(BuzzAdBenefitBaseModule_ProvideDataStoreFactory.provideDataStore(context, appId))), privacyPolicyEventManagerProvider.get());
  }

  @Override
  public BuzzAdNavigator feedLink() {
    return defaultBuzzAdNavigator;
  }

  @Override
  public com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher videoEventDispatcher() {
    // A new dispatcher on each call. provideVideoEventHttpClient is asked twice, once for the
    // video fetch chain and once for the postback chain. The campaign client serves event URLs.
    return new com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher(new com.zenvitec.buzzad.benefit.core.video.data.repository.VideoRepositoryImpl(new com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoDataSourceRetrofit(BuzzAdBenefitBaseModule_ProvideVideoEventHttpClientFactory.provideVideoEventHttpClient(retrofit))), new com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPostbackRepositoryImpl(new com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPostbackDataSourceRetrofit(BuzzAdBenefitBaseModule_ProvideVideoEventHttpClientFactory.provideVideoEventHttpClient(retrofit))), BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory.provideCampaignEventHttpClient(retrofit));
  }

  @Override
  public com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase getUserContextUsecase() {
    // Built over the cached UserContextModule, so every GetUserContextUsecase observes the subject
    // that UserContextModule's set and clear actions push to.
    return BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory.provideGetUserContextUseCase(userContextModuleProvider.get());
  }

  @Override
  public void inject(BuzzAdBenefitBase buzzAdBenefitBase) {
    injectBuzzAdBenefitBase(buzzAdBenefitBase);
  }

  @Override
  public void inject(ArticlesLoader articlesLoader) {
    injectArticlesLoader(articlesLoader);
  }

  @Override
  public void inject(AdsLoader adsLoader) {
    injectAdsLoader(adsLoader);
  }

  @Override
  public void inject(CampaignEventDispatcher campaignEventDispatcher) {
    injectCampaignEventDispatcher(campaignEventDispatcher);
  }

  private BuzzAdBenefitBase injectBuzzAdBenefitBase(BuzzAdBenefitBase instance) {
    // Fills BuzzAdBenefitBase's fields with the bound config, the single core, a new remote config
    // and a new permission helper.
    BuzzAdBenefitBase_MembersInjector.injectConfig(instance, config);
    BuzzAdBenefitBase_MembersInjector.injectCore(instance, buzzAdBenefitCoreProvider.get());
    BuzzAdBenefitBase_MembersInjector.injectBuzzAdBenefitRemoteConfig(instance, buzzAdBenefitRemoteConfigImpl());
    BuzzAdBenefitBase_MembersInjector.injectPostNotificationPermissionHelper(instance, postNotificationPermissionHelper());
    return instance;
  }

  private ArticlesLoader injectArticlesLoader(ArticlesLoader instance) {
    // Each loader gets the session repository plus its own freshly built use case or repository.
    ArticlesLoader_MembersInjector.injectBuzzAdSessionRepository(instance, buzzAdSessionRepository());
    ArticlesLoader_MembersInjector.injectFetchArticleUseCase(instance, fetchArticleUseCase());
    return instance;
  }

  private AdsLoader injectAdsLoader(AdsLoader instance) {
    AdsLoader_MembersInjector.injectBuzzAdSessionRepository(instance, buzzAdSessionRepository());
    AdsLoader_MembersInjector.injectAdRepository(instance, adRepositoryImpl());
    return instance;
  }

  private CampaignEventDispatcher injectCampaignEventDispatcher(CampaignEventDispatcher instance) {
    // Only the campaign event client is filled, made from the shared Retrofit.
    CampaignEventDispatcher_MembersInjector.injectCampaignEventServiceApi(instance, BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory.provideCampaignEventHttpClient(retrofit));
    return instance;
  }

  private static final class Factory implements BuzzAdBenefitBaseComponent.Factory {
    /**
     * Every argument but the navigator must be non-null (NullPointerException otherwise).
     */
    @Override
    public BuzzAdBenefitBaseComponent create(Context context, String appId,
        BuzzAdBenefitBaseConfig config, Retrofit retrofit, BuzzAdNavigator defaultBuzzAdNavigator) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(config);
      Preconditions.checkNotNull(retrofit);
      // Each create builds a separate component with its own ApiClientModule and its own cached
      // AuthManager, core and the rest. Two created graphs share none of these.
      return new DaggerBuzzAdBenefitBaseComponent(new ApiClientModule(), context, appId, config, retrofit, defaultBuzzAdNavigator);
    }
  }

  // One provider class serves all five cached types, and id picks what get builds. The unchecked
  // cast to T holds only while each id matches the type given in initialize, for example id 1 with
  // AuthManager.
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerBuzzAdBenefitBaseComponent buzzAdBenefitBaseComponent;

    private final int id;

    SwitchingProvider(DaggerBuzzAdBenefitBaseComponent buzzAdBenefitBaseComponent, int id) {
      this.buzzAdBenefitBaseComponent = buzzAdBenefitBaseComponent;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      switch (id) {
        case 0: // com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore 
        // Uses the component's cached AuthManager, so building the core also builds the
        // AuthManager if nothing has yet.
        return (T) new BuzzAdBenefitCore(buzzAdBenefitBaseComponent.context, buzzAdBenefitBaseComponent.appId, buzzAdBenefitBaseComponent.authManagerProvider.get(), BuzzAdBenefitBaseModule_ProvideHeaderBuilderFactory.provideHeaderBuilder(buzzAdBenefitBaseComponent.appId));

        case 1: // com.zenvitec.buzzad.benefit.core.auth.AuthManager 
        // Works through the DataStore that BuzzAdBenefitBaseModule gives for this context and app
        // id.
        return (T) new AuthManager(buzzAdBenefitBaseComponent.appId, BuzzAdBenefitBaseModule_ProvideDataStoreFactory.provideDataStore(buzzAdBenefitBaseComponent.context, buzzAdBenefitBaseComponent.appId));

        case 2: // com.zenvitec.buzzad.benefit.core.unit.UnitManager 
        // Builds its own remote config, which asks authManagerProvider, so the UnitManager works
        // with the shared AuthManager.
        return (T) UnitModule.INSTANCE.provideUnitManager(buzzAdBenefitBaseComponent.buzzAdBenefitRemoteConfigImpl());

        case 3: // com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager 
        return (T) new PrivacyPolicyEventManager();

        case 4: // com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule 
        // Kept once by its DoubleCheck, so the module's BehaviorSubject and its store-seeded value
        // exist once per component.
        return (T) new com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule(BuzzAdBenefitBaseModule_ProvideDataStoreFactory.provideDataStore(buzzAdBenefitBaseComponent.context, buzzAdBenefitBaseComponent.appId));

        // initialize makes only ids 0 to 4, so this is reached only when an id is added there
        // without a matching case.
        default: throw new AssertionError(id);
      }
    }
  }
}
