/*
 * Implements PopComponent by wiring each object by hand from the values passed to Factory.create
 * and one PopModule. Every accessor and private provider calls constructors and PopModule methods
 * again, so two showPopUseCase() calls return different ShowPopUseCase objects, each with its own
 * interval policy and preview use case. Only the constructor fields are held and shared. The Potto
 * and Pedometer subcomponents reach those fields, and the private providers such as dataStore(),
 * through a back reference to this component. Field injection goes through the inject methods,
 * which write straight into the target's fields.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop_Factory;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.application.PreloadAndShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryViewModel;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheetViewModel;
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent;
import com.zenvitec.buzzad.benefit.pop.policy.PopIntervalPolicy;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper;
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.preview.data.repository.CustomPreviewMessageRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageConfigLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.local.CustomPreviewMessageStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.data.source.remote.CustomPreviewMessageConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.receiver.PopNotificationReceiver;
import com.zenvitec.buzzad.benefit.pop.receiver.PopNotificationReceiver_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.dagger.base.ViewModelFactory;
import com.zenvitec.lottery.LotteryUseCase;
import com.zenvitec.lottery.data.LotteryMapper;
import com.zenvitec.lottery.data.LotteryRemoteDataSource;
import com.zenvitec.lottery.data.LotteryRepositoryImpl;
import com.zenvitec.lottery.di.LotteryModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The pop's graph of one create(): the bound instances of the factory plus PopModule's, PottoModule's
 * and the pedometer's bindings. Nothing in it is scoped, so every request builds its object anew
 * (BuzzAdPop keeps the one instance that initialize() takes).
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerPopComponent implements PopComponent {
  // Created once in Factory.create; its provide methods run on every request rather than once.
  private final PopModule popModule;

  private final Context context;

  // Shared by the tracker, ShowPopUseCase, the preview message use case and the Potto and
  // pedometer view models.
  private final String unitId;

  // Used only to pick the DataStore through provideDataStore.
  private final String appId;

  private final PopConfig popConfig;

  // Read only by the Potto subcomponent to obtain its PottoConfig.
  private final BuzzAdBenefitBaseConfig buzzAdBenefitConfig;

  private final PrivacyPolicyUseCase privacyPolicyUseCase;

  private final FeedHandler feedHandler;

  // Passed only to the custom preview message HTTP client.
  private final Retrofit retrofit;

  // Handed to the subcomponent factories so they can call this component's private providers and
  // read its fields.
  private final DaggerPopComponent popComponent = this;

  // Called only from Factory.create, after every argument has passed the null checks.
  private DaggerPopComponent(PopModule popModuleParam, Context contextParam, String unitIdParam,
      String appIdParam, PopConfig popConfigParam, BuzzAdBenefitBaseConfig buzzAdBenefitConfigParam,
      PrivacyPolicyUseCase privacyPolicyUseCaseParam, FeedHandler feedHandlerParam,
      Retrofit retrofitParam) {
    this.popModule = popModuleParam;
    this.context = contextParam;
    this.unitId = unitIdParam;
    this.appId = appIdParam;
    this.popConfig = popConfigParam;
    this.buzzAdBenefitConfig = buzzAdBenefitConfigParam;
    this.privacyPolicyUseCase = privacyPolicyUseCaseParam;
    this.feedHandler = feedHandlerParam;
    this.retrofit = retrofitParam;
  }

  // Callers obtain the component through factory().create(...).
  public static PopComponent.Factory factory() {
    return new Factory();
  }

  // Asks PopModule on each call; whether the same DataStore comes back is up to provideDataStore.
  private DataStore dataStore() {
    return popModule.provideDataStore(context, appId);
  }

  // A new tracker on each call, for the preload use case, BuzzAdPop and the notification receiver.
  private PopEventTracker popEventTracker() {
    return new PopEventTracker(unitId, new AttributeMapBuilderImpl());
  }

  // Combines the DataStore, PopModule's pop remote config and the PopConfig.
  private PopIntervalPolicy popIntervalPolicy() {
    return new PopIntervalPolicy(dataStore(), popModule.providePopRemoteConfig(), popConfig);
  }

  // Builds the whole preview chain at once: a remote source over an HTTP client made from the
  // shared Retrofit and PopModule's base URL, two local sources that each get their own
  // dataStore() call, and the pop remote config.
  private CustomPreviewMessageRepositoryImpl customPreviewMessageRepositoryImpl() {
    return new CustomPreviewMessageRepositoryImpl(new CustomPreviewMessageConfigRemoteDataSource(popModule.provideCustomPreviewMessageHttpClient(retrofit, popModule.provideBaseUrl())), new CustomPreviewMessageStateLocalDataSource(dataStore()), new CustomPreviewMessageConfigLocalDataSource(dataStore()), popModule.providePopRemoteConfig());
  }

  @Override
  public BuzzAdPopOptInManager popOptInManager() {
    // A new opt-in manager on each call, so preloadAndShowPopUseCase and buzzAdPop each get their
    // own.
    return new BuzzAdPopOptInManager(dataStore());
  }

  @Override
  public PottoComponent.Factory pottoComponent() {
    // Each call returns a new factory bound to this component.
    return new PottoComponentFactory(popComponent);
  }

  @Override
  public PedometerComponent.Factory pedometerComponent() {
    return new PedometerComponentFactory(popComponent);
  }

  @Override
  public PreloadAndShowPopUseCase preloadAndShowPopUseCase() {
    // Builds a full ShowPopUseCase as a dependency, so one call here also makes a new policy and
    // preview use case and requests the DataStore again.
    return new PreloadAndShowPopUseCase(feedHandler, showPopUseCase(), popEventTracker(), popOptInManager());
  }

  @Override
  public ShowPopUseCase showPopUseCase() {
    // Reuses the feedHandler and privacyPolicyUseCase given to create, with a new preview use case
    // and interval policy each time.
    return new ShowPopUseCase(context, unitId, feedHandler, dataStore(), popConfig, customPreviewMessageUseCase(), popIntervalPolicy(), privacyPolicyUseCase);
  }

  @Override
  public PrivacyPolicyManager privacyPolicyManager() {
    // Wraps the one PrivacyPolicyUseCase from create, so managers from separate calls share it.
    return new PrivacyPolicyManager(privacyPolicyUseCase);
  }

  @Override
  public CustomPreviewMessageUseCase customPreviewMessageUseCase() {
    return new CustomPreviewMessageUseCase(unitId, customPreviewMessageRepositoryImpl());
  }

  @Override
  public PopConfig popConfig() {
    // Returns the instance passed to create itself.
    return popConfig;
  }

  @Override
  public FeedHandler feedHandler() {
    return feedHandler;
  }

  @Override
  public BuzzAdPop buzzAdPop() {
    // Goes through BuzzAdPop_Factory.newInstance with the context, a new opt-in manager, the
    // PopConfig and a new tracker.
    return BuzzAdPop_Factory.newInstance(context, popOptInManager(), popConfig, popEventTracker());
  }

  // Sets no fields; buzzAdPop() passes everything through the constructor instead.
  @Override
  public void inject(BuzzAdPop buzzAdPop) {
  }

  // Writes the PopConfig and a pop remote config straight into the adapter's fields.
  @Override
  public void inject(DefaultPopHeaderViewAdapter defaultPopHeaderViewAdapter) {
    defaultPopHeaderViewAdapter.popConfig = popConfig;
    defaultPopHeaderViewAdapter.popRemoteConfig = popModule.providePopRemoteConfig();
  }

  // Only the PopConfig is written; this adapter gets no remote config.
  @Override
  public void inject(PedometerPopHeaderViewAdapter pedometerPopHeaderViewAdapter) {
    pedometerPopHeaderViewAdapter.popConfig = popConfig;
  }

  // Sets nothing; PopContentActivity looks up its PopConfig itself from the SDK config.
  @Override
  public void inject(PopContentActivity popContentActivity) {
  }

  @Override
  public void inject(PopNotificationReceiver popNotificationReceiver) {
    // The members injector sets the receiver's tracker to a new PopEventTracker.
    PopNotificationReceiver_MembersInjector.injectPopEventTracker(popNotificationReceiver, popEventTracker());
  }

  // create rejects a null for any of its twelve parameters through Preconditions.checkNotNull,
  // which throws NullPointerException before anything is built.
  private static final class Factory implements PopComponent.Factory {
    @Override
    public PopComponent create(Context context, String unitId, String appId,
        AuthManager authManager, PopConfig popConfig, BuzzAdBenefitBaseConfig buzzAdBenefitConfig,
        PrivacyPolicyUseCase privacyPolicyUseCase, FeedConfig feedConfig, FeedHandler feedHandler,
        Retrofit retrofit, FeedViewModelFactory feedViewModelFactory, SdkFeedGame buzzRoulette) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(unitId);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(authManager);
      Preconditions.checkNotNull(popConfig);
      Preconditions.checkNotNull(buzzAdBenefitConfig);
      Preconditions.checkNotNull(privacyPolicyUseCase);
      Preconditions.checkNotNull(feedConfig);
      Preconditions.checkNotNull(feedHandler);
      Preconditions.checkNotNull(retrofit);
      Preconditions.checkNotNull(feedViewModelFactory);
      Preconditions.checkNotNull(buzzRoulette);
      // A new PopModule for each component; it is the only module instance that this component
      // calls.
      return new DaggerPopComponent(new PopModule(), context, unitId, appId, popConfig, buzzAdBenefitConfig, privacyPolicyUseCase, feedHandler, retrofit);
    }
  }

  // Each create() gives a new PottoComponentImpl that reads the parent's fields.
  private static final class PottoComponentFactory implements PottoComponent.Factory {
    private final DaggerPopComponent popComponent;

    private PottoComponentFactory(DaggerPopComponent popComponent) {
      this.popComponent = popComponent;
    }

    @Override
    public PottoComponent create() {
      return new PottoComponentImpl(popComponent);
    }
  }

  private static final class PottoComponentImpl implements PottoComponent {
    private final DaggerPopComponent popComponent;

    private PottoComponentImpl(DaggerPopComponent popComponent) {
      this.popComponent = popComponent;
    }

    private PottoConfig pottoConfig() {
      // PottoModule is a Kotlin object reached through INSTANCE; the config is derived from the
      // unit id and the base config.
      return PottoModule.INSTANCE.providePottoConfig(popComponent.unitId, popComponent.buzzAdBenefitConfig);
    }

    private LotteryUseCase lotteryUseCase() {
      // The lottery chain uses a Retrofit that PottoModule builds from the context, not the
      // parent's shared Retrofit.
      return new LotteryUseCase(new LotteryRepositoryImpl(new LotteryRemoteDataSource(LotteryModule.INSTANCE.provideLotteryServiceApi(PottoModule.INSTANCE.provideLotteryRetrofit(popComponent.context)), new LotteryMapper())));
    }

    private PottoViewModel pottoViewModel() {
      // Fetched once and reused for both the view model and the ad loader, so both see the same
      // PottoConfig.
      PottoConfig pottoConfig = pottoConfig();
      return new PottoViewModel(pottoConfig, lotteryUseCase(), new PottoStateUseCase(popComponent.dataStore()), new PottoMapper(popComponent.context), PottoModule.INSTANCE.providePottoAdLoader(pottoConfig), popComponent.unitId);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
      // The map knows only PottoViewModel; the method reference builds a new one on each get().
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(PottoViewModel.class, this::pottoViewModel);
    }

    @Override
    public void inject(PottoFragment fragment) {
      // Each inject gives the fragment a fresh ViewModelFactory over that map.
      fragment.viewModelFactory = new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }
  }

  private static final class PedometerComponentFactory implements PedometerComponent.Factory {
    private final DaggerPopComponent popComponent;

    private PedometerComponentFactory(DaggerPopComponent popComponent) {
      this.popComponent = popComponent;
    }

    @Override
    public PedometerComponent create() {
      return new PedometerComponentImpl(popComponent);
    }
  }

  private static final class PedometerComponentImpl implements PedometerComponent {
    private final DaggerPopComponent popComponent;

    private PedometerComponentImpl(DaggerPopComponent popComponent) {
      this.popComponent = popComponent;
    }

    private PedometerConfig pedometerConfig() {
      // Requested from the parent's PopConfig again on every call.
      return PedometerComponent.PedometerModule.INSTANCE.providePedometerConfig(popComponent.popConfig);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
      // Sized for the two view models; the map is wrapped unmodifiable before use.
      Map<Class<? extends ViewModel>, Provider<ViewModel>> map = new LinkedHashMap<>(2);
      // Each provider calls pedometerConfig() again, so a view model and its screen hold
      // separately requested configs.
      map.put(PedometerRewardBottomSheetViewModel.class, () -> new PedometerRewardBottomSheetViewModel(pedometerConfig()));
      map.put(PedometerHistoryViewModel.class, () -> new PedometerHistoryViewModel(pedometerConfig(), popComponent.unitId));
      return Collections.unmodifiableMap(map);
    }

    @Override
    public void inject(PedometerRewardBottomSheet bottomSheet) {
      // The bottom sheet gets a config directly as well as through its view model's factory.
      bottomSheet.pedometerConfig = pedometerConfig();
      bottomSheet.viewModelFactory = new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    @Override
    public void inject(PedometerHistoryFragment fragment) {
      fragment.pedometerConfig = pedometerConfig();
      // The history fragment also gets the parent's PopConfig itself.
      fragment.popConfig = popComponent.popConfig;
      fragment.viewModelFactory = new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }
  }
}
