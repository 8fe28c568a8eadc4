/*
 * A Dagger members injector that fills the receiver's popEventTracker field from a provider. The
 * receiver reaches it through the component's inject call at the start of onReceive.
 */
package com.zenvitec.buzzad.benefit.pop.receiver;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class PopNotificationReceiver_MembersInjector implements MembersInjector<PopNotificationReceiver> {
  private final Provider<PopEventTracker> popEventTrackerProvider;

  public PopNotificationReceiver_MembersInjector(Provider<PopEventTracker> popEventTrackerProvider) {
    this.popEventTrackerProvider = popEventTrackerProvider;
  }

  public static MembersInjector<PopNotificationReceiver> create(
      Provider<PopEventTracker> popEventTrackerProvider) {
    return new PopNotificationReceiver_MembersInjector(popEventTrackerProvider);
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.pop.receiver.PopNotificationReceiver.popEventTracker")
  public static void injectPopEventTracker(PopNotificationReceiver instance,
      PopEventTracker popEventTracker) {
    // The field is written directly, so it must be accessible from this package.
    instance.popEventTracker = popEventTracker;
  }

  @Override
  public void injectMembers(PopNotificationReceiver instance) {
    // The provider is asked once per injectMembers call. Whether the instance is new or shared
    // depends on the provider.
    injectPopEventTracker(instance, popEventTrackerProvider.get());
  }
}
