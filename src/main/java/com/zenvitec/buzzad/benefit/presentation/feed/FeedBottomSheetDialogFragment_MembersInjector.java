/*
 * Populates the view model factory, buzzRoulette and event tracker fields of a
 * FeedBottomSheetDialogFragment from three Dagger providers. injectMembers pulls one value from
 * each provider per call and assigns them in declaration order. The public static inject methods
 * each set one field from a value passed in, without touching a provider.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;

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
public final class FeedBottomSheetDialogFragment_MembersInjector implements MembersInjector<FeedBottomSheetDialogFragment> {
  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  // Supplies an SdkFeedGame; the target field keeps the buzzRoulette name, so the provider type,
  // not the name, decides what is injected.
  private final Provider<SdkFeedGame> buzzRouletteProvider;

  private final Provider<FeedEventTracker> feedEventTrackerProvider;

  public FeedBottomSheetDialogFragment_MembersInjector(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<SdkFeedGame> buzzRouletteProvider,
      Provider<FeedEventTracker> feedEventTrackerProvider) {
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
    this.buzzRouletteProvider = buzzRouletteProvider;
    this.feedEventTrackerProvider = feedEventTrackerProvider;
  }

  public static MembersInjector<FeedBottomSheetDialogFragment> create(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<SdkFeedGame> buzzRouletteProvider,
      Provider<FeedEventTracker> feedEventTrackerProvider) {
    return new FeedBottomSheetDialogFragment_MembersInjector(feedViewModelFactoryProvider, buzzRouletteProvider, feedEventTrackerProvider);
  }

  // Each provider's get runs on every call, so an unscoped binding yields fresh objects for each
  // injected fragment.
  @Override
  public void injectMembers(FeedBottomSheetDialogFragment instance) {
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
    injectBuzzRoulette(instance, buzzRouletteProvider.get());
    injectFeedEventTracker(instance, feedEventTrackerProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.feedViewModelFactory")
  public static void injectFeedViewModelFactory(FeedBottomSheetDialogFragment instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  // Writes the field directly, so it must not be private in FeedBottomSheetDialogFragment.
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.buzzRoulette")
  public static void injectBuzzRoulette(FeedBottomSheetDialogFragment instance,
      SdkFeedGame buzzRoulette) {
    instance.buzzRoulette = buzzRoulette;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.feedEventTracker")
  public static void injectFeedEventTracker(FeedBottomSheetDialogFragment instance,
      FeedEventTracker feedEventTracker) {
    instance.feedEventTracker = feedEventTracker;
  }
}
