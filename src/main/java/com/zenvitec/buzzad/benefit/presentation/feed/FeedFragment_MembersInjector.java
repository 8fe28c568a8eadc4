/*
 * Injects eight dependencies into a FeedFragment: the privacy policy manager, the app id string,
 * the opt-in-and-show command, the event tracker, the view model factory, the buzzRoulette game,
 * the external profile use case and the auth manager. Each has its own Provider. injectMembers
 * calls get on every provider once per injection and assigns the results in that fixed order. The
 * public static inject methods each write a single field, with InjectedFieldSignature naming the
 * qualified target, so any of them can be called alone with a value already obtained.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FeedFragment_MembersInjector implements MembersInjector<FeedFragment> {
  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  // A plain String provider; the AppId qualifier on injectAppId marks which String binding this
  // value comes from.
  private final Provider<String> appIdProvider;

  // Supplies the OptInAndShowCommand stored in the fragment's optInAndShowPopCommand field.
  private final Provider<OptInAndShowCommand> optInAndShowPopCommandProvider;

  // Supplies the FeedEventTracker stored in the fragment's eventTracker field.
  private final Provider<FeedEventTracker> eventTrackerProvider;

  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  // Provides the SdkFeedGame stored under the buzzRoulette name.
  private final Provider<SdkFeedGame> buzzRouletteProvider;

  private final Provider<GetExternalProfileUseCase> getExternalProfileUseCaseProvider;

  private final Provider<AuthManager> authManagerProvider;

  // Providers are only stored here; no value is obtained until injectMembers runs.
  public FeedFragment_MembersInjector(Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<String> appIdProvider,
      Provider<OptInAndShowCommand> optInAndShowPopCommandProvider,
      Provider<FeedEventTracker> eventTrackerProvider,
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<SdkFeedGame> buzzRouletteProvider,
      Provider<GetExternalProfileUseCase> getExternalProfileUseCaseProvider,
      Provider<AuthManager> authManagerProvider) {
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.appIdProvider = appIdProvider;
    this.optInAndShowPopCommandProvider = optInAndShowPopCommandProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
    this.buzzRouletteProvider = buzzRouletteProvider;
    this.getExternalProfileUseCaseProvider = getExternalProfileUseCaseProvider;
    this.authManagerProvider = authManagerProvider;
  }

  // Arguments are forwarded positionally, so this list must keep the constructor's parameter
  // order.
  public static MembersInjector<FeedFragment> create(
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<String> appIdProvider,
      Provider<OptInAndShowCommand> optInAndShowPopCommandProvider,
      Provider<FeedEventTracker> eventTrackerProvider,
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<SdkFeedGame> buzzRouletteProvider,
      Provider<GetExternalProfileUseCase> getExternalProfileUseCaseProvider,
      Provider<AuthManager> authManagerProvider) {
    return new FeedFragment_MembersInjector(privacyPolicyManagerProvider, appIdProvider, optInAndShowPopCommandProvider, eventTrackerProvider, feedViewModelFactoryProvider, buzzRouletteProvider, getExternalProfileUseCaseProvider, authManagerProvider);
  }

  // Runs every provider's get once per call, which makes eight lookups for each injected fragment.
  // If any get throws, the fields assigned before it stay set and those after it stay unassigned.
  @Override
  public void injectMembers(FeedFragment instance) {
    injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
    injectAppId(instance, appIdProvider.get());
    injectOptInAndShowPopCommand(instance, optInAndShowPopCommandProvider.get());
    injectEventTracker(instance, eventTrackerProvider.get());
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
    injectBuzzRoulette(instance, buzzRouletteProvider.get());
    injectGetExternalProfileUseCase(instance, getExternalProfileUseCaseProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.privacyPolicyManager")
  public static void injectPrivacyPolicyManager(FeedFragment instance,
      PrivacyPolicyManager privacyPolicyManager) {
    instance.privacyPolicyManager = privacyPolicyManager;
  }

  // The AppId qualifier marks which String binding this parameter stands for.
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.appId")
  @AppId
  public static void injectAppId(FeedFragment instance, String appId) {
    instance.appId = appId;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.optInAndShowPopCommand")
  public static void injectOptInAndShowPopCommand(FeedFragment instance,
      OptInAndShowCommand optInAndShowPopCommand) {
    instance.optInAndShowPopCommand = optInAndShowPopCommand;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.eventTracker")
  public static void injectEventTracker(FeedFragment instance, FeedEventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.feedViewModelFactory")
  public static void injectFeedViewModelFactory(FeedFragment instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.buzzRoulette")
  public static void injectBuzzRoulette(FeedFragment instance, SdkFeedGame buzzRoulette) {
    instance.buzzRoulette = buzzRoulette;
  }

  // Writes directly to the field, so getExternalProfileUseCase must not be private in
  // FeedFragment.
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.getExternalProfileUseCase")
  public static void injectGetExternalProfileUseCase(FeedFragment instance,
      GetExternalProfileUseCase getExternalProfileUseCase) {
    instance.getExternalProfileUseCase = getExternalProfileUseCase;
  }

  // Last assignment in injectMembers; authManager is set only after the seven earlier fields.
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.authManager")
  public static void injectAuthManager(FeedFragment instance, AuthManager authManager) {
    instance.authManager = authManager;
  }
}
