/*
 * Implements the video view's graph. The factory null-checks its inputs and keeps them, and
 * initialize wraps the player and the store in DoubleCheck providers, so each is built on first
 * use and then reused. Building the store first builds the player, then a fresh set of ten
 * middlewares in a fixed order, the first of which wraps that same player. inject hands the view
 * the same player and store, so the view and the middlewares share one player instance.
 */
package com.zenvitec.buzzvideo.di;

import android.content.Context;
import com.zenvitec.buzzvideo.BuzzVideoView;
import com.zenvitec.buzzvideo.CustomOverlayProvider;
import com.zenvitec.buzzvideo.VideoClickChecker;
import com.zenvitec.buzzvideo.VideoEventListener;
import com.zenvitec.buzzvideo.VideoRewardEventListener;
import com.zenvitec.buzzvideo.auth.VideoAuthManager;
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase;
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase;
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase;
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase;
import com.zenvitec.buzzvideo.landing.VideoLandingCaller;
import com.zenvitec.buzzvideo.middlewares.AudioFocusMiddleware;
import com.zenvitec.buzzvideo.middlewares.BackMiddleware;
import com.zenvitec.buzzvideo.middlewares.BenefitControllerMiddleware;
import com.zenvitec.buzzvideo.middlewares.ErrorHandlerMiddleware;
import com.zenvitec.buzzvideo.middlewares.EventCallbackMiddleware;
import com.zenvitec.buzzvideo.middlewares.LandingFullscreenMiddleware;
import com.zenvitec.buzzvideo.middlewares.PlayerMiddleware;
import com.zenvitec.buzzvideo.middlewares.RewardMiddleware;
import com.zenvitec.buzzvideo.middlewares.TrackerMiddleware;
import com.zenvitec.buzzvideo.middlewares.VideoLoaderMiddleware;
import com.zenvitec.buzzvideo.player.VideoPlayer;
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.Middleware;
import com.zenvitec.buzzvideo.redux.Store;
import com.zenvitec.buzzvideo.util.AutoPlayChecker;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.inject.Provider;

