/*
 * Fills the feed view model factory and auth manager fields of a FeedBottomSheetActivity from two
 * Dagger providers. injectMembers reads each provider once per call and writes the fields in a
 * fixed order, view model factory first. The static inject methods each assign a single field
 * directly, which requires those fields to be reachable from this package.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;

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
public final class FeedBottomSheetActivity_MembersInjector implements MembersInjector<FeedBottomSheetActivity> {
  // Kept as providers rather than values, so each injectMembers call gets whatever the bindings
  // supply at that moment.
  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  private final Provider<AuthManager> authManagerProvider;

  public FeedBottomSheetActivity_MembersInjector(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<AuthManager> authManagerProvider) {
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
    this.authManagerProvider = authManagerProvider;
  }

  public static MembersInjector<FeedBottomSheetActivity> create(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<AuthManager> authManagerProvider) {
    return new FeedBottomSheetActivity_MembersInjector(feedViewModelFactoryProvider, authManagerProvider);
  }

  @Override
  public void injectMembers(FeedBottomSheetActivity instance) {
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
  }

  // InjectedFieldSignature names the exact field this method writes.
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.feedViewModelFactory")
  public static void injectFeedViewModelFactory(FeedBottomSheetActivity instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.authManager")
  public static void injectAuthManager(FeedBottomSheetActivity instance, AuthManager authManager) {
    instance.authManager = authManager;
  }
}
