/*
 * Injects four fields into a FeedBottomSheetFeedFragment: the view model factory, the feed event
 * tracker, the toolbar menu factory and buzzRoulette. Each field has its own Provider.
 * injectMembers calls get on each provider once per injection and assigns the values in the order
 * factory, tracker, menu factory, roulette. The static inject methods perform the same
 * single-field writes on their own, and InjectedFieldSignature records the qualified field each
 * one targets.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;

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
public final class FeedBottomSheetFeedFragment_MembersInjector implements MembersInjector<FeedBottomSheetFeedFragment> {
  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  private final Provider<FeedEventTracker> feedEventTrackerProvider;

  // Source of the FeedToolbarMenuFactory that the fragment stores as toolbarMenuFactory.
  private final Provider<FeedToolbarMenuFactory> toolbarMenuFactoryProvider;

  // Provides an SdkFeedGame under the buzzRoulette name used by the fragment's field.
  private final Provider<SdkFeedGame> buzzRouletteProvider;

  public FeedBottomSheetFeedFragment_MembersInjector(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<FeedEventTracker> feedEventTrackerProvider,
      Provider<FeedToolbarMenuFactory> toolbarMenuFactoryProvider,
      Provider<SdkFeedGame> buzzRouletteProvider) {
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
    this.feedEventTrackerProvider = feedEventTrackerProvider;
    this.toolbarMenuFactoryProvider = toolbarMenuFactoryProvider;
    this.buzzRouletteProvider = buzzRouletteProvider;
  }

  // Static factory that returns the injector as a MembersInjector; the providers are forwarded
  // positionally, so this parameter list must keep the constructor's order.
  public static MembersInjector<FeedBottomSheetFeedFragment> create(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<FeedEventTracker> feedEventTrackerProvider,
      Provider<FeedToolbarMenuFactory> toolbarMenuFactoryProvider,
      Provider<SdkFeedGame> buzzRouletteProvider) {
    return new FeedBottomSheetFeedFragment_MembersInjector(feedViewModelFactoryProvider, feedEventTrackerProvider, toolbarMenuFactoryProvider, buzzRouletteProvider);
  }

  // Nothing is cached between calls: injecting two fragments calls each provider's get twice.
  @Override
  public void injectMembers(FeedBottomSheetFeedFragment instance) {
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
    injectFeedEventTracker(instance, feedEventTrackerProvider.get());
    injectToolbarMenuFactory(instance, toolbarMenuFactoryProvider.get());
    injectBuzzRoulette(instance, buzzRouletteProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.feedViewModelFactory")
  public static void injectFeedViewModelFactory(FeedBottomSheetFeedFragment instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.feedEventTracker")
  public static void injectFeedEventTracker(FeedBottomSheetFeedFragment instance,
      FeedEventTracker feedEventTracker) {
    instance.feedEventTracker = feedEventTracker;
  }

  // Assigns directly, so the target field must be visible to this package.
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.toolbarMenuFactory")
  public static void injectToolbarMenuFactory(FeedBottomSheetFeedFragment instance,
      FeedToolbarMenuFactory toolbarMenuFactory) {
    instance.toolbarMenuFactory = toolbarMenuFactory;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.buzzRoulette")
  public static void injectBuzzRoulette(FeedBottomSheetFeedFragment instance,
      SdkFeedGame buzzRoulette) {
    instance.buzzRoulette = buzzRoulette;
  }
}