/** BuzzVideoComponent in the form Dagger generates it: the player and the store once per component. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerBuzzVideoComponent implements BuzzVideoComponent {
  // Inputs bound through the factory, kept for the providers and middlewares.
  private final Context context;
  private final BuzzVideoAppState initialBuzzVideoAppState;
  private final RequestRewardPostbackUsecase requestRewardPostbackUsecase;
  private final RequestClickAndFetchVideoItemUsecase requestClickAndFetchVideoItemUsecase;
  private final RequestEventUrlsUsecase requestEventUrlsUsecase;
  private final LandingBrowserUsecase landingBrowserUsecase;
  // May be null; it is passed on to the store as is.
  private final CustomOverlayProvider<BuzzVideoAppState> customOverlayProvider;
  private final VideoClickChecker videoClickChecker;
  private final VideoAuthManager videoAuthManager;
  private final VideoLandingCaller<BuzzVideoAppState> videoLandingCaller;
  private final ExoVideoPlayer.AdViewProvider adViewProvider;
  private final VideoEventListener videoEventListener;
  private final VideoRewardEventListener videoRewardEventListener;

  // Set by initialize in the constructor; DoubleCheck makes each one lazy and single for this
  // component.
  private Provider<VideoPlayer> providesPlayerProvider;
  private Provider<Store<BuzzVideoAppState>> providesStoreProvider;

  // Keeps every input, then sets up the providers; called only from Factory.create.
  private DaggerBuzzVideoComponent(Context contextParam, BuzzVideoAppState initialBuzzVideoAppStateParam,
      RequestRewardPostbackUsecase requestRewardPostbackUsecaseParam,
      RequestClickAndFetchVideoItemUsecase requestClickAndFetchVideoItemUsecaseParam,
      RequestEventUrlsUsecase requestEventUrlsUsecaseParam, LandingBrowserUsecase landingBrowserUsecaseParam,
      CustomOverlayProvider<BuzzVideoAppState> customOverlayProviderParam, VideoClickChecker videoClickCheckerParam,
      VideoAuthManager videoAuthManagerParam, VideoLandingCaller<BuzzVideoAppState> videoLandingCallerParam,
      ExoVideoPlayer.AdViewProvider adViewProviderParam, VideoEventListener videoEventListenerParam,
      VideoRewardEventListener videoRewardEventListenerParam) {
    this.context = contextParam;
    this.initialBuzzVideoAppState = initialBuzzVideoAppStateParam;
    this.requestRewardPostbackUsecase = requestRewardPostbackUsecaseParam;
    this.requestClickAndFetchVideoItemUsecase = requestClickAndFetchVideoItemUsecaseParam;
    this.requestEventUrlsUsecase = requestEventUrlsUsecaseParam;
    this.landingBrowserUsecase = landingBrowserUsecaseParam;
    this.customOverlayProvider = customOverlayProviderParam;
    this.videoClickChecker = videoClickCheckerParam;
    this.videoAuthManager = videoAuthManagerParam;
    this.videoLandingCaller = videoLandingCallerParam;
    this.adViewProvider = adViewProviderParam;
    this.videoEventListener = videoEventListenerParam;
    this.videoRewardEventListener = videoRewardEventListenerParam;
    initialize();
  }

  // factory().create(...) gives a new component on each call.
  public static BuzzVideoComponent.Factory factory() {
    return new Factory();
  }

  // Builds a new set on each call, but only the store provider calls it, and that provider is
  // cached, so the set is built once per component. LinkedHashSet keeps insertion order, so
  // iterating it gives PlayerMiddleware first and VideoLoaderMiddleware last. The initial capacity
  // of 10 matches the ten middlewares added.
  private Set<Middleware<BuzzVideoAppState>> setOfMiddleware() {
    Set<Middleware<BuzzVideoAppState>> set = new LinkedHashSet<>(10);
    // Gets the cached player, so this middleware drives the same player the view receives.
    set.add(new PlayerMiddleware<BuzzVideoAppState>(providesPlayerProvider.get()));
    set.add(new BackMiddleware<BuzzVideoAppState>());
    set.add(new TrackerMiddleware<BuzzVideoAppState>(requestEventUrlsUsecase));
    set.add(new ErrorHandlerMiddleware<BuzzVideoAppState>());
    set.add(new AudioFocusMiddleware<BuzzVideoAppState>(context));
    set.add(new EventCallbackMiddleware<BuzzVideoAppState>(videoEventListener));
    set.add(new BenefitControllerMiddleware(requestClickAndFetchVideoItemUsecase, videoClickChecker, videoAuthManager));
    set.add(new RewardMiddleware<BuzzVideoAppState>(requestRewardPostbackUsecase, videoRewardEventListener));
    set.add(new LandingFullscreenMiddleware(videoLandingCaller, landingBrowserUsecase));
    set.add(new VideoLoaderMiddleware<BuzzVideoAppState>());
    return set;
  }

  // Nothing is built here: each lambda runs on the first get of its provider, and DoubleCheck
  // keeps the result for later calls.
  private void initialize() {
    this.providesPlayerProvider = DoubleCheck.provider(
        () -> BuzzVideoModule.INSTANCE.providesPlayer(context, adViewProvider));
    // Building the store pulls in the player and the middleware set; for example, if store() is
    // called before inject, inject reuses both the store and its player.
    this.providesStoreProvider = DoubleCheck.provider(
        () -> BuzzVideoModule.INSTANCE.providesStore(providesPlayerProvider.get(), setOfMiddleware(),
            initialBuzzVideoAppState, customOverlayProvider));
  }

  @Override
  public Store<BuzzVideoAppState> store() {
    // The first call builds the player, the middlewares and the store; later calls return that
    // same store.
    return providesStoreProvider.get();
  }

  @Override
  public void inject(BuzzVideoView buzzVideoView) {
    // The auto-play checker is not scoped, so each inject gives the view a new one.
    buzzVideoView.autoPlayChecker = new AutoPlayChecker();
    // Player and store are the cached instances, the same ones that store() and the middlewares
    // use.
    buzzVideoView.player = providesPlayerProvider.get();
    buzzVideoView.store = providesStoreProvider.get();
  }

  // The only way to build the component, since the constructor is private.
  private static final class Factory implements BuzzVideoComponent.Factory {
    @Override
    public BuzzVideoComponent create(Context context, BuzzVideoAppState initialBuzzVideoAppState,
        RequestRewardPostbackUsecase requestRewardPostbackUsecase,
        RequestClickAndFetchVideoItemUsecase requestClickAndFetchVideoItemUsecase,
        RequestEventUrlsUsecase requestEventUrlsUsecase, LandingBrowserUsecase landingBrowserUsecase,
        CustomOverlayProvider<BuzzVideoAppState> customOverlayProvider, VideoClickChecker videoClickChecker,
        VideoAuthManager videoAuthManager, VideoLandingCaller<BuzzVideoAppState> videoLandingCaller,
        ExoVideoPlayer.AdViewProvider adViewProvider, VideoEventListener videoEventListener,
        VideoRewardEventListener videoRewardEventListener) {
      // Every input but customOverlayProvider must be non-null; a null throws here, before any
      // state is kept.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(initialBuzzVideoAppState);
      Preconditions.checkNotNull(requestRewardPostbackUsecase);
      Preconditions.checkNotNull(requestClickAndFetchVideoItemUsecase);
      Preconditions.checkNotNull(requestEventUrlsUsecase);
      Preconditions.checkNotNull(landingBrowserUsecase);
      Preconditions.checkNotNull(videoClickChecker);
      Preconditions.checkNotNull(videoAuthManager);
      Preconditions.checkNotNull(videoLandingCaller);
      Preconditions.checkNotNull(adViewProvider);
      Preconditions.checkNotNull(videoEventListener);
      Preconditions.checkNotNull(videoRewardEventListener);
      // The constructor runs initialize, so the returned component has its providers set but
      // nothing built yet.
      return new DaggerBuzzVideoComponent(context, initialBuzzVideoAppState, requestRewardPostbackUsecase,
          requestClickAndFetchVideoItemUsecase, requestEventUrlsUsecase, landingBrowserUsecase, customOverlayProvider,
          videoClickChecker, videoAuthManager, videoLandingCaller, adViewProvider, videoEventListener,
          videoRewardEventListener);
    }
  }
}
