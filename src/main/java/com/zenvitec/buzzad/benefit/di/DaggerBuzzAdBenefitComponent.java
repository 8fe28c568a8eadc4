/*
 * Builds and holds the SDK's object graph for the context, app id and config given to the
 * factory's create. The Retrofit client, the base component and the error tracker are each wrapped
 * in a DoubleCheck provider. Each of them is built on its first get and then returned by every
 * later call on this instance. The base component is fed from the same Retrofit provider, so
 * Retrofit is built at most once even when both need it. The other getters call their module
 * method on every request and keep no result here. The push, interstitial and native factories
 * hand out child components that hold this instance and read its fields and providers directly.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.interstitial.BuzzAdInterstitial;
import com.zenvitec.buzzad.benefit.presentation.media.TickerView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager_Factory;
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush;
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.notification.LaunchActivityLifecycleObserver;
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver;
import com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushModule;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.lib.errortracker.BuzzErrorTracker;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * The SDK-wide graph of one create(): the Retrofit and the base component are made once; the
 * push component keeps its launch observer per push component.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerBuzzAdBenefitComponent implements BuzzAdBenefitComponent {
  private final Context context;

  private final String appId;

  private final BuzzAdBenefitConfig buzzAdBenefitConfig;

  // Self reference passed to each child factory, so child components reach this instance's private
  // fields and providers.
  private final DaggerBuzzAdBenefitComponent buzzAdBenefitComponent = this;

  // Assigned in initialize, which the constructor calls, so it cannot be final; every read goes
  // through get().
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<BuzzAdBenefitBaseComponent> provideBaseComponentProvider;

  private Provider<BuzzErrorTracker> provideBuzzErrorTrackerProvider;

  // Private: instances come only from Factory.create, which has already rejected null arguments.
  private DaggerBuzzAdBenefitComponent(Context contextParam, String appIdParam,
      BuzzAdBenefitConfig buzzAdBenefitConfigParam) {
    this.context = contextParam;
    this.appId = appIdParam;
    this.buzzAdBenefitConfig = buzzAdBenefitConfigParam;
    // Runs after the three fields are set; initialize captures the parameters themselves in its
    // lambdas.
    initialize(contextParam, appIdParam, buzzAdBenefitConfigParam);
  }

  public static BuzzAdBenefitComponent.Factory factory() {
    return new Factory();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Context contextParam, final String appIdParam,
      final BuzzAdBenefitConfig buzzAdBenefitConfigParam) {
    // Must be assigned first: the next line passes this provider object into the base component
    // factory, and a still-null field would be captured there.
    this.provideRetrofitProvider = DoubleCheck.provider(() -> BuzzAdBenefitModule.INSTANCE.provideRetrofit(contextParam));
    // Context, app id and config go in as constant providers, and DoubleCheck makes the base
    // component at most once per instance. Retrofit comes from the same memoized provider, so
    // getRetrofit and the base component never cause two Retrofit builds.
    this.provideBaseComponentProvider = DoubleCheck.provider(BuzzAdBenefitModule_ProvideBaseComponentFactory.create(() -> contextParam, () -> appIdParam, () -> buzzAdBenefitConfigParam, provideRetrofitProvider));
    // Built lazily from the context alone, at most once per instance.
    this.provideBuzzErrorTrackerProvider = DoubleCheck.provider(BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory.create(() -> contextParam));
  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public String getAppId() {
    return appId;
  }

  @Override
  public BuzzAdBenefitConfig getBuzzAdBenefitConfig() {
    return buzzAdBenefitConfig;
  }

  @Override
  public BuzzAdBenefitBaseComponent getBaseComponent() {
    // Goes through DoubleCheck, so this getter and every getter below that takes the base
    // component see one shared instance.
    return provideBaseComponentProvider.get();
  }

  @Override
  public PrivacyPolicyUseCase getPrivacyPolicyUseCase() {
    // The module method runs on each call; only its input, the base component, is shared.
    return BuzzAdBenefitModule.INSTANCE.providePrivacyPolicyUseCase(provideBaseComponentProvider.get());
  }

  @Override
  public Retrofit getRetrofit() {
    return provideRetrofitProvider.get();
  }

  @Override
  public UnitManager getUnitManager() {
    return BuzzAdBenefitModule.INSTANCE.provideUnitManager(provideBaseComponentProvider.get());
  }

  @Override
  public OptInAndShowCommand getOptInAndShowPopCommand() {
    // getDataStore() asks the module again with the context and app id on this call, so the
    // command gets whatever that call returns.
    return BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory.provideOptInAndShowPopCommand(buzzAdBenefitConfig, getDataStore(), context);
  }

  @Override
  public AuthManager getAuthManager() {
    // Both module methods run on every call, and neither reads this component's fields.
    return BuzzAdBenefitModule_ProvidesAuthManagerFactory.providesAuthManager(BuzzAdBenefitModule_ProvideCoreFactory.provideCore());
  }

  @Override
  public BaseRewardUseCase getBaseRewardUseCase() {
    return BuzzAdBenefitModule_ProvidesBaseRewardUseCaseFactory.providesBaseRewardUseCase(provideBaseComponentProvider.get());
  }

  @Override
  public GetExternalProfileUseCase getGetExternalProfileUseCase() {
    return BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory.providesGetExternalProfileUseCase(provideBaseComponentProvider.get());
  }

  @Override
  public PointManager getPointManager() {
    return BuzzAdBenefitModule_ProvidesPointManagerFactory.providesPointManager(provideBaseComponentProvider.get());
  }

  @Override
  public SdkFeedGame getBuzzRoulette() {
    // Takes no inputs from this component; the module method runs on every call.
    return BuzzAdBenefitModule_ProvidesBuzzRouletteFactory.providesBuzzRoulette();
  }

  @Override
  public DataStore getDataStore() {
    // Every call asks the module afresh with the context and app id; this component holds no
    // DataStore of its own.
    return BuzzAdBenefitModule_ProvideDataStoreFactory.provideDataStore(context, appId);
  }

  @Override
  public BuzzErrorTracker getBuzzErrorTracker() {
    return provideBuzzErrorTrackerProvider.get();
  }

  @Override
  public PushComponent.Factory getPushComponentFactory() {
    // Returns a new factory on each call; it carries only this instance, so every push component
    // it makes shares the parent's providers.
    return new PushComponentFactory(buzzAdBenefitComponent);
  }

  @Override
  public InterstitialComponent.Factory getInterstitialComponentFactory() {
    return new InterstitialComponentFactory(buzzAdBenefitComponent);
  }

  @Override
  public NativeComponent.Factory getNativeComponentFactory() {
    return new NativeComponentFactory(buzzAdBenefitComponent);
  }

  private static final class Factory implements BuzzAdBenefitComponent.Factory {
    @Override
    public BuzzAdBenefitComponent create(Context context, String appId,
        BuzzAdBenefitConfig buzzAdBenefitConfig) {
      // A null argument throws NullPointerException here, before any provider is set up.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(buzzAdBenefitConfig);
      return new DaggerBuzzAdBenefitComponent(context, appId, buzzAdBenefitConfig);
    }
  }

  private static final class PushComponentFactory implements PushComponent.Factory {
    private final DaggerBuzzAdBenefitComponent buzzAdBenefitComponent;

    private PushComponentFactory(DaggerBuzzAdBenefitComponent buzzAdBenefitComponent) {
      this.buzzAdBenefitComponent = buzzAdBenefitComponent;
    }

    @Override
    public PushComponent create() {
      return new PushComponentImpl(buzzAdBenefitComponent);
    }
  }

  private static final class PushComponentImpl implements PushComponent {
    private final DaggerBuzzAdBenefitComponent buzzAdBenefitComponent;

    private final Provider<LaunchActivityLifecycleObserver> provideLaunchActivityLifecycleObserverProvider;

    private PushComponentImpl(DaggerBuzzAdBenefitComponent buzzAdBenefitComponent) {
      this.buzzAdBenefitComponent = buzzAdBenefitComponent;
      // Held per child: push components from separate create calls each get their own observer,
      // built on the first inject that asks for it.
      this.provideLaunchActivityLifecycleObserverProvider = DoubleCheck.provider(PushModule.INSTANCE::provideLaunchActivityLifecycleObserver);
    }

    @Override
    public Context context() {
      return buzzAdBenefitComponent.context;
    }

    @Override
    public void inject(BuzzAdPush buzzAdPush) {
      BuzzAdPush_MembersInjector.injectAppId(buzzAdPush, buzzAdBenefitComponent.appId);
      // Reads privacyPolicyManager from the parent's single base component, so if nothing has
      // asked for the base component yet, this injection builds it and Retrofit.
      BuzzAdPush_MembersInjector.injectPrivacyPolicyManager(buzzAdPush, buzzAdBenefitComponent.provideBaseComponentProvider.get().privacyPolicyManager());
      BuzzAdPush_MembersInjector.injectLaunchActivityLifecycleObserver(buzzAdPush, provideLaunchActivityLifecycleObserverProvider.get());
      // The push config comes from the module on each inject and is not kept by this component.
      BuzzAdPush_MembersInjector.injectPushConfig(buzzAdPush, PushModule.INSTANCE.providesPushConfig());
    }

    @Override
    public void inject(PushNotificationReceiver pushNotificationReceiver) {
      // Uses the same provider as inject(BuzzAdPush), so a receiver and a BuzzAdPush injected
      // through one PushComponent share one observer.
      PushNotificationReceiver_MembersInjector.injectLaunchActivityLifecycleObserver(pushNotificationReceiver, provideLaunchActivityLifecycleObserverProvider.get());
    }
  }

  private static final class InterstitialComponentFactory implements InterstitialComponent.Factory {
    private final DaggerBuzzAdBenefitComponent buzzAdBenefitComponent;

    private InterstitialComponentFactory(DaggerBuzzAdBenefitComponent buzzAdBenefitComponent) {
      this.buzzAdBenefitComponent = buzzAdBenefitComponent;
    }

    @Override
    public InterstitialComponent create(String unitId) {
      // A null unit id throws NullPointerException before the child is built.
      Preconditions.checkNotNull(unitId);
      return new InterstitialComponentImpl(buzzAdBenefitComponent);
    }
  }

  private static final class InterstitialComponentImpl implements InterstitialComponent {
    private final DaggerBuzzAdBenefitComponent buzzAdBenefitComponent;

    private InterstitialComponentImpl(DaggerBuzzAdBenefitComponent buzzAdBenefitComponent) {
      this.buzzAdBenefitComponent = buzzAdBenefitComponent;
    }

    @Override
    public void inject(BuzzAdInterstitial buzzAdInterstitial) {
      // The navigator is asked from the module with the parent's config on each inject. It is set
      // through the setter under the name it has here.
      buzzAdInterstitial.setBuzzAdNavigatorInternal$weltabex(BuzzAdBenefitModule_ProvideFeedNavigatorFactory.provideFeedNavigator(buzzAdBenefitComponent.buzzAdBenefitConfig));
    }
  }

  private static final class NativeComponentFactory implements NativeComponent.Factory {
    private final DaggerBuzzAdBenefitComponent buzzAdBenefitComponent;

    private NativeComponentFactory(DaggerBuzzAdBenefitComponent buzzAdBenefitComponent) {
      this.buzzAdBenefitComponent = buzzAdBenefitComponent;
    }

    @Override
    public NativeComponent create(String unitId) {
      Preconditions.checkNotNull(unitId);
      return new NativeComponentImpl(buzzAdBenefitComponent);
    }
  }

  private static final class NativeComponentImpl implements NativeComponent {
    private final DaggerBuzzAdBenefitComponent buzzAdBenefitComponent;

    private NativeComponentImpl(DaggerBuzzAdBenefitComponent buzzAdBenefitComponent) {
      this.buzzAdBenefitComponent = buzzAdBenefitComponent;
    }

    @Override
    public void inject(TickerView tickerView) {
      // Only the ticker manager field is set, with a new instance from
      // NativeAdTickerManager_Factory for each view injected.
      tickerView.nativeAdTickerManager = NativeAdTickerManager_Factory.newInstance();
    }
  }
}
